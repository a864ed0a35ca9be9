/*
 * Checks that MenuSectionBinding.bind finds its views by id anywhere below the given root, not
 * only among direct children, and keeps that root as its own.
 */
package com.alrarex.nothingos.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrarex.nothingos.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MenuSectionBindingTest {
    @Test
    fun bindFindsNestedChildrenByIdButNotTheRootItself() {
        val context = RuntimeEnvironment.getApplication()
        // The heading sits one level down inside a FrameLayout, while rows is a direct child. The
        // root has no id, so bind has to search its descendants.
        val heading = TextView(context).apply { id = R.id.section_heading }
        val rows = LinearLayout(context).apply { id = R.id.section_rows }
        val root = LinearLayout(context).apply {
            addView(FrameLayout(context).apply { addView(heading) })
            addView(rows)
        }
        val binding = MenuSectionBinding.bind(root)
        assertSame(heading, binding.sectionHeading)
        assertSame(rows, binding.sectionRows)
        // The root is returned as passed in, even though it has no id.
        assertSame(root, binding.root)
    }
}

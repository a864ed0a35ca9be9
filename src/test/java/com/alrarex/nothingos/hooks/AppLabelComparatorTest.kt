/*
 * Checks the two comparators that order ActivityInfo entries by their app's label. The default one
 * ignores case. The other passes the labels to a given String comparator.
 */
package com.alrarex.nothingos.hooks

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppLabelComparatorTest {
    private val pm = RuntimeEnvironment.getApplication().packageManager

    /**
     * The label also serves as the package name, and it is set as nonLocalizedLabel, the label
     * text the application info carries directly.
     */
    private fun activity(label: String) = ActivityInfo().apply {
        applicationInfo = ApplicationInfo().apply { nonLocalizedLabel = label; packageName = label }
    }

    private fun sortedLabels(comparator: Comparator<ActivityInfo>) =
        listOf("camera", "Zoo", "Apps", "Camera").map(::activity).sortedWith(comparator)
            .map { it.applicationInfo.nonLocalizedLabel.toString() }

    @Test
    fun sortsActivitiesByAppLabelIgnoringCase() {
        // Case is ignored, so camera and Camera compare equal. The stable sort keeps their input
        // order, with camera first.
        assertEquals(listOf("Apps", "camera", "Camera", "Zoo"), sortedLabels(AppLabelComparator(pm)))
    }

    @Test
    fun handsLabelsToTheGivenStringComparator() {
        // With naturalOrder, uppercase letters sort before lowercase ones, so camera moves after
        // Zoo.
        assertEquals(listOf("Apps", "Camera", "Zoo", "camera"), sortedLabels(ComparatorByAppLabel(naturalOrder(), pm)))
    }
}

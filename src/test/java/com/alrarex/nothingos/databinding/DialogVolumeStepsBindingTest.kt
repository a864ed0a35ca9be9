/*
 * Checks, under Robolectric, that the generated volume steps dialog binding inflates its layout
 * and wires fields to views: two views are matched by id and the switch by its text.
 */
package com.alrarex.nothingos.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.alrarex.nothingos.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogVolumeStepsBindingTest {
    @Test
    fun inflatesTheLayoutAndFindsEachView() {
        // The layout is inflated under the app's own theme rather than the bare application
        // context.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_NothingTweaks)
        val binding = DialogVolumeStepsBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.seekbar_media, binding.seekbarMedia.id)
        assertEquals(R.id.text_alarm_value, binding.textAlarmValue.id)
        // The expected text is resolved in the same context, so the check does not depend on the
        // locale.
        assertEquals(context.getString(R.string.pref_volume_steps_enable), binding.switchEnabled.text.toString())
    }
}

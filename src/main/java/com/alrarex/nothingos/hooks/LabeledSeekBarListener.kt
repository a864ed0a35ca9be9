/*
 * Mirrors a seek bar's position in a text view, shifting the zero-based progress by a minimum and
 * appending an optional unit.
 */
package com.alrarex.nothingos.hooks

import android.widget.SeekBar
import android.widget.TextView

class LabeledSeekBarListener(private val min: Int, private val tv: TextView, private val unit: String) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val value = progress + min
        // With min -1 and unit "ms", progress 0 shows "System Default" and progress 5 shows "4
        // ms".
        tv.text = if (value == -1) "System Default" else if (unit.isNotEmpty()) "$value $unit" else value.toString()
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

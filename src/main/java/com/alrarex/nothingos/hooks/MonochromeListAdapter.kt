/*
 * Shows a fixed array of strings as multi-choice dialog rows, restyling each row the base adapter
 * inflates. Rows get smaller text, a given colour and density-scaled padding instead of the
 * platform's default row height.
 */
package com.alrarex.nothingos.hooks

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class MonochromeListAdapter(
    context: Context,
    activationMethods: Array<String>,
    private val textColor: ColorStateList,
    private val density: Float
) : ArrayAdapter<String>(context, android.R.layout.select_dialog_multichoice, android.R.id.text1, activationMethods) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter inflates or reuses the row and binds the string into text1, so only
        // styling is left here.
        val view = super.getView(position, convertView, parent)
        val textView = view as? TextView
        if (textView != null) {
            textView.textSize = 16f
            textView.setTextColor(textColor)
            textView.minHeight = 0
            // Both minimum heights are cleared so the 6 dp vertical padding, not the theme's
            // list-item height, sets the row height.
            textView.minimumHeight = 0
            textView.includeFontPadding = false
            textView.setPadding(
                SettingsBuilder.dpToPx(density, 20),
                SettingsBuilder.dpToPx(density, 6),
                SettingsBuilder.dpToPx(density, 20),
                SettingsBuilder.dpToPx(density, 6)
            )
            // Wrap-content lets a recycled row shrink to its restyled text.
            textView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return view
    }
}

package com.alrarex.nothingos.ui

import android.graphics.drawable.Drawable

/** An app with its icons and monochrome state. */
data class AppItem(
    val label: String,
    val packageName: String,
    val icon: Drawable?,
    val monochrome: MonochromeState? = null,
    val nativeMonochromeIcon: Drawable? = null
)

package com.alrarex.nothingos.ui

/** Monochrome icon state of an app row. */
enum class MonochromeState { ENABLED, DISABLED, REQUIRES_ICON_PACK }

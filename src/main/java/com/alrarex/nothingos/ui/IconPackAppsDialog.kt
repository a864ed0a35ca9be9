/*
 * Maps each app to a copy carrying its effective monochrome state, ready for display as rows. The
 * rule is computed per app from the disabled package set and the icon pack flag.
 */
package com.alrarex.nothingos.ui

/**
 * Gives each app its effective monochrome state: it requires an icon pack unless the app ships its
 * own monochrome icon or an icon pack is active; apps listed in [nonMonochromeKeys] are disabled.
 */
fun buildIconPackRows(
    apps: List<AppItem>,
    nonMonochromeKeys: Set<String>,
    iconPackActive: Boolean
): List<AppItem> = apps.map { app ->
    val monochrome = when {
        // This check comes first, so an app that is listed as disabled but has no native
        // monochrome icon and no active pack reports REQUIRES_ICON_PACK, not DISABLED.
        !canUseMonochrome(app, iconPackActive) -> MonochromeState.REQUIRES_ICON_PACK
        app.packageName in nonMonochromeKeys -> MonochromeState.DISABLED
        else -> MonochromeState.ENABLED
    }
    app.copy(monochrome = monochrome)
}

/** An app can be monochromed when it ships its own monochrome icon or an icon pack is active. */
private fun canUseMonochrome(item: AppItem, iconPackActive: Boolean): Boolean =
    iconPackActive || item.nativeMonochromeIcon != null

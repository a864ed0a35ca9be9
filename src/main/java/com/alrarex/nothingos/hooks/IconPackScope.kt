package com.alrarex.nothingos.hooks

import android.content.pm.PackageManager

/**
 * Scope storage for the Nothing Icon Pack integration.
 */
data class IconPackScope(
    /** Packages the user excluded. */
    val excludedPackages: Set<String> = emptySet()
) {
    fun excludes(packageName: String): Boolean = packageName in excludedPackages

    companion object {
        const val KEY_APPS = "pref_nothing_icon_pack_apps"
        // Excluded packages are stored newline-joined.
        const val KEY_EXCLUDED_PACKAGES = "pref_nothing_icon_pack_excluded_packages"

        // Package name of the "Nothing Icon" app itself.
        private const val NOTHING_ICON_PACKAGE = "com.nothing.icon"

        /** Decodes the stored newline-joined list back into a set of package names. */
        fun parse(storedValue: String?): Set<String> =
            storedValue.orEmpty().split('\n').filter { it.isNotEmpty() }.toSet()

        /** Encodes a set of package names for storage (sorted, newline-joined). */
        fun encode(packages: Collection<String>): String = packages.sorted().joinToString(separator = "\n")

        /** True iff the "Nothing Icon" skin app is present on this device. */
        fun isNothingIconInstalled(packageManager: PackageManager): Boolean =
            try {
                packageManager.getApplicationInfo(NOTHING_ICON_PACKAGE, PackageManager.ApplicationInfoFlags.of(0))
                true
            } catch (_: PackageManager.NameNotFoundException) {
                false
            }

        /** Builds a scope from the raw preference values. */
        fun read(getString: (String, String) -> String?): IconPackScope =
            IconPackScope(
                excludedPackages = parse(getString(KEY_EXCLUDED_PACKAGES, ""))
            )
    }
}

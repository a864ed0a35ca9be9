/*
 * A part of the Xposed module: the entry hands it every loaded package and the module's prefs.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface HookModule {

    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam, Prefs prefs);
}

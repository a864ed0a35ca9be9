/*
 * Before hook on PhoneWindowManager.interceptPowerKeyDown: while a custom app is configured, the
 * window manager's double-press power action is set to nothing (0) before each press is handled.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class WindowManagerPowerKeyDownHook extends XC_MethodHook {
    final Prefs $prefs;

    public WindowManagerPowerKeyDownHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        // Only while the switch is on and a package is chosen.
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)
                && this.$prefs.getString(PowerButtonHooks.KEY_APP, "").length() > 0) {
            XposedHelpers.setIntField(methodHookParam.thisObject, "mDoublePressOnPowerBehavior", 0);
        }
    }
}

/*
 * After hook on PhoneWindowManager.updateSettings: a settings reload would restore the window
 * manager's double-press power action, so while a custom app is configured it is set to nothing (0)
 * again.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class WindowManagerSettingsHook extends XC_MethodHook {
    final Prefs $prefs;

    public WindowManagerSettingsHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        // Only while the switch is on and a package is chosen.
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)
                && this.$prefs.getString(PowerButtonHooks.KEY_APP, "").length() > 0) {
            XposedHelpers.setIntField(methodHookParam.thisObject, "mDoublePressOnPowerBehavior", 0);
        }
    }
}

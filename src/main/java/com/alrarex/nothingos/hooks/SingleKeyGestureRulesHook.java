/*
 * After hook on PhoneWindowManager.initSingleKeyGestureRules: while a custom app is configured,
 * the window manager's own double-press power action is set to nothing (0), so the gesture
 * launcher alone acts on a double press.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class SingleKeyGestureRulesHook extends XC_MethodHook {
    final Prefs $prefs;

    public SingleKeyGestureRulesHook(Prefs prefs) {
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

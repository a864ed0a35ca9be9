/*
 * After hook on PhoneWindowManager.getMaxMultiPressPowerCount: while a custom app is configured, the
 * power key rule counts presses up to at least two, so a double press is recognised as one.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;

public final class MaxMultiPressPowerCountHook extends XC_MethodHook {
    final Prefs $prefs;

    public MaxMultiPressPowerCountHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        // Only while the switch is on and a package is chosen.
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)
                && this.$prefs.getString(PowerButtonHooks.KEY_APP, "").length() > 0) {
            Object count = methodHookParam.getResult();
            if (!(count instanceof Integer) || (Integer) count < 2) {
                methodHookParam.setResult(2);
            }
        }
    }
}

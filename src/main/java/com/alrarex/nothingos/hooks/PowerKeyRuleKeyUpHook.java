/*
 * Before hook on the power key rule's onKeyUp: while a custom app is configured, single presses
 * are swallowed so the original rule never acts on them, and other press counts run normally.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.collections.ArraysKt;

public final class PowerKeyRuleKeyUpHook extends XC_MethodHook {
    final Prefs $prefs;

    public PowerKeyRuleKeyUpHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        boolean enabled = this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false);
        String appName = this.$prefs.getString(PowerButtonHooks.KEY_APP, "");
        // Both the switch and a non-empty package name are required; otherwise every press passes
        // through untouched.
        if (enabled && appName.length() > 0) {
            Object firstArg = ArraysKt.getOrNull(methodHookParam.args, 0);
            Integer count = firstArg instanceof Integer ? (Integer) firstArg : null;
            // A first argument that is not an Integer counts as 1 and is swallowed too; a count of
            // 2 runs the original.
            if ((count != null ? count.intValue() : 1) == 1) {
                methodHookParam.setResult(null);
            }
        }
    }
}

/*
 * Before hook on GestureLauncherService.interceptPowerKeyDown: while a custom app is configured,
 * the service's cached gesture switch is turned on before it looks at the press; otherwise the
 * service recomputes it from its own settings, undoing an earlier override.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class GestureLauncherPowerKeyDownHook extends XC_MethodHook {
    final Prefs $prefs;

    public GestureLauncherPowerKeyDownHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        // Only while the switch is on and a package is chosen.
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)
                && this.$prefs.getString(PowerButtonHooks.KEY_APP, "").length() > 0) {
            XposedHelpers.setBooleanField(methodHookParam.thisObject, "mCameraDoubleTapPowerEnabled", true);
        } else {
            XposedHelpers.callMethod(methodHookParam.thisObject, "updateCameraDoubleTapPowerEnabled");
        }
    }
}

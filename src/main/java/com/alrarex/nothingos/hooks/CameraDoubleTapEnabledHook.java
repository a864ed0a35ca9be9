/*
 * After hook on GestureLauncherService.isCameraDoubleTapPowerEnabled: while a custom app is
 * configured, the double-tap camera gesture counts as enabled, so a double press reaches SystemUI's
 * onCameraLaunchGestureDetected, where the SystemUI hooks launch the app instead of the camera.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;

public final class CameraDoubleTapEnabledHook extends XC_MethodHook {
    final Prefs $prefs;

    public CameraDoubleTapEnabledHook(Prefs prefs) {
        this.$prefs = prefs;
    }

    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        // Only while the switch is on and a package is chosen.
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)
                && this.$prefs.getString(PowerButtonHooks.KEY_APP, "").length() > 0) {
            methodHookParam.setResult(true);
        }
    }
}

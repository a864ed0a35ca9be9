/*
 * Before hook on launchCamera methods. With a custom app configured, it suppresses the camera and
 * posts the app launch to the main thread. Triggers inside the shared 600 ms debounce window
 * suppress the camera without launching again.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.robv.android.xposed.XC_MethodHook;

public final class LaunchCameraHook extends XC_MethodHook {
    final ClassLoader $classLoader;
    final PowerButtonHooks hooks;
    final Prefs $prefs;

    public LaunchCameraHook(Prefs prefs, PowerButtonHooks powerButtonHooks, ClassLoader classLoader) {
        this.$prefs = prefs;
        this.hooks = powerButtonHooks;
        this.$classLoader = classLoader;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)) {
            String appName = this.$prefs.getString(PowerButtonHooks.KEY_APP, "");
            if (appName.length() != 0) {
                long uptimeMillis = SystemClock.uptimeMillis();
                // Ignore repeated triggers within the debounce window
                if (uptimeMillis - PowerButtonHooks.lastTriggerTime < PowerButtonHooks.DEBOUNCE_MS) {
                    // For example, with the last trigger at 10,000 ms and now at 10,400 ms, 400 <
                    // 600: the camera stays blocked but no second launch happens. At 10,700 ms the
                    // launch goes ahead.
                    this.hooks.consumeCameraMethod(methodHookParam);
                    return;
                }
                // The time is stored before posting, so a trigger that arrives while the launch is
                // still pending is already debounced.
                PowerButtonHooks.lastTriggerTime = uptimeMillis;
                this.hooks.consumeCameraMethod(methodHookParam);
                Object thisObject = methodHookParam.thisObject;
                ClassLoader classLoader = this.$classLoader;
                // Posting lets the hooked method return at once; the hooked object becomes the
                // target whose fields supply the context and the starter.
                new Handler(Looper.getMainLooper()).post(() -> PowerButtonHooks.Companion.launchAppFromSystemUI(thisObject, appName, classLoader));
            }
        }
    }
}

/*
 * Before hook on the status bar classes' camera-gesture method, with the same gating, argument
 * check and shared debounce as the CommandQueue hook. An accepted trigger suppresses the original
 * and posts the app launch to the main thread.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.collections.ArraysKt;

public final class StatusBarCameraGestureHook extends XC_MethodHook {
    final ClassLoader $classLoader;
    final Prefs $prefs;

    public StatusBarCameraGestureHook(Prefs prefs, ClassLoader classLoader) {
        this.$prefs = prefs;
        this.$classLoader = classLoader;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)) {
            String appName = this.$prefs.getString(PowerButtonHooks.KEY_APP, "");
            if (appName.length() != 0) {
                Object firstArg = ArraysKt.getOrNull(methodHookParam.args, 0);
                Integer source = firstArg instanceof Integer ? (Integer) firstArg : null;
                // A first argument of 1, or a missing or non-Integer one, is intercepted; any
                // other value falls through to the original method.
                if ((source != null ? source.intValue() : 1) == 1) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Ignore repeated triggers within the debounce window
                    if (uptimeMillis - PowerButtonHooks.lastTriggerTime < PowerButtonHooks.DEBOUNCE_MS) {
                        // A repeat within 600 ms still skips the original but starts nothing; for
                        // example, a trigger at 8,200 ms after one at 7,900 ms is only swallowed.
                        methodHookParam.setResult(null);
                        return;
                    }
                    // Recording the time before posting means a trigger that reaches a second
                    // hooked class for the same press is treated as a repeat.
                    PowerButtonHooks.lastTriggerTime = uptimeMillis;
                    methodHookParam.setResult(null);
                    Object thisObject = methodHookParam.thisObject;
                    ClassLoader classLoader = this.$classLoader;
                    // Deferring to the main looper lets the gesture method return immediately; the
                    // status bar object is searched for a context and an activity starter.
                    new Handler(Looper.getMainLooper()).post(() -> PowerButtonHooks.Companion.launchAppFromSystemUI(thisObject, appName, classLoader));
                }
            }
        }
    }
}

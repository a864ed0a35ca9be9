/*
 * Before hook on CommandQueue's camera-gesture method. When a custom app is set, it replaces the
 * gesture with an app launch posted to the main thread, and it shares the 600 ms debounce with the
 * other trigger hooks.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.collections.ArraysKt;

public final class CommandQueueCameraGestureHook extends XC_MethodHook {
    final ClassLoader $classLoader;
    final Prefs $prefs;

    public CommandQueueCameraGestureHook(Prefs prefs, ClassLoader classLoader) {
        this.$prefs = prefs;
        this.$classLoader = classLoader;
    }

    public void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        if (this.$prefs.getBoolean(PowerButtonHooks.KEY_CUSTOM_APP, false)) {
            String appName = this.$prefs.getString(PowerButtonHooks.KEY_APP, "");
            if (appName.length() != 0) {
                Object firstArg = ArraysKt.getOrNull(methodHookParam.args, 0);
                Integer source = firstArg instanceof Integer ? (Integer) firstArg : null;
                // Only a first argument of 1, or one that is not an Integer, is intercepted; any
                // other value runs the original gesture handling unchanged.
                if ((source != null ? source.intValue() : 1) == 1) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Ignore repeated triggers within the debounce window
                    if (uptimeMillis - PowerButtonHooks.lastTriggerTime < PowerButtonHooks.DEBOUNCE_MS) {
                        // Inside the shared window the gesture is still skipped but not
                        // relaunched; for example, a trigger at 5,300 ms after one at 5,000 ms is
                        // dropped.
                        methodHookParam.setResult(null);
                        return;
                    }
                    // Stored before posting, so other hooked entry points reached by the same
                    // press are debounced.
                    PowerButtonHooks.lastTriggerTime = uptimeMillis;
                    methodHookParam.setResult(null);
                    Object thisObject = methodHookParam.thisObject;
                    ClassLoader classLoader = this.$classLoader;
                    // The CommandQueue instance becomes the launch target, and its mCallbacks list
                    // is where the last starter fallback in launchAppFromSystemUI looks.
                    new Handler(Looper.getMainLooper()).post(() -> PowerButtonHooks.Companion.launchAppFromSystemUI(thisObject, appName, classLoader));
                }
            }
        }
    }
}

/*
 * Hooks the entrance-animation builder of SystemUI's screenshot animation controller so the flash
 * can be turned off. If the class is absent it only logs. The preference is read on every call, so
 * toggling it takes effect without re-hooking.
 */
package com.alrarex.nothingos.hooks;

import android.graphics.Rect;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class ScreenshotHooks implements HookModule {
    public static final String KEY_DISABLE_FLASH = "screenshot_disable_flash";
    public static final Companion Companion = new Companion();

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lp, Prefs prefs) {
        Class<?> controllerClass = XposedHelpers.findClassIfExists("com.android.systemui.screenshot.ui.ScreenshotAnimationController", lp.classLoader);
        if (controllerClass == null) {
            XposedBridge.log("NothingTweaks: Screenshot flash controller unavailable");
        } else {
            // Parameter types must match exactly; Function0 is named by string so it resolves
            // through SystemUI's class loader.
            XposedHelpers.findAndHookMethod(controllerClass, "getEntranceAnimation", new Object[]{Rect.class, Boolean.TYPE, "kotlin.jvm.functions.Function0", new XC_MethodHook() {
                final Prefs $prefs;

                {
                    this.$prefs = prefs;
                }

                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
                    // The second argument turns the screenshot flash on or off
                    if (this.$prefs.getBoolean(ScreenshotHooks.KEY_DISABLE_FLASH, false)) {
                        // Only forces false; with the setting off, the caller's value passes
                        // through unchanged.
                        param.args[1] = false;
                    }
                }
            }});
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * The module's Xposed entry, named in assets/xposed_init. The host creates it once per process;
 * it creates every hook module and hands each loaded package, with one Prefs shared by all, to
 * each of them. A module that throws is logged and does not stop the others. In the module's own
 * process it marks MainActivity's status card active.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Arrays;
import java.util.List;

public final class XposedInit implements IXposedHookLoadPackage {
    private final Prefs prefs = new Prefs();
    private final List<HookModule> modules = Arrays.asList(new SettingsHooks(), new PowerButtonHooks(),
            new EssentialKeyHooks(), new StatusBarGestureHooks(), new BatteryCapHooks(), new ScreenshotHooks());

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        if ("com.alrarex.nothingos".equals(lpparam.packageName)) {
            XposedHelpers.findAndHookMethod(XposedHelpers.findClass("com.alrarex.nothingos.ui.MainActivity", lpparam.classLoader),
                    "isModuleActive", new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) {
                            param.setResult(true);
                        }
                    });
            return;
        }
        for (HookModule module : modules) {
            try {
                module.handleLoadPackage(lpparam, prefs);
            } catch (Throwable t) {
                XposedBridge.log("NothingTweaks: " + module.getClass().getSimpleName() + " failed in "
                        + lpparam.packageName + ": " + t);
            }
        }
    }
}

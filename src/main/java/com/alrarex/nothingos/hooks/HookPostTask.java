/*
 * The task that a Settings hook posts to the main looper: it injects the tweaks preference for the
 * hook that created it, chosen by kind.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class HookPostTask implements Runnable {
    private final int kind;
    public SettingsHooks hooks;
    public XC_MethodHook.MethodHookParam hookParam;
    public XC_LoadPackage.LoadPackageParam lpparam;
    public Prefs prefs;

    public HookPostTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                SettingsHooks$handleLoadPackage$20.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            case 1:
                SettingsHooks$handleLoadPackage$21.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            case 2:
                SettingsHooks$handleLoadPackage$hooked$1.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            default:
                SettingsHooks$handleLoadPackage$hooked$2.runInjection(hooks, hookParam, lpparam, prefs);
                break;
        }
    }
}

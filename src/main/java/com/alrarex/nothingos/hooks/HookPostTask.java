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
                CreatePreferencesInjectHook.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            case 1:
                RefreshTilesInjectHook.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            case 2:
                ResumeInjectHook.runInjection(hooks, hookParam, lpparam, prefs);
                break;
            default:
                StartInjectHook.runInjection(hooks, hookParam, lpparam, prefs);
                break;
        }
    }
}

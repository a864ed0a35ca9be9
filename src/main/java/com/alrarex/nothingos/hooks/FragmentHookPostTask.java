/*
 * The task that the Settings homepage hook posts to the main looper: it injects the tweaks
 * preference into the recorded top-level fragment.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class FragmentHookPostTask implements Runnable {
    public SettingsHooks hooks;
    public Object fragment;
    public XC_LoadPackage.LoadPackageParam lpparam;
    public Prefs prefs;

    /** kind is the one task of this shape, 1: the homepage hook's injection. */
    public FragmentHookPostTask(int kind) {
    }

    @Override
    public void run() {
        HomepageStartInjectHook.runInjection(hooks, fragment, lpparam, prefs);
    }
}

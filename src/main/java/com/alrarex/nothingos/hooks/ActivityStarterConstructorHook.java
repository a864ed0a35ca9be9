/*
 * Caches each newly constructed activity starter instance as the shared starter, replacing any
 * earlier one.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;

public final class ActivityStarterConstructorHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        PowerButtonHooks.Companion.setSActivityStarter(methodHookParam.thisObject);
    }
}

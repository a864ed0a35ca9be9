/*
 * After CentralSurfacesImpl is constructed, copies its mActivityStarter into the shared cache when
 * it is non-null; a missing field is ignored and leaves the cache unchanged.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class CentralSurfacesConstructorHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        try {
            Object objectField = XposedHelpers.getObjectField(methodHookParam.thisObject, "mActivityStarter");
            if (objectField != null) {
                PowerButtonHooks.Companion.setSActivityStarter(objectField);
            }
        } catch (Throwable ignored) {
        }
    }
}

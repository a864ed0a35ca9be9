/*
 * Performs the same capture as the constructor hook but after start() runs, so a starter assigned
 * during start also reaches the shared cache; a null or missing field leaves it unchanged.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class CentralSurfacesStartHook extends XC_MethodHook {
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

/*
 * After a callback is registered with CommandQueue, reads mActivityStarter from that callback and
 * caches it when present. This gives launches a starter even when the other capture hooks found
 * none. Null callbacks, null fields and missing fields are skipped.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import kotlin.collections.ArraysKt;

public final class CommandQueueAddCallbackHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        Object callback = ArraysKt.getOrNull(methodHookParam.args, 0);
        if (callback != null) {
            try {
                Object objectField = XposedHelpers.getObjectField(callback, "mActivityStarter");
                if (objectField != null) {
                    PowerButtonHooks.Companion.setSActivityStarter(objectField);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}

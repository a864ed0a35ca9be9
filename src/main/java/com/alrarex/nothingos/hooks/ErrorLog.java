/*
 * Logs a hook's failure: a fixed prefix naming the hook, followed by the error's message.
 */
package com.alrarex.nothingos.hooks;

import android.util.Log;

public final class ErrorLog {

    private ErrorLog() {
    }

    public static void log(String prefix, String message) {
        Log.w("NothingTweaks", prefix + message);
    }
}

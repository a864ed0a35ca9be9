/*
 * The module's settings as the hooks see them: read in one get_all call from the app's
 * RemotePreferenceProvider, and read again after the provider reports a change, when the
 * listeners run.
 */
package com.alrarex.nothingos.hooks;

import android.app.AndroidAppHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class Prefs {
    private final List<Function0<Unit>> listeners = new CopyOnWriteArrayList<>();
    private Bundle values;
    private boolean observing;
    private Context context;

    /** Reads through this context from now on, for a process that has no application. */
    public synchronized void init(Context context) {
        this.context = context;
    }

    /** Drops the values read, so that the next read asks the provider again. */
    public synchronized void forceReload() {
        values = null;
    }

    private synchronized Bundle values() {
        if (values == null) {
            Context context = this.context != null ? this.context : AndroidAppHelper.currentApplication();
            if (context == null) {
                return Bundle.EMPTY;
            }
            Uri uri = RemotePreferenceProvider.Companion.getCONTENT_URI();
            try {
                ContentResolver resolver = context.getContentResolver();
                if (!observing) {
                    resolver.registerContentObserver(uri, true, new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange) {
                            synchronized (Prefs.this) {
                                values = null;
                            }
                            for (Function0<Unit> listener : listeners) {
                                listener.invoke();
                            }
                        }
                    });
                    observing = true;
                }
                values = resolver.call(uri, RemotePreferenceProvider.METHOD_GET_ALL, null, null);
            } catch (Throwable unused) {
                // The app's provider is not reachable yet; the next read asks again.
            }
        }
        return values != null ? values : Bundle.EMPTY;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return values().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return values().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return values().getString(key, defaultValue);
    }

    /** Runs listener after each change of a setting. */
    public void addListener(Function0<Unit> listener) {
        listeners.add(listener);
        values();
    }
}

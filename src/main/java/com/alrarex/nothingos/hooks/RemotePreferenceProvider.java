package com.alrarex.nothingos.hooks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.RuntimeHelpers;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

public final class RemotePreferenceProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String AUTHORITY = "com.alrarex.nothingos.provider";
    private static final Uri CLIPBOARD_URI;
    private static final String CLIPBOARD_FILE_NAME = "clipboard_snippet.txt";
    private static final String KEY_MIGRATED = "_migrated_from_ce";
    private static final Uri CONTENT_URI = Uri.parse("content://com.alrarex.nothingos.provider/prefs");
    
    public static final String METHOD_GET_ALL = "get_all";
    public static final String METHOD_PUT = "put";
    public static final String METHOD_SET_CLIPBOARD_TEXT = "set_clipboard_text";
    public static final Companion Companion = new Companion();
    private SharedPreferences prefs;

    static {
        Uri parse = Uri.parse("content://com.alrarex.nothingos.provider/clipboard_text.txt");
        CLIPBOARD_URI = parse;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_SET_CLIPBOARD_TEXT.equals(method)) {
            Context context = getContext();
            if (context != null && arg != null) {
                try {
                    File file = new File(context.getCacheDir(), CLIPBOARD_FILE_NAME);
                    Charset charset = Charsets.UTF_8;
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        RuntimeHelpers.writeText(stream, arg, charset);
                    } catch (Throwable e) {
                        // Close the stream without hiding the original failure
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();
                    Bundle result = new Bundle();
                    result.putBoolean("success", true);
                    return result;
                } catch (Throwable unused) {
                }
            }
        } else if (METHOD_PUT.equals(method)) {
            Context context = getContext();
            if (context != null && extras != null) {
                String key = extras.getString("key");
                if (key != null) {
                    String type = extras.getString("type");
                    if (type == null) {
                        type = "boolean";
                    }
                    SharedPreferences sharedPreferences = this.prefs;
                    if (sharedPreferences == null) {
                        sharedPreferences = Companion.getDeviceProtectedPrefs(context);
                        this.prefs = sharedPreferences;
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    switch (type) {
                        case "string":
                            editor.putString(key, extras.getString("value"));
                            break;
                        case "int":
                            editor.putInt(key, extras.getInt("value"));
                            break;
                        case "long":
                            editor.putLong(key, extras.getLong("value"));
                            break;
                        case "boolean":
                            editor.putBoolean(key, extras.getBoolean("value"));
                            break;
                        case "float":
                            editor.putFloat(key, extras.getFloat("value"));
                            break;
                        default:
                            break;
                    }
                    editor.commit();
                    try {
                        Uri withAppendedPath = Uri.withAppendedPath(CONTENT_URI, key);
                        context.getContentResolver().notifyChange(withAppendedPath, null);
                    } catch (Throwable unused) {
                    }
                    try {
                        Intent intent = new Intent("com.alrarex.nothingos.PREFERENCES_CHANGED");
                        intent.setPackage("android");
                        intent.putExtra("key", key);
                        // Battery cap changes carry the full current battery cap state
                        if (key.equals("pref_battery_cap_enabled") || key.equals("pref_battery_cap_level") || key.equals("pref_battery_cap_notify")) {
                            intent.setAction("com.alrarex.nothingos.BATTERY_CAP_CHANGED");
                            intent.putExtra("pref_battery_cap_enabled", sharedPreferences.getBoolean("pref_battery_cap_enabled", false));
                            intent.putExtra("pref_battery_cap_level", sharedPreferences.getInt("pref_battery_cap_level", 80));
                            intent.putExtra("pref_battery_cap_notify", sharedPreferences.getBoolean("pref_battery_cap_notify", true));
                        }
                        context.sendBroadcast(intent);
                    } catch (Throwable unused) {
                    }
                    Bundle result = new Bundle();
                    result.putBoolean("success", true);
                    return result;
                }
            }
        } else if (METHOD_GET_ALL.equals(method)) {
            Context context = getContext();
            if (context != null) {
                SharedPreferences sharedPreferences = this.prefs;
                if (sharedPreferences == null) {
                    sharedPreferences = Companion.getDeviceProtectedPrefs(context);
                    this.prefs = sharedPreferences;
                }
                Bundle result = new Bundle();
                Map all = sharedPreferences.getAll();
                for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                    String str = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (!Intrinsics.areEqual(str, KEY_MIGRATED)) {
                        if (value instanceof Boolean) {
                            result.putBoolean(str, (Boolean) value);
                        } else if (value instanceof Integer) {
                            result.putInt(str, ((Number) value).intValue());
                        } else if (value instanceof Long) {
                            result.putLong(str, ((Number) value).longValue());
                        } else if (value instanceof Float) {
                            result.putFloat(str, ((Number) value).floatValue());
                        } else if (value instanceof String) {
                            result.putString(str, (String) value);
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    @Override 
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override 
    public String getType(Uri uri) {
        String path = uri.getPath();
        if (path != null && StringsKt.indexOf(path, "clipboard_text", 0, false) >= 0) {
            return "text/plain";
        }
        return null;
    }

    @Override 
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override 
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences deviceProtectedPrefs = Companion.getDeviceProtectedPrefs(context);
        if (!deviceProtectedPrefs.contains("pref_integrate_settings")) {
            deviceProtectedPrefs.edit().putBoolean("pref_integrate_settings", true).commit();
        }
        deviceProtectedPrefs.registerOnSharedPreferenceChangeListener(this);
        this.prefs = deviceProtectedPrefs;
        return true;
    }

    @Override 
    public void onSharedPreferenceChanged(SharedPreferences newPrefs, String key) {
        Context context = getContext();
        if (context != null) {
            try {
                Uri withAppendedPath = key != null ? Uri.withAppendedPath(CONTENT_URI, key) : CONTENT_URI;
                context.getContentResolver().notifyChange(withAppendedPath, null);
            } catch (Throwable unused) {
            }
        }
    }

    @Override 
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && StringsKt.indexOf(path, "clipboard_text", 0, false) >= 0) {
            File file = new File(context.getCacheDir(), CLIPBOARD_FILE_NAME);
            if (file.exists()) {
                return ParcelFileDescriptor.open(file, 268435456);
            }
        }
        return super.openFile(uri, mode);
    }

    @Override 
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && StringsKt.indexOf(path, "clipboard_text", 0, false) >= 0) {
            File file = new File(context.getCacheDir(), CLIPBOARD_FILE_NAME);
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_display_name", "_size"});
            matrixCursor.addRow(new Object[]{CLIPBOARD_FILE_NAME, Long.valueOf(file.exists() ? file.length() : 0L)});
            return matrixCursor;
        }
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            sharedPreferences = Companion.getDeviceProtectedPrefs(context);
            this.prefs = sharedPreferences;
        }
        MatrixCursor matrixCursor2 = new MatrixCursor(new String[]{"key", "type", "value"});
        Map all = sharedPreferences.getAll();
        for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (!Intrinsics.areEqual(str, KEY_MIGRATED)) {
                String str2 = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Float ? "float" : value instanceof String ? "string" : null;
                if (str2 != null) {
                    // Booleans are reported as 1 or 0
                    if (value instanceof Boolean) {
                        value = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
                    }
                    matrixCursor2.addRow(new Object[]{str, str2, String.valueOf(value)});
                }
            }
        }
        return matrixCursor2;
    }

    @Override 
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public static Uri getCONTENT_URI() {
            return RemotePreferenceProvider.CONTENT_URI;
        }

        public static Uri getCLIPBOARD_URI() {
            return RemotePreferenceProvider.CLIPBOARD_URI;
        }

        public static SharedPreferences getDeviceProtectedPrefs(Context ctx) {
            Context createDeviceProtectedStorageContext = ctx.createDeviceProtectedStorageContext();
            SharedPreferences sharedPreferences = createDeviceProtectedStorageContext.getSharedPreferences("settings", 0);
            try {
                UserManager userManager = (UserManager) ctx.getSystemService(UserManager.class);
                if (userManager != null && !userManager.isUserUnlocked()) {
                    fixFilePermissions(createDeviceProtectedStorageContext.getDataDir());
                    return sharedPreferences;
                }
                // Copy the credential-encrypted settings into device-protected storage once
                if (!sharedPreferences.getBoolean(RemotePreferenceProvider.KEY_MIGRATED, false)) {
                    Map all = ctx.getSharedPreferences("settings", 0).getAll();
                    if (!all.isEmpty()) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                            String str = (String) entry.getKey();
                            Object value = entry.getValue();
                            if (value instanceof Boolean) {
                                edit.putBoolean(str, ((Boolean) value).booleanValue());
                            } else if (value instanceof Integer) {
                                edit.putInt(str, ((Number) value).intValue());
                            } else if (value instanceof Long) {
                                edit.putLong(str, ((Number) value).longValue());
                            } else if (value instanceof Float) {
                                edit.putFloat(str, ((Number) value).floatValue());
                            } else if (value instanceof String) {
                                edit.putString(str, (String) value);
                            } else if (value instanceof Set) {
                                edit.putStringSet(str, (Set) value);
                            }
                        }
                        edit.putBoolean(RemotePreferenceProvider.KEY_MIGRATED, true);
                        edit.commit();
                    } else {
                        sharedPreferences.edit().putBoolean(RemotePreferenceProvider.KEY_MIGRATED, true).commit();
                    }
                }
                cleanupLegacyWorldReadableFiles(ctx, createDeviceProtectedStorageContext);
            } catch (Throwable unused) {
            }
            return sharedPreferences;
        }

        private static void cleanupLegacyWorldReadableFiles(Context ce, Context deviceContext) {
            try {
                File file = new File(new File(ce.getDataDir(), "shared_prefs"), "settings.xml");
                if (file.exists()) {
                    fixFilePermissions(file.getParentFile());
                    file.delete();
                }
                File file2 = new File(file.getParent(), "settings.xml.bak");
                if (file2.exists()) {
                    file2.delete();
                }
                fixFilePermissions(deviceContext.getDataDir());
            } catch (Throwable unused) {
            }
        }

        // Makes the shared_prefs directory and the files in it readable by all users
        private static void fixFilePermissions(File root) {
            if (root == null || !root.exists()) {
                return;
            }
            try {
                File file = Intrinsics.areEqual(root.getName(), "shared_prefs") ? root : new File(root, "shared_prefs");
                if (file.exists()) {
                    file.setReadable(true, false);
                    file.setExecutable(true, false);
                    File[] listFiles = file.listFiles();
                    if (listFiles == null) {
                        return;
                    }
                    for (File file2 : listFiles) {
                        file2.setReadable(true, false);
                    }
                }
            } catch (Throwable unused) {
            }
        }

        public static String getPrefString(Context ctx, String key, String defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, (String) null, (Bundle) null);
                if (call != null && call.containsKey(key)) {
                    return call.getString(key, defaultValue);
                }
            } catch (Throwable unused) {
            }
            return defaultValue;
        }

        public static int getPrefInt(Context ctx, String key, int defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, (String) null, (Bundle) null);
                return (call == null || !call.containsKey(key)) ? defaultValue : call.getInt(key, defaultValue);
            } catch (Throwable unused) {
                return defaultValue;
            }
        }

        public static boolean getPrefBoolean(Context ctx, String key, boolean defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, (String) null, (Bundle) null);
                return (call == null || !call.containsKey(key)) ? defaultValue : call.getBoolean(key, defaultValue);
            } catch (Throwable unused) {
                return defaultValue;
            }
        }

        public static void putPrefBoolean(Context ctx, String key, boolean value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "boolean");
                bundle.putBoolean("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, (String) null, bundle);
            } catch (Throwable unused) {
            }
        }

        public static void putPrefInt(Context ctx, String key, int value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "int");
                bundle.putInt("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, (String) null, bundle);
            } catch (Throwable unused) {
            }
        }

        public static void putPrefString(Context ctx, String key, String value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "string");
                bundle.putString("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, (String) null, bundle);
            } catch (Throwable unused) {
            }
        }
    }
}

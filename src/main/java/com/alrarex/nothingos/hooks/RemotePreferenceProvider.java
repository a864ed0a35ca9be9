/*
 * Serves one set of preferences, the device-protected "settings" file, to other processes through
 * a content provider, and also holds a small clipboard text file in the cache directory. Writers
 * use call with "put", which commits the value, notifies observers of that key's URI and
 * broadcasts a change intent to the "android" package. Readers use call with "get_all" or query,
 * and both hide the migration marker key. The prefs field is filled in onCreate and, if still
 * null, by whichever entry point runs first, through Companion.getDeviceProtectedPrefs, which also
 * migrates credential-encrypted values once and widens file permissions. The Companion client
 * helpers wrap these calls and fall back to the caller's defaults on any failure.
 */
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
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

public final class RemotePreferenceProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Must match the authority inside CONTENT_URI and CLIPBOARD_URI, which are parsed from literal
     * strings rather than built from this constant.
     */
    public static final String AUTHORITY = "com.alrarex.nothingos.provider";
    /**
     * Only its path matters here: openFile, query and getType match any path containing
     * "clipboard_text", so this ".txt" name may differ from CLIPBOARD_FILE_NAME on disk.
     */
    private static final Uri CLIPBOARD_URI;
    /**
     * Kept in the cache directory, which the system may clear; openFile then falls through to the
     * default handling and query reports size 0.
     */
    private static final String CLIPBOARD_FILE_NAME = "clipboard_snippet.txt";
    /**
     * Set once migration from credential-encrypted storage has run; get_all and query skip it so
     * clients never see it as a setting.
     */
    private static final String KEY_MIGRATED = "_migrated_from_ce";
    /**
     * Base URI for change notifications; a changed key is appended as a path segment, for example
     * .../prefs/pref_battery_cap_level.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.alrarex.nothingos.provider/prefs");
    
    public static final String METHOD_GET_ALL = "get_all";
    public static final String METHOD_PUT = "put";
    public static final String METHOD_SET_CLIPBOARD_TEXT = "set_clipboard_text";
    public static final Companion Companion = new Companion();
    /**
     * Cached handle used for reads, writes and the change listener; set in onCreate and reloaded
     * on demand by each entry point if still null.
     */
    private SharedPreferences prefs;

    static {
        CLIPBOARD_URI = Uri.parse("content://com.alrarex.nothingos.provider/clipboard_text.txt");
    }

    /**
     * Dispatches on the method name: set_clipboard_text stores arg as the clipboard file, put
     * writes one typed value from extras, and get_all returns every stored scalar preference as a
     * Bundle. An unknown method, a null context, a missing arg, extras or key, or a failed
     * clipboard write all end in a null return.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_SET_CLIPBOARD_TEXT.equals(method)) {
            Context context = getContext();
            if (context != null && arg != null) {
                try {
                    // Each call overwrites the whole file; readers get it through openFile on the
                    // same path.
                    File file = new File(context.getCacheDir(), CLIPBOARD_FILE_NAME);
                    Charset charset = Charsets.UTF_8;
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        // Stored as UTF-8 bytes, so the size that query reports counts bytes, not
                        // characters.
                        stream.write(arg.getBytes(charset));
                    } catch (Throwable e) {
                        // Close the stream without hiding the original failure
                        CloseableKt.closeFinally(stream, e);
                        // Rethrown into the outer catch, which drops it so the method returns null
                        // instead of a success Bundle.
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
                    // A missing type defaults to boolean; an unknown type string writes nothing
                    // but still commits, notifies and reports success.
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
                            // A missing value stores null, which SharedPreferences treats as
                            // removing the key.
                            editor.putString(key, extras.getString("value"));
                            break;
                        case "int":
                            // Bundle yields 0, 0L, false or 0.0f for a missing value, so a request
                            // without "value" stores zero rather than failing.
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
                    // commit writes synchronously, so the file is updated before the notification
                    // and broadcast below go out; when prefs is the instance registered in
                    // onCreate, the listener also posts a notification for the same key URI.
                    editor.commit();
                    try {
                        // Observers can watch one key, such as .../prefs/pref_battery_cap_level,
                        // or the base URI with descendants.
                        context.getContentResolver().notifyChange(Uri.withAppendedPath(CONTENT_URI, key), null);
                    } catch (Throwable unused) {
                    }
                    try {
                        // Limited to the "android" package, so only receivers registered in that
                        // package get it.
                        Intent intent = new Intent("com.alrarex.nothingos.PREFERENCES_CHANGED");
                        intent.setPackage("android");
                        intent.putExtra("key", key);
                        // Battery cap changes carry the full current battery cap state
                        if (key.equals("pref_battery_cap_enabled") || key.equals("pref_battery_cap_level") || key.equals("pref_battery_cap_notify")) {
                            // The action is replaced, not duplicated, so receivers of the generic
                            // action never see battery cap changes.
                            intent.setAction("com.alrarex.nothingos.BATTERY_CAP_CHANGED");
                            intent.putExtra("pref_battery_cap_enabled", sharedPreferences.getBoolean("pref_battery_cap_enabled", false));
                            // Defaults 80 and true stand in for keys never written, so receivers
                            // always get a complete state, even on the first change.
                            intent.putExtra("pref_battery_cap_level", sharedPreferences.getInt("pref_battery_cap_level", 80));
                            intent.putExtra("pref_battery_cap_notify", sharedPreferences.getBoolean("pref_battery_cap_notify", true));
                        }
                        // Notification and broadcast failures are swallowed so a stored value is
                        // still reported as success.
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
                // Only the five scalar types are copied; string sets, which migration can bring
                // over, are left out.
                for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!Intrinsics.areEqual(key, KEY_MIGRATED)) {
                        if (value instanceof Boolean) {
                            result.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            result.putInt(key, (Integer) value);
                        } else if (value instanceof Long) {
                            result.putLong(key, (Long) value);
                        } else if (value instanceof Float) {
                            result.putFloat(key, (Float) value);
                        } else if (value instanceof String) {
                            result.putString(key, (String) value);
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Writes go only through call with put; the standard delete, insert and update change nothing.
     */
    @Override 
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override 
    public String getType(Uri uri) {
        // Only the clipboard path has a MIME type; preference URIs return null.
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
            // A provider without a context leaves prefs null, so later entry points load it on
            // demand.
            return false;
        }
        SharedPreferences deviceProtectedPrefs = Companion.getDeviceProtectedPrefs(context);
        // Seeds pref_integrate_settings only when absent, so a stored false survives restarts.
        if (!deviceProtectedPrefs.contains("pref_integrate_settings")) {
            deviceProtectedPrefs.edit().putBoolean("pref_integrate_settings", true).commit();
        }
        // Turns every write to this preferences object, including those made by put, into a
        // content-change notification.
        deviceProtectedPrefs.registerOnSharedPreferenceChangeListener(this);
        this.prefs = deviceProtectedPrefs;
        return true;
    }

    @Override 
    public void onSharedPreferenceChanged(SharedPreferences newPrefs, String key) {
        Context context = getContext();
        if (context != null) {
            try {
                // A null key, which the platform passes when preferences are cleared, notifies the
                // base URI instead.
                Uri uri = key != null ? Uri.withAppendedPath(CONTENT_URI, key) : CONTENT_URI;
                context.getContentResolver().notifyChange(uri, null);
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
            // A missing file falls through to the default implementation, which throws
            // FileNotFoundException.
            if (file.exists()) {
                // Opened read-only whatever mode was asked for; writing happens only through call.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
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
            // Column names follow OpenableColumns so pickers can show a name and size; the size is
            // 0 before the file exists.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_display_name", "_size"});
            matrixCursor.addRow(new Object[]{CLIPBOARD_FILE_NAME, Long.valueOf(file.exists() ? file.length() : 0L)});
            return matrixCursor;
        }
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            sharedPreferences = Companion.getDeviceProtectedPrefs(context);
            this.prefs = sharedPreferences;
        }
        // One row per preference with the value as text, e.g. key pref_battery_cap_level, type
        // int, value "80".
        MatrixCursor prefsCursor = new MatrixCursor(new String[]{"key", "type", "value"});
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!Intrinsics.areEqual(key, KEY_MIGRATED)) {
                // String sets get no type and are skipped.
                String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Float ? "float" : value instanceof String ? "string" : null;
                if (type != null) {
                    // Booleans are reported as 1 or 0
                    if (value instanceof Boolean) {
                        value = (Boolean) value ? 1 : 0;
                    }
                    prefsCursor.addRow(new Object[]{key, type, String.valueOf(value)});
                }
            }
        }
        return prefsCursor;
    }

    @Override 
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Static helpers: the storage loader used by the provider, and client wrappers that reach it
     * through the content resolver.
     */
    public static final class Companion {
        private Companion() {
        }

        public static Uri getCONTENT_URI() {
            return RemotePreferenceProvider.CONTENT_URI;
        }

        public static Uri getCLIPBOARD_URI() {
            return RemotePreferenceProvider.CLIPBOARD_URI;
        }

        /**
         * Returns the device-protected "settings" preferences in every case; everything else is
         * side work. Before the user unlocks, only the permissions of the device-protected
         * shared_prefs are widened, since credential-encrypted storage cannot be read yet. After
         * unlock it migrates once, removes the old credential-encrypted file and widens
         * permissions again, swallowing any exception.
         */
        public static SharedPreferences getDeviceProtectedPrefs(Context ctx) {
            Context deviceContext = ctx.createDeviceProtectedStorageContext();
            SharedPreferences sharedPreferences = deviceContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            try {
                UserManager userManager = ctx.getSystemService(UserManager.class);
                if (userManager != null && !userManager.isUserUnlocked()) {
                    fixFilePermissions(deviceContext.getDataDir());
                    return sharedPreferences;
                }
                // Copy the credential-encrypted settings into device-protected storage once
                if (!sharedPreferences.getBoolean(RemotePreferenceProvider.KEY_MIGRATED, false)) {
                    // Reads the credential-encrypted file of the same name through the ordinary
                    // context.
                    Map<String, ?> all = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();
                    if (!all.isEmpty()) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (value instanceof Boolean) {
                                edit.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Integer) {
                                edit.putInt(key, (Integer) value);
                            } else if (value instanceof Long) {
                                edit.putLong(key, (Long) value);
                            } else if (value instanceof Float) {
                                edit.putFloat(key, (Float) value);
                            } else if (value instanceof String) {
                                edit.putString(key, (String) value);
                            } else if (value instanceof Set) {
                                edit.putStringSet(key, (Set<String>) value);
                            }
                        }
                        // The marker goes in the same commit as the copied values, so an
                        // interrupted copy is retried in full next time.
                        edit.putBoolean(RemotePreferenceProvider.KEY_MIGRATED, true);
                        edit.commit();
                    } else {
                        // An empty source still sets the marker, so the copy is attempted only
                        // once.
                        sharedPreferences.edit().putBoolean(RemotePreferenceProvider.KEY_MIGRATED, true).commit();
                    }
                }
                // Runs on every call after unlock, not only right after migration, so an old file
                // that reappears is removed again.
                cleanupLegacyWorldReadableFiles(ctx, deviceContext);
            } catch (Throwable unused) {
            }
            return sharedPreferences;
        }

        /**
         * Deletes the credential-encrypted settings.xml and then its .bak backup, then widens
         * permissions under device-protected storage; errors are dropped.
         */
        private static void cleanupLegacyWorldReadableFiles(Context ce, Context deviceContext) {
            try {
                // Built by hand as the path getSharedPreferences("settings") uses inside
                // credential-encrypted storage.
                File file = new File(new File(ce.getDataDir(), "shared_prefs"), "settings.xml");
                if (file.exists()) {
                    fixFilePermissions(file.getParentFile());
                    file.delete();
                }
                // Checked separately from settings.xml, so a leftover backup is removed even when
                // the main file is gone.
                File backup = new File(file.getParent(), "settings.xml.bak");
                if (backup.exists()) {
                    backup.delete();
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
                // Accepts either a data directory, resolved to its shared_prefs child, or the
                // shared_prefs directory itself.
                File file = Intrinsics.areEqual(root.getName(), "shared_prefs") ? root : new File(root, "shared_prefs");
                if (file.exists()) {
                    // With ownerOnly false these apply to all users; execute on the directory lets
                    // others reach the files inside it.
                    file.setReadable(true, false);
                    file.setExecutable(true, false);
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    // Only direct children change, and they become readable, not writable.
                    for (File child : files) {
                        child.setReadable(true, false);
                    }
                }
            } catch (Throwable unused) {
            }
        }

        /**
         * Each getter fetches the whole map with get_all and picks one key, so reading several
         * keys costs several cross-process calls. A missing key, a null reply or any error returns
         * defaultValue.
         */
        public static String getPrefString(Context ctx, String key, String defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, null, null);
                if (call != null && call.containsKey(key)) {
                    // A stored value of another type also yields defaultValue, because Bundle's
                    // typed getters check the type.
                    return call.getString(key, defaultValue);
                }
            } catch (Throwable unused) {
            }
            return defaultValue;
        }

        /**
         * A long stored under this key is not narrowed; the type check in getInt returns
         * defaultValue.
         */
        public static int getPrefInt(Context ctx, String key, int defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, null, null);
                return (call == null || !call.containsKey(key)) ? defaultValue : call.getInt(key, defaultValue);
            } catch (Throwable unused) {
                return defaultValue;
            }
        }

        public static boolean getPrefBoolean(Context ctx, String key, boolean defaultValue) {
            try {
                Bundle call = ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, null, null);
                return (call == null || !call.containsKey(key)) ? defaultValue : call.getBoolean(key, defaultValue);
            } catch (Throwable unused) {
                return defaultValue;
            }
        }

        /**
         * Each setter sends one put call whose type tag matches its value; failures are dropped
         * silently, so callers get no sign that nothing was stored.
         */
        public static void putPrefBoolean(Context ctx, String key, boolean value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "boolean");
                bundle.putBoolean("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, null, bundle);
            } catch (Throwable unused) {
            }
        }

        public static void putPrefInt(Context ctx, String key, int value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "int");
                bundle.putInt("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, null, bundle);
            } catch (Throwable unused) {
            }
        }

        /**
         * A null value reaches put as a missing string and removes the key there.
         */
        public static void putPrefString(Context ctx, String key, String value) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("type", "string");
                bundle.putString("value", value);
                ctx.getContentResolver().call(getCONTENT_URI(), RemotePreferenceProvider.METHOD_PUT, null, bundle);
            } catch (Throwable unused) {
            }
        }
    }
}

/*
 * Hooks the system Settings app through Xposed to add a top-level homepage entry that opens the
 * module's settings fragment inside Settings' SubSettings host, and keeps that host's title and
 * list padding in step. handleLoadPackage does its work only when the loaded package is Settings
 * and its homepage fragment class exists. Most homepage hooks lead to
 * injectNothingTweaksPreference, which reads the integration setting and either builds or removes
 * the entry. The Settings build may not expose the expected member names, so the key, order,
 * title, layout, list, parent and listener accessors first try the named AndroidX call and then
 * scan declared methods and fields reflectively. Fields found this way are cached in static
 * volatile slots and in one instance field. A prefs listener re-runs injection on the main thread
 * for the fragment held in lastActiveFragment.
 */
package com.alrarex.nothingos.hooks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarex.nothingos.R;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import kotlin.Unit;

/**
 * Implements HookModule, so the loader hands it each loaded package and the module prefs. Apart
 * from the static caches, its only state is cachedLayoutResField.
 */
public final class SettingsHooks implements HookModule {
    /**
     * Sent as the :settings:show_fragment extra. isNothingTweaksActivity also compares an incoming
     * intent's extra against it to recognise the module's host activity.
     */
    public static final String FRAGMENT_NOTHING_TWEAKS = "com.alrarex.nothingos.NothingTweaksSettingsFragment";
    private static final String PKG_MOD = "com.alrarex.nothingos";
    /**
     * Key of the category that wraps the entry. Injection removes a category with this key when
     * the entry itself is missing, then builds a fresh one.
     */
    public static final String PREF_KEY_CATEGORY = "top_level_nothing_tweaks_category";
    /**
     * Key of the entry itself. If it is found anywhere in the screen tree, injection does nothing,
     * so hooks that fire repeatedly don't add duplicates.
     */
    public static final String PREF_KEY_ITEM = "top_level_nothing_tweaks";
    private static final String TARGET_ACTIVITY = "com.alrarex.nothingos.ui.MainActivity";
    /**
     * The String field that setPrefKey found to drive getKey(). Later preferences reuse it, and
     * setPrefKey checks getKey() again after each write through it. volatile makes a write from
     * one thread visible to the others.
     */
    private static volatile Field cachedKeyField = null;
    /**
     * Int field used for ordering when setOrder() cannot be called. It is filled by setPrefOrder
     * from discoverOrderField or from the first-int-field fallback, and reused directly on later
     * calls.
     */
    private static volatile Field cachedOrderField = null;
    /**
     * Boolean setter on the group class that setOrderingAsAdded found by its scan. It is tried
     * first on later calls before scanning again.
     */
    private static volatile Method cachedOrderingMethod = null;
    /**
     * Weak, so holding it does not keep a destroyed fragment alive. The prefs listener reads it
     * and skips injection once the referent has been cleared.
     */
    static volatile WeakReference<Object> lastActiveFragment = null;
    /**
     * Last integration state seen by injectNothingTweaksPreference. It is assigned only when the
     * freshly read value differs from the stored one.
     */
    private static volatile Boolean lastLoggedState = null;
    public static final Companion Companion = new Companion();
    /**
     * Int field of the base preference class that holds the layout resource id. It is discovered
     * by checking values against the resource table, and getPrefLayoutResource and
     * setPrefLayoutResource share it.
     */
    private Field cachedLayoutResField;

    /**
     * Adds pref to the group obj and reports whether pref is now in it. When a backing list is
     * found, success is judged only by list membership. Without a list, only a TRUE return from
     * addPreference counts. If pref is already listed, it returns true without calling anything,
     * so repeated calls never add it twice.
     */
    private final boolean addPref(Object obj, Object pref) {
        List<?> preferenceList = getPreferenceList(obj);
        if (preferenceList != null && preferenceList.contains(pref)) {
            return true;
        }
        // The AndroidX method name is tried first. A missing or renamed method throws, and the
        // throw is swallowed so the reflective fallbacks can run.
        try {
            Object callMethod = XposedHelpers.callMethod(obj, "addPreference", new Object[]{pref});
            if (preferenceList != null && preferenceList.contains(pref)) {
                return true;
            }
            if (preferenceList == null && Objects.equals(callMethod, Boolean.TRUE)) {
                return true;
            }
        } catch (Throwable e) {
        }
        // Fallback: call each public one-argument boolean method of the group class whose
        // parameter looks like a preference type, the shape addPreference has. The loop stops at
        // the first call after which the list contains pref.
        Class<?> groupClassOf = groupClassOf(obj);
        if (groupClassOf == null) {
            return false;
        }
        Class<?> preferenceClassOf = preferenceClassOf(obj);
        for (Method method2 : groupClassOf.getDeclaredMethods()) {
            if (Modifier.isPublic(method2.getModifiers()) && method2.getParameterTypes().length == 1 && Objects.equals(method2.getReturnType(), boolean.class) && isPreferenceType(method2.getParameterTypes()[0], preferenceClassOf)) {
                try {
                    method2.setAccessible(true);
                    method2.invoke(obj, pref);
                    if (preferenceList != null && preferenceList.contains(pref)) {
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
        }
        // A void adder can only be checked through the list, so without a list there is no way to
        // confirm success and the method gives up.
        if (preferenceList == null) {
            return false;
        }
        // Fall back to void-returning adders, verified through the backing list
        for (Method method : groupClassOf.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1 && Objects.equals(method.getReturnType(), void.class) && isPreferenceType(method.getParameterTypes()[0], preferenceClassOf)) {
                try {
                    method.setAccessible(true);
                    method.invoke(obj, pref);
                    if (preferenceList.contains(pref)) {
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }

    // A group class declares a list field and a public boolean adder, but no getKey() of its own
    private final boolean declaresGroupStructure(Class<?> cls) {
        // First rejects classes that declare getKey() returning String. preferenceClassOf treats
        // such a class as the base preference class, so a class cannot count as both a group and
        // the base preference.
        Method[] declaredMethods = cls.getDeclaredMethods();
        int length = declaredMethods.length;
        int i = 0;
        while (i < length) {
            Method method = declaredMethods[i];
            if (Objects.equals(method.getName(), "getKey")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 0 && Objects.equals(method.getReturnType(), String.class)) {
                    return false;
                }
            }
            i++;
        }
        // Next it requires at least one List-typed field declared directly on this class. That
        // field is taken as the child list, and an inherited list does not count here.
        Field[] declaredFields = cls.getDeclaredFields();
        int length2 = declaredFields.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length2) {
                return false;
            }
            if (List.class.isAssignableFrom(declaredFields[i2].getType())) {
                break;
            }
            i2++;
        }
        Method[] declaredMethods2 = cls.getDeclaredMethods();
        int length3 = declaredMethods2.length;
        // Last it requires a public boolean method with one parameter that is not primitive,
        // String, CharSequence or Object, which is the addPreference/removePreference shape. For
        // example, a class with a List field and boolean add(SomePreference) qualifies, while one
        // whose only such method is boolean contains(String) does not.
        for (int i3 = 0; i3 < length3; i3++) {
            Method method2 = declaredMethods2[i3];
            if (Modifier.isPublic(method2.getModifiers()) && method2.getParameterTypes().length == 1 && Objects.equals(method2.getReturnType(), boolean.class)) {
                Class<?> cls2 = method2.getParameterTypes()[0];
                if (!cls2.isPrimitive() && !cls2.equals(String.class) && !cls2.equals(CharSequence.class) && !cls2.equals(Object.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Finds the int field that drives compareTo() by ordering two probe instances
    private final Field discoverOrderField(Object pref) throws IllegalAccessException {
        // Needs a Context to build two fresh instances through the public (Context) constructor.
        // It returns null when the base class, the context or that constructor is unavailable, and
        // setPrefOrder then moves to its next fallback.
        Class<?> preferenceClassOf = preferenceClassOf(pref);
        if (preferenceClassOf == null) {
            return null;
        }
        Context context;
        try {
            Object callMethod = XposedHelpers.callMethod(pref, "getContext", new Object[0]);
            context = callMethod instanceof Context ? (Context) callMethod : null;
        } catch (Throwable e) {
            context = null;
        }
        if (context == null) {
            return null;
        }
        Object newInstance;
        Object newInstance2;
        try {
            Constructor<?> constructor2 = preferenceClassOf.getConstructor(Context.class);
            newInstance = constructor2.newInstance(context);
            newInstance2 = constructor2.newInstance(context);
        } catch (Throwable e) {
            return null;
        }
        // Both probes get the same key and title, so any key or title comparison inside compareTo
        // ties and cannot decide the result.
        setPrefKey(newInstance, "__nt_order_probe");
        setPrefKey(newInstance2, "__nt_order_probe");
        setPrefTitle(newInstance, "probe");
        setPrefTitle(newInstance2, "probe");
        Method method;
        try {
            method = Comparable.class.getMethod("compareTo", Object.class);
        } catch (Throwable e) {
            return null;
        }
        // For each non-static int field, it saves both values, sets them to 1 and 2, and calls
        // compareTo. A negative result means the first probe sorts first, so the field drives
        // ordering. For example, if the order field holds 1 and 2, compareTo returns below zero,
        // while an unrelated int field leaves the probes equal and the result 0.
        for (Field field : preferenceClassOf.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && Objects.equals(field.getType(), int.class)) {
                int i;
                int i2;
                try {
                    field.setAccessible(true);
                    i = field.getInt(newInstance);
                    i2 = field.getInt(newInstance2);
                } catch (Throwable e) {
                    continue;
                }
                try {
                    field.setInt(newInstance, 1);
                    field.setInt(newInstance2, 2);
                } catch (Throwable e) {
                    try {
                        field.setInt(newInstance, i);
                    } catch (Throwable e2) {
                    }
                    try {
                        field.setInt(newInstance2, i2);
                    } catch (Throwable e2) {
                    }
                    throw e;
                }
                int intValue;
                try {
                    Object invoke = method.invoke(newInstance, newInstance2);
                    // A non-Integer result or a failed compareTo counts as 0, and 0 never selects
                    // the field.
                    Integer result = invoke instanceof Integer ? (Integer) invoke : null;
                    intValue = result != null ? result.intValue() : 0;
                } catch (Throwable e) {
                    intValue = 0;
                }
                // The original values are restored before returning and also when the field does
                // not match, so each probe changes only one field at a time.
                if (intValue < 0) {
                    try {
                        field.setInt(newInstance, i);
                    } catch (Throwable e) {
                    }
                    try {
                        field.setInt(newInstance2, i2);
                    } catch (Throwable e) {
                    }
                    return field;
                }
                try {
                    field.setInt(newInstance, i);
                } catch (Throwable e) {
                }
                try {
                    field.setInt(newInstance2, i2);
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search over the group's children for the first preference that passes filter and
     * has a nonzero layout resource. A child group is searched when its own test fails or yields
     * 0. It returns 0 when nothing matches, and callers treat 0 as "no layout to copy".
     */
    private final int findAnyLayoutResource(Object group, Predicate<Object> filter) {
        int prefCount = getPrefCount(group);
        for (int i = 0; i < prefCount; i++) {
            Object prefAt = getPrefAt(group, i);
            if (prefAt != null) {
                if (filter.test(prefAt)) {
                    int prefLayoutResource = getPrefLayoutResource(prefAt);
                    if (prefLayoutResource != 0) {
                        return prefLayoutResource;
                    }
                }
                if (isPreferenceGroup(prefAt)) {
                    int found = findAnyLayoutResource(prefAt, filter);
                    if (found != 0) {
                        return found;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks up key first by walking the screen tree, then through the fragment's findPreference.
     * That second result is accepted only when its key really equals key, so a null or mismatched
     * lookup gives null.
     */
    private final Object findPref(Object fragment, Object screen, String key) {
        Object found = findPrefInGroup(screen, key);
        if (found != null) {
            return found;
        }
        try {
            Object pref = XposedHelpers.callMethod(fragment, "findPreference", new Object[]{key});
            if (pref != null && Objects.equals(getPrefKey(pref), key)) {
                return pref;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Depth-first search where the first match wins. It recurses only into children that report a
     * nonzero count, and getPrefCount gives a nonzero count only for groups, which ends the
     * recursion at leaf preferences.
     */
    private final Object findPrefInGroup(Object group, String key) {
        int prefCount = getPrefCount(group);
        for (int i = 0; i < prefCount; i++) {
            Object prefAt = getPrefAt(group, i);
            if (prefAt != null) {
                if (Objects.equals(key, getPrefKey(prefAt))) {
                    return prefAt;
                }
                if (getPrefCount(prefAt) > 0) {
                    Object found = findPrefInGroup(prefAt, key);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the row view of a view holder. A View is returned as is. Otherwise it reads the
     * itemView field, and then any View-typed field up the class chain. RecyclerView instances are
     * skipped so the list itself is never taken as a row. Null input or no match gives null.
     */
    final View getItemViewFromHolder(Object holder) {
        if (holder == null) {
            return null;
        }
        if (holder instanceof View) {
            return (View) holder;
        }
        try {
            Object objectField = XposedHelpers.getObjectField(holder, "itemView");
            View view = objectField instanceof View ? (View) objectField : null;
            if (view != null && !isRecyclerView(view)) {
                return view;
            }
        } catch (Throwable e) {
        }
        for (Class<?> cls = holder.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // Only fields declared exactly as View match; fields typed as a View subclass are
                // passed over.
                if (Objects.equals(field.getType(), View.class)) {
                    try {
                        field.setAccessible(true);
                        Object obj = field.get(holder);
                        View view2 = obj instanceof View ? (View) obj : null;
                        if (view2 != null && !isRecyclerView(view2)) {
                            return view2;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the group that contains pref. getParent() is used only when its result is itself a
     * group. After that it tries no-arg methods up the class chain, then fields, whose type has
     * group structure, and finally the mParent field. Callers use the screen when this returns
     * null.
     */
    private final Object getParent(Object pref) {
        try {
            Object callMethod = XposedHelpers.callMethod(pref, "getParent", new Object[0]);
            if (callMethod != null && isPreferenceGroup(callMethod)) {
                return callMethod;
            }
        } catch (Throwable e) {
        }
        for (Class<?> cls = pref.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 0) {
                    Class<?> returnType = method.getReturnType();
                    // Any no-arg method whose return type passes isGroupType qualifies, and the
                    // first non-null result is taken as the parent.
                    if (isGroupType(returnType)) {
                        try {
                            method.setAccessible(true);
                            Object invoke = method.invoke(pref, new Object[0]);
                            if (invoke != null) {
                                return invoke;
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        for (Class<?> cls2 = pref.getClass(); cls2 != null && !cls2.equals(Object.class); cls2 = cls2.getSuperclass()) {
            for (Field field : cls2.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (isGroupType(type)) {
                    try {
                        field.setAccessible(true);
                        Object obj = field.get(pref);
                        if (obj != null) {
                            return obj;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        try {
            Object objectField = XposedHelpers.getObjectField(pref, "mParent");
            if (objectField != null) {
                return objectField;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the child at pos, or null. Reading the backing list avoids name lookups and checks
     * bounds. The getPreference path and the later fallback hand pos to the group without a bounds
     * check.
     */
    private final Object getPrefAt(Object group, int pos) {
        if (!isPreferenceGroup(group)) {
            return null;
        }
        List<?> preferenceList = getPreferenceList(group);
        if (preferenceList != null && pos >= 0 && pos < preferenceList.size()) {
            return preferenceList.get(pos);
        }
        try {
            return XposedHelpers.callMethod(group, "getPreference", new Object[]{Integer.valueOf(pos)});
        } catch (Throwable e) {
            // If getPreference cannot be called, it tries each int-taking method of the group
            // class that returns a non-primitive, preference-like type. The first non-null result
            // wins.
            Class<?> groupClassOf = groupClassOf(group);
            Class<?> preferenceClassOf = preferenceClassOf(group);
            if (groupClassOf == null) {
                return null;
            }
            for (Method method : groupClassOf.getDeclaredMethods()) {
                if (method.getParameterTypes().length == 1 && Objects.equals(method.getParameterTypes()[0], int.class) && !Objects.equals(method.getReturnType(), void.class) && !method.getReturnType().isPrimitive()) {
                    Class<?> returnType = method.getReturnType();
                    if (isPreferenceType(returnType, preferenceClassOf)) {
                        try {
                            method.setAccessible(true);
                            Object invoke = method.invoke(group, Integer.valueOf(pos));
                            if (invoke != null) {
                                return invoke;
                            }
                        } catch (Throwable e2) {
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Count of direct children: the list size, else getPreferenceCount(), else 0. Anything that is
     * not a group gives 0, which the tree walkers rely on to stop.
     */
    private final int getPrefCount(Object group) {
        if (!isPreferenceGroup(group)) {
            return 0;
        }
        List<?> preferenceList = getPreferenceList(group);
        if (preferenceList != null) {
            return preferenceList.size();
        }
        try {
            Object callMethod = XposedHelpers.callMethod(group, "getPreferenceCount", new Object[0]);
            return ((Integer) callMethod).intValue();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Reads the key through getKey(), then through the mKey field. A non-String or missing value
     * falls through to the next source, and null is returned when neither yields a string.
     * setPrefKey relies on this to check its writes.
     */
    final String getPrefKey(Object pref) {
        if (pref == null) {
            return null;
        }
        try {
            Object callMethod = XposedHelpers.callMethod(pref, "getKey", new Object[0]);
            String key = callMethod instanceof String ? (String) callMethod : null;
            if (key != null) {
                return key;
            }
        } catch (Throwable e) {
        }
        try {
            Object objectField = XposedHelpers.getObjectField(pref, "mKey");
            String str = objectField instanceof String ? (String) objectField : null;
            if (str != null) {
                return str;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Layout resource id of pref, or 0. It tries getLayoutResource(), the mLayoutResId field and
     * the cached field. Then it scans the base class's int fields for a positive value that the
     * resources name as type layout, and caches the field it finds.
     */
    private final int getPrefLayoutResource(Object pref) {
        Context context = null;
        try {
            Object callMethod = XposedHelpers.callMethod(pref, "getLayoutResource", new Object[0]);
            Integer num = callMethod instanceof Integer ? (Integer) callMethod : null;
            if (num != null && num.intValue() != 0) {
                return num.intValue();
            }
        } catch (Throwable e) {
        }
        try {
            int intField = XposedHelpers.getIntField(pref, "mLayoutResId");
            if (intField != 0) {
                return intField;
            }
        } catch (Throwable e) {
        }
        try {
            Field field = this.cachedLayoutResField;
            int i = field != null ? field.getInt(pref) : 0;
            if (i != 0) {
                return i;
            }
        } catch (Throwable e) {
        }
        try {
            Object callMethod2 = XposedHelpers.callMethod(pref, "getContext", new Object[0]);
            if (callMethod2 instanceof Context) {
                context = (Context) callMethod2;
            }
        } catch (Throwable e) {
        }
        Class<?> preferenceClassOf = preferenceClassOf(pref);
        if (preferenceClassOf == null) {
            return 0;
        }
        for (Field field2 : preferenceClassOf.getDeclaredFields()) {
            if (Objects.equals(field2.getType(), int.class)) {
                try {
                    field2.setAccessible(true);
                    int i2 = field2.getInt(pref);
                    // getResourceTypeName throws for an id that is not a resource, and the catch
                    // skips that field. For example, a field holding an order value such as 5
                    // fails here, while a field holding a real layout id passes and gets cached.
                    if (i2 > 0 && context != null && Objects.equals(context.getResources().getResourceTypeName(i2), "layout")) {
                        this.cachedLayoutResField = field2;
                        return i2;
                    }
                } catch (Throwable e) {
                }
            }
        }
        return 0;
    }

    /**
     * Returns the live child list, so callers can check membership after adding or removing. It
     * first looks at List fields of the group class, then at List fields declared by subclasses
     * between the runtime class and that group class.
     */
    private final List<?> getPreferenceList(Object group) {
        Class<?> groupClassOf = groupClassOf(group);
        if (groupClassOf == null) {
            return null;
        }
        for (Field field : groupClassOf.getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    Object obj = field.get(group);
                    List<?> list = obj instanceof List ? (List<?>) obj : null;
                    if (list != null) {
                        return list;
                    }
                } catch (Throwable e) {
                }
            }
        }
        // This walk stops before groupClassOf, because that class's fields were already scanned in
        // the loop above.
        for (Class<?> cls = group.getClass(); cls != null && !cls.equals(Object.class) && !cls.equals(groupClassOf); cls = cls.getSuperclass()) {
            for (Field field2 : cls.getDeclaredFields()) {
                if (List.class.isAssignableFrom(field2.getType())) {
                    try {
                        field2.setAccessible(true);
                        Object obj2 = field2.get(group);
                        List<?> list2 = obj2 instanceof List ? (List<?>) obj2 : null;
                        if (list2 != null) {
                            return list2;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the homepage fragment held by an activity by a type or class name containing
     * TopLevelSettings. It tries no-arg methods first, then fields, both up the class chain, then
     * the support fragment manager's fragment list. It returns null when none match.
     */
    final Object getTopLevelFragment(Object activity) {
        for (Class<?> cls = activity.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 0 && method.getReturnType().getName().contains("TopLevelSettings")) {
                    try {
                        method.setAccessible(true);
                        Object invoke = method.invoke(activity, new Object[0]);
                        if (invoke != null) {
                            return invoke;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        for (Class<?> cls2 = activity.getClass(); cls2 != null && !cls2.equals(Object.class); cls2 = cls2.getSuperclass()) {
            for (Field field : cls2.getDeclaredFields()) {
                if (field.getType().getName().contains("TopLevelSettings")) {
                    try {
                        field.setAccessible(true);
                        Object obj = field.get(activity);
                        if (obj != null) {
                            return obj;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        try {
            Object callMethod = XposedHelpers.callMethod(XposedHelpers.callMethod(activity, "getSupportFragmentManager", new Object[0]), "getFragments", new Object[0]);
            List<?> list = callMethod instanceof List ? (List<?>) callMethod : null;
            if (list != null) {
                for (Object obj2 : list) {
                    if (obj2 != null && obj2.getClass().getName().contains("TopLevelSettings")) {
                        return obj2;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Nearest class in obj's chain that declares group structure, or null. It serves as the group
     * test and as the class whose members the reflective fallbacks scan.
     */
    private final Class<?> groupClassOf(Object group) {
        for (Class<?> cls = group.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            if (declaresGroupStructure(cls)) {
                return cls;
            }
        }
        return null;
    }

    /**
     * True when cls or one of its superclasses declares a method with the same name, return type
     * and parameter types. setOrderingAsAdded uses it to skip boolean setters that the base
     * preference class also has.
     */
    private final boolean hasSameSignature(Class<?> cls, Method method) {
        while (cls != null && !cls.equals(Object.class)) {
            for (Method method2 : cls.getDeclaredMethods()) {
                if (Objects.equals(method2.getName(), method.getName()) && Objects.equals(method2.getReturnType(), method.getReturnType()) && Arrays.equals((Object[]) method2.getParameterTypes(), (Object[]) method.getParameterTypes())) {
                    return true;
                }
            }
            cls = cls.getSuperclass();
        }
        return false;
    }

    /**
     * Hooks the exact overload first. If that lookup or hook throws, it hooks every method of that
     * name on cls instead. It returns false only when both attempts fail. The argument array is
     * the parameter types followed by the callback, the varargs form findAndHookMethod expects.
     */
    private final boolean hookDeclaredOrAll(Class<?> cls, String str, Class<?>[] clsArr, XC_MethodHook method) {
        try {
            ArrayList<Object> args = new ArrayList<>(2);
            Collections.addAll(args, (Object[]) clsArr);
            args.add(method);
            XposedHelpers.findAndHookMethod(cls, str, args.toArray(new Object[args.size()]));
            return true;
        } catch (Throwable e) {
            try {
                XposedBridge.hookAllMethods(cls, str, method);
            } catch (Throwable e2) {
                return false;
            }
            return true;
        }
    }

    /**
     * Brings the homepage in line with the integration setting. When the setting is off, it
     * removes the category and the entry. When it is on and the entry is absent, it builds a
     * category holding one entry, adds it to the screen, and refreshes the list. It returns early
     * without a context or a preference screen, and any exception ends the run silently.
     */
    final void injectNothingTweaksPreference(Object group, ClassLoader classLoader, Prefs prefs) {
        try {
            Object contextValue = XposedHelpers.callMethod(group, "getContext", new Object[0]);
            final Context context = contextValue instanceof Context ? (Context) contextValue : null;
            if (context == null) {
                return;
            }
            Object preferenceScreen = XposedHelpers.callMethod(group, "getPreferenceScreen", new Object[0]);
            if (preferenceScreen == null) {
                return;
            }
            boolean integrate = readIntegrationPref(context, prefs);
            if (!Objects.equals(lastLoggedState, Boolean.valueOf(integrate))) {
                lastLoggedState = Boolean.valueOf(integrate);
            }
            if (!integrate) {
                removeNothingTweaksPreference(group, preferenceScreen);
                return;
            }
            // An existing entry means injection has already happened for this screen, so the
            // repeated lifecycle hooks do not stack copies.
            if (findPref(group, preferenceScreen, PREF_KEY_ITEM) != null) {
                return;
            }
            // A category without the entry is left over from an incomplete earlier run. It is
            // removed so that the freshly built category replaces it.
            Object staleCategory = findPref(group, preferenceScreen, PREF_KEY_CATEGORY);
            if (staleCategory != null) {
                removePref(preferenceScreen, staleCategory);
            }
            // Prefers the settingslib untitled category when that class exists. Otherwise it uses
            // a plain PreferenceCategory, and only that plain one gets the Settings app's homepage
            // category layout, when that layout name resolves to a nonzero id.
            Class<?> untitledCategoryClass = XposedHelpers.findClassIfExists("com.android.settingslib.widget.UntitledPreferenceCategory", classLoader);
            Class<?> categoryClass = XposedHelpers.findClass("androidx.preference.PreferenceCategory", classLoader);
            Constructor<?> constructor = (untitledCategoryClass != null ? untitledCategoryClass : categoryClass).getConstructor(Context.class);
            Object category = constructor.newInstance(context);
            setPrefKey(category, PREF_KEY_CATEGORY);
            // Ordering-as-added is off, and the order of -10000 is far below ordinary order
            // values. In AndroidX, children of such a group are sorted by ascending order, so the
            // category lands ahead of the other homepage entries.
            setOrderingAsAdded(category, false);
            setPrefOrder(category, -10000);
            if (untitledCategoryClass == null) {
                int identifier = context.getResources().getIdentifier("nt_homepage_top_preference_category_layout", "layout", "com.android.settings");
                if (identifier != 0) {
                    setPrefLayoutResource(category, identifier);
                }
            }
            // The entry's class is chosen in this order: the vendor homepage preference, then the
            // platform homepage preference, then plain Preference. The entry is then built from
            // the same class as its neighbouring homepage rows.
            final Class<?> ntHomepagePreferenceClass = XposedHelpers.findClassIfExists("com.nothing.settings.widget.NtHomepagePreference", classLoader);
            final Class<?> homepagePreferenceClass = XposedHelpers.findClassIfExists("com.android.settings.widget.HomepagePreference", classLoader);
            Class<?> entryClass = XposedHelpers.findClass("androidx.preference.Preference", classLoader);
            if (ntHomepagePreferenceClass == null) {
                if (homepagePreferenceClass != null) {
                    entryClass = homepagePreferenceClass;
                }
            } else {
                entryClass = ntHomepagePreferenceClass;
            }
            Constructor<?> entryConstructor = entryClass.getConstructor(Context.class);
            Object entry = entryConstructor.newInstance(context);
            setPrefKey(entry, PREF_KEY_ITEM);
            setPrefTitle(entry, "Nothing Tweaks");
            setPrefSummary(entry, "Customizations, gestures & interface");
            setPrefOrder(entry, -10000);
            // Copies the row layout of the top_level_network entry. Failing that, it uses the
            // first layout found among preferences of either homepage class. With 0, the entry
            // keeps its class default layout.
            Object networkPref = findPref(group, preferenceScreen, "top_level_network");
            int prefLayoutResource = networkPref != null ? getPrefLayoutResource(networkPref) : 0;
            if (prefLayoutResource == 0) {
                prefLayoutResource = findAnyLayoutResource(preferenceScreen, v -> (ntHomepagePreferenceClass != null && ntHomepagePreferenceClass.isInstance(v)) || (homepagePreferenceClass != null && homepagePreferenceClass.isInstance(v)));
            }
            if (prefLayoutResource != 0) {
                setPrefLayoutResource(entry, prefLayoutResource);
            }
            try {
                // Loads the icon from the module's own package through a package context. It
                // mutates the drawable so tinting does not change other users of it, then tints it
                // with the theme's textColorPrimary: the color resource when the attribute points
                // to one, the raw data otherwise, and -1 when the attribute does not resolve. Any
                // icon failure leaves the entry without an icon.
                Drawable drawable = context.createPackageContext(PKG_MOD, Context.CONTEXT_IGNORE_SECURITY).getDrawable(R.drawable.ic_settings_nothing_tweaks);
                if (drawable != null) {
                    Drawable icon = drawable.mutate();
                    TypedValue typedValue = new TypedValue();
                    icon.setTint(context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true) ? typedValue.resourceId != 0 ? context.getColor(typedValue.resourceId) : typedValue.data : -1);
                    setPrefIcon(entry, icon);
                }
            } catch (Exception e) {
            }
            // The intent targets SubSettings with the module fragment and title. The boolean
            // is_nothing_tweaks extra is the marker that isNothingTweaksActivity and the
            // SettingsActivity onResume hook look for.
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
            intent.putExtra(":settings:show_fragment", FRAGMENT_NOTHING_TWEAKS);
            intent.putExtra(":settings:show_fragment_title", "Nothing Tweaks");
            intent.putExtra("is_nothing_tweaks", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setPrefIntent(entry, intent);
            // The click listener starts the same target explicitly. launchNothingTweaksSubSettings
            // falls back to the module app when starting SubSettings fails.
            setPrefClickListener(entry, classLoader, () -> launchNothingTweaksSubSettings(context));
            // The entry is added to the category before the category joins the screen. The
            // screen's ordering-as-added is switched off first, so the category's negative order
            // decides its position.
            addPref(category, entry);
            setOrderingAsAdded(preferenceScreen, false);
            addPref(preferenceScreen, category);
            // Posts an adapter refresh, so a list that is already bound redraws with the new rows.
            refreshAdapter(group);
        } catch (Throwable e) {
        }
    }

    /**
     * Same test as groupClassOf, but applied to a type rather than an instance. getParent uses it
     * to recognise methods and fields typed as a group.
     */
    private final boolean isGroupType(Class<?> cls) {
        while (cls != null && !cls.equals(Object.class)) {
            if (declaresGroupStructure(cls)) {
                return true;
            }
            cls = cls.getSuperclass();
        }
        return false;
    }

    /**
     * An activity is the module's host when its intent carries the boolean marker or names
     * FRAGMENT_NOTHING_TWEAKS as the fragment to show. With no intent, the answer is false.
     */
    private final boolean isNothingTweaksActivity(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        if (intent.getBooleanExtra("is_nothing_tweaks", false)) {
            return true;
        }
        return Objects.equals(intent.getStringExtra(":settings:show_fragment"), FRAGMENT_NOTHING_TWEAKS);
    }

    private final boolean isPreferenceGroup(Object obj) {
        return obj != null && groupClassOf(obj) != null;
    }

    /**
     * Loose match: a subtype of the base preference class, or any class whose name contains
     * Preference. The name test still works when preferenceClass is null.
     */
    private final boolean isPreferenceType(Class<?> type, Class<?> preferenceClass) {
        if (preferenceClass != null && preferenceClass.isAssignableFrom(type)) {
            return true;
        }
        return type.getName().contains("Preference");
    }

    /**
     * Compares class names up the chain rather than using instanceof. A RecyclerView subclass
     * whose class name doesn't contain RecyclerView still matches through its superclass.
     */
    private final boolean isRecyclerView(View view) {
        for (Class<?> cls = view.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            if (cls.getName().contains("RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used to find a bind method shaped like onBindViewHolder when that name is absent.
     * Interfaces, primitives, Object, String, and types in android.os, graphics, content and view
     * are excluded before the name and constructor tests.
     */
    private final boolean isViewHolderClass(Class<?> inputCls) {
        if (inputCls.isInterface() || inputCls.isPrimitive()) {
            return false;
        }
        String name = inputCls.getName();
        if (name.equals("java.lang.Object") || name.equals("java.lang.String") || name.startsWith("android.os.") || name.startsWith("android.graphics.") || name.startsWith("android.content.") || name.startsWith("android.view.")) {
            return false;
        }
        if (name.contains("ViewHolder")) {
            return true;
        }
        // Any class with a single-View constructor counts as a view holder
        for (Class<?> cls = inputCls; cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
                if (constructor.getParameterTypes().length == 1 && View.class.isAssignableFrom(constructor.getParameterTypes()[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the module app as the last resort. It first enables its launcher alias component, then
     * starts MainActivity explicitly. If that throws, it uses the package's launch intent. If that
     * intent is missing or fails, it runs am start through su. Every step swallows its own
     * failure.
     */
    private final void launchMainActivity(Context context) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(PKG_MOD, "com.alrarex.nothingos.ui.MainActivityLauncher"), 1, 1);
        } catch (Throwable e) {
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(PKG_MOD, TARGET_ACTIVITY));
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Throwable e) {
            try {
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(PKG_MOD);
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launchIntentForPackage);
                    return;
                }
            } catch (Throwable e2) {
            }
            try {
                Runtime.getRuntime().exec(new String[]{"su", "-c", "am start -n com.alrarex.nothingos/com.alrarex.nothingos.ui.MainActivity -a android.intent.action.MAIN -c android.intent.category.LAUNCHER"});
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Starts SubSettings with the same extras as the entry's intent. Any failure to start it falls
     * back to opening the module app.
     */
    final void launchNothingTweaksSubSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
            intent.putExtra(":settings:show_fragment", FRAGMENT_NOTHING_TWEAKS);
            intent.putExtra(":settings:show_fragment_title", "Nothing Tweaks");
            intent.putExtra("is_nothing_tweaks", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            launchMainActivity(context);
        }
    }

    /**
     * Base preference class: the first class up the chain that declares getKey() returning String.
     * If none does, it loads androidx Preference from obj's class loader without initialising it,
     * and returns null if that fails.
     */
    private final Class<?> preferenceClassOf(Object obj) {
        for (Class<?> cls = obj.getClass(); cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (Objects.equals(method.getName(), "getKey")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == 0 && Objects.equals(method.getReturnType(), String.class)) {
                        return cls;
                    }
                }
            }
        }
        try {
            return Class.forName("androidx.preference.Preference", false, obj.getClass().getClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }

    // Provider first, then the module's shared_prefs file, then the hook-side prefs
    private final boolean readIntegrationPref(Context context, Prefs prefs) {
        try {
            // The provider's get_all bundle decides when it holds the key. A missing key, a null
            // bundle or a failed call falls through to the files.
            Bundle bundle = context.getContentResolver().call(RemotePreferenceProvider.Companion.getCONTENT_URI(), "get_all", null, null);
            if (bundle != null && bundle.containsKey("pref_integrate_settings")) {
                return bundle.getBoolean("pref_integrate_settings", true);
            }
        } catch (Throwable e) {
        }
        // Reads the module's shared_prefs XML directly, device-protected storage first and then
        // credential storage, but only when the file exists and is readable from this process.
        for (String path : Arrays.asList("/data/user_de/0/com.alrarex.nothingos/shared_prefs/settings.xml", "/data/data/com.alrarex.nothingos/shared_prefs/settings.xml")) {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                String content;
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    StringBuilder builder = new StringBuilder();
                    char[] buffer = new char[8192];
                    int read;
                    while ((read = reader.read(buffer)) >= 0) {
                        builder.append(buffer, 0, read);
                    }
                    content = builder.toString();
                } catch (Throwable e) {
                    continue;
                }
                // Uses plain substring tests instead of an XML parser. They match the attribute
                // form value="true"/"false" and element bodies holding true/false or 1/0. A file
                // that matches neither pattern moves on to the next path.
                boolean hasTrue = content.contains("\"pref_integrate_settings\" value=\"true\"") || content.contains("name=\"pref_integrate_settings\">true<") || content.contains("\"pref_integrate_settings\">1<");
                boolean hasFalse = content.contains("\"pref_integrate_settings\" value=\"false\"") || content.contains("name=\"pref_integrate_settings\">false<") || content.contains("\"pref_integrate_settings\">0<");
                // true is checked first, so a file that matches both patterns reports true.
                if (hasTrue) {
                    return true;
                }
                if (hasFalse) {
                    return false;
                }
            }
        }
        // The hook-side prefs are the last source, and their default is true, so integration stays
        // on unless some source says otherwise.
        return prefs.getBoolean("pref_integrate_settings", true);
    }

    /**
     * Posts notifyDataSetChanged to the list view's message queue, so it runs on that view's
     * thread after the current pass. It does nothing when getListView() is missing or does not
     * return a RecyclerView.
     */
    private final void refreshAdapter(Object fragment) {
        try {
            Object callMethod = XposedHelpers.callMethod(fragment, "getListView", new Object[0]);
            final RecyclerView recyclerView = callMethod instanceof RecyclerView ? (RecyclerView) callMethod : null;
            if (recyclerView != null) {
                recyclerView.post(() -> {
                    try {
                        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Throwable e) {
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Removes the category and then the entry, each from its own parent, or from the screen when
     * no parent is found. The entry lookup runs after the category is gone, so only an entry still
     * reachable elsewhere is removed in the second step.
     */
    private final void removeNothingTweaksPreference(Object screen, Object preferenceScreen) {
        try {
            Object findPref = findPref(screen, preferenceScreen, PREF_KEY_CATEGORY);
            if (findPref != null) {
                Object parent = getParent(findPref);
                if (parent == null) {
                    parent = preferenceScreen;
                }
                removePref(parent, findPref);
            }
            Object findPref2 = findPref(screen, preferenceScreen, PREF_KEY_ITEM);
            if (findPref2 != null) {
                Object parent2 = getParent(findPref2);
                if (parent2 == null) {
                    parent2 = preferenceScreen;
                }
                removePref(parent2, findPref2);
            }
            refreshAdapter(screen);
        } catch (Throwable e) {
        }
    }

    /**
     * Removes pref from group and reports whether it is gone. When a backing list exists and does
     * not contain pref, it returns true at once. Otherwise success needs the list to lose pref,
     * or, without a list, a TRUE from removePreference. The fallback tries public boolean
     * one-argument methods of the group class that take a preference-like type.
     */
    private final boolean removePref(Object group, Object pref) {
        List<?> preferenceList = getPreferenceList(group);
        Boolean bool = null;
        if (preferenceList == null || preferenceList.contains(pref)) {
            try {
                Object callMethod = XposedHelpers.callMethod(group, "removePreference", new Object[]{pref});
                if (callMethod instanceof Boolean) {
                    bool = (Boolean) callMethod;
                }
                if (preferenceList != null && !preferenceList.contains(pref)) {
                    return true;
                }
                if (preferenceList == null && Objects.equals(bool, Boolean.TRUE)) {
                    return true;
                }
            } catch (Throwable e) {
            }
            Class<?> groupClassOf = groupClassOf(group);
            if (groupClassOf == null) {
                return false;
            }
            Class<?> preferenceClassOf = preferenceClassOf(group);
            for (Method method : groupClassOf.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1 && Objects.equals(method.getReturnType(), boolean.class) && isPreferenceType(method.getParameterTypes()[0], preferenceClassOf)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(group, pref);
                        if (preferenceList != null && !preferenceList.contains(pref)) {
                            return true;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the group's ordering-as-added flag. Its fallbacks, in order, are the cached setter, a
     * public void(boolean) method of the group class that the base preference class lacks (so base
     * setters such as setEnabled are skipped), the first non-static boolean field of the group
     * class, and finally mOrderingAsAdded.
     */
    private final void setOrderingAsAdded(Object pref, boolean z) {
        try {
            XposedHelpers.callMethod(pref, "setOrderingAsAdded", new Object[]{Boolean.valueOf(z)});
            return;
        } catch (Throwable e) {
            Class<?> groupClassOf = groupClassOf(pref);
            if (groupClassOf != null) {
                Method method = cachedOrderingMethod;
                if (method != null) {
                    try {
                        method.setAccessible(true);
                        method.invoke(pref, Boolean.valueOf(z));
                        return;
                    } catch (Throwable e2) {
                    }
                }
                Class<?> preferenceClassOf = preferenceClassOf(pref);
                for (Method method3 : groupClassOf.getDeclaredMethods()) {
                    if (Modifier.isPublic(method3.getModifiers()) && method3.getParameterTypes().length == 1 && Objects.equals(method3.getParameterTypes()[0], boolean.class) && Objects.equals(method3.getReturnType(), void.class) && (preferenceClassOf == null || !hasSameSignature(preferenceClassOf, method3))) {
                        try {
                            method3.setAccessible(true);
                            method3.invoke(pref, Boolean.valueOf(z));
                            // The setter is cached only after it has been invoked successfully,
                            // and the cache is shared by all later groups.
                            cachedOrderingMethod = method3;
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
                for (Field field : groupClassOf.getDeclaredFields()) {
                    if (Objects.equals(field.getType(), boolean.class) && !Modifier.isStatic(field.getModifiers())) {
                        try {
                            field.setAccessible(true);
                            field.setBoolean(pref, z);
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
            }
            try {
                XposedHelpers.setBooleanField(pref, "mOrderingAsAdded", z);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Attaches a proxy click listener that runs callback. The listener interface is AndroidX's
     * OnPreferenceClickListener when present. Otherwise it is the interface parameter of a public
     * void one-argument method on the base class, taken only if that interface declares a boolean
     * method with one parameter. Without an interface, no listener is set.
     */
    private final void setPrefClickListener(Object pref, ClassLoader classLoader, Runnable callback) {
        Class<?> cls = XposedHelpers.findClassIfExists("androidx.preference.Preference$OnPreferenceClickListener", classLoader);
        if (cls == null) {
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            if (preferenceClassOf != null) {
                for (Method method : preferenceClassOf.getDeclaredMethods()) {
                    if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInterface() && Objects.equals(method.getReturnType(), void.class)) {
                        Class<?> cls3 = method.getParameterTypes()[0];
                        for (Method method2 : cls3.getDeclaredMethods()) {
                            if (Objects.equals(method2.getReturnType(), boolean.class) && method2.getParameterTypes().length == 1) {
                                cls = cls3;
                                break;
                            }
                        }
                        if (cls != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (cls == null) {
            return;
        }
        final Class<?> listenerClass = cls;
        try {
            // The proxy runs callback and returns TRUE for the listener's boolean one-argument
            // method, which marks the click as handled. Every other call on it returns null.
            Object newProxyInstance = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, (proxy, method, args) -> {
                if (Objects.equals(method.getDeclaringClass(), listenerClass) && method.getParameterTypes().length == 1 && Objects.equals(method.getReturnType(), boolean.class)) {
                    callback.run();
                    return Boolean.TRUE;
                }
                return null;
            });
            try {
                XposedHelpers.callMethod(pref, "setOnPreferenceClickListener", new Object[]{newProxyInstance});
            } catch (Throwable e) {
                // If the named setter cannot be called, it looks for a public void setter that
                // takes exactly the listener type, then a field of that type, and finally
                // mOnClickListener.
                Class<?> preferenceClassOf2 = preferenceClassOf(pref);
                if (preferenceClassOf2 != null) {
                    for (Method method3 : preferenceClassOf2.getDeclaredMethods()) {
                        if (Modifier.isPublic(method3.getModifiers()) && method3.getParameterTypes().length == 1 && Objects.equals(method3.getParameterTypes()[0], listenerClass) && Objects.equals(method3.getReturnType(), void.class)) {
                            try {
                                method3.setAccessible(true);
                                method3.invoke(pref, newProxyInstance);
                                return;
                            } catch (Throwable e2) {
                            }
                        }
                    }
                    for (Field field : preferenceClassOf2.getDeclaredFields()) {
                        if (Objects.equals(field.getType(), listenerClass)) {
                            try {
                                field.setAccessible(true);
                                field.set(pref, newProxyInstance);
                                return;
                            } catch (Throwable e2) {
                            }
                        }
                    }
                }
                XposedHelpers.setObjectField(pref, "mOnClickListener", newProxyInstance);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Tries setIcon(), then a public void setter that takes a Drawable type, then the first
     * Drawable field of the base class, then mIcon. Each step stops at its first success.
     */
    private final void setPrefIcon(Object pref, Drawable icon) {
        try {
            XposedHelpers.callMethod(pref, "setIcon", new Object[]{icon});
            return;
        } catch (Throwable e) {
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            if (preferenceClassOf != null) {
                for (Method method : preferenceClassOf.getDeclaredMethods()) {
                    if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1 && Drawable.class.isAssignableFrom(method.getParameterTypes()[0]) && Objects.equals(method.getReturnType(), void.class)) {
                        try {
                            method.setAccessible(true);
                            method.invoke(pref, icon);
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
                for (Field field : preferenceClassOf.getDeclaredFields()) {
                    if (Drawable.class.isAssignableFrom(field.getType())) {
                        try {
                            field.setAccessible(true);
                            field.set(pref, icon);
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
            }
            try {
                XposedHelpers.setObjectField(pref, "mIcon", icon);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Tries setIntent(), then a public void setter that takes exactly Intent, then the first
     * Intent field of the base class, then mIntent.
     */
    private final void setPrefIntent(Object pref, Intent intent) {
        try {
            XposedHelpers.callMethod(pref, "setIntent", new Object[]{intent});
            return;
        } catch (Throwable e) {
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            if (preferenceClassOf != null) {
                for (Method method : preferenceClassOf.getDeclaredMethods()) {
                    if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1 && Objects.equals(method.getParameterTypes()[0], Intent.class) && Objects.equals(method.getReturnType(), void.class)) {
                        try {
                            method.setAccessible(true);
                            method.invoke(pref, intent);
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
                for (Field field : preferenceClassOf.getDeclaredFields()) {
                    if (Objects.equals(field.getType(), Intent.class)) {
                        try {
                            field.setAccessible(true);
                            field.set(pref, intent);
                            return;
                        } catch (Throwable e2) {
                        }
                    }
                }
            }
            try {
                XposedHelpers.setObjectField(pref, "mIntent", intent);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Each step is checked through getPrefKey, so a write that does not show up in getKey() moves
     * on to the next step. The order is setKey(), the cached field, a probe of the String fields,
     * and finally mKey, which is written without a check.
     */
    private final void setPrefKey(Object pref, String key) {
        try {
            XposedHelpers.callMethod(pref, "setKey", new Object[]{key});
            if (Objects.equals(getPrefKey(pref), key)) {
                return;
            }
        } catch (Throwable e) {
        }
        Field field = cachedKeyField;
        if (field != null) {
            try {
                field.set(pref, key);
                if (Objects.equals(getPrefKey(pref), key)) {
                    return;
                }
            } catch (Throwable e) {
            }
        }
        Class<?> preferenceClassOf = preferenceClassOf(pref);
        Field[] declaredFields = preferenceClassOf != null ? preferenceClassOf.getDeclaredFields() : null;
        // With no base class found, the probe loop has nothing to scan and only mKey is tried.
        if (declaredFields == null) {
            declaredFields = new Field[0];
        }
        // Probe each String field until getKey() reflects the new value
        for (Field field2 : declaredFields) {
            if (!Modifier.isStatic(field2.getModifiers()) && Objects.equals(field2.getType(), String.class)) {
                try {
                    field2.setAccessible(true);
                    // The old value is saved first and written back when getKey() does not reflect
                    // the new key. A wrong String field is left as it was, and only the field that
                    // proves itself gets cached.
                    Object obj = field2.get(pref);
                    field2.set(pref, key);
                    if (Objects.equals(getPrefKey(pref), key)) {
                        cachedKeyField = field2;
                        return;
                    }
                    field2.set(pref, obj);
                } catch (Throwable e) {
                }
            }
        }
        try {
            XposedHelpers.setObjectField(pref, "mKey", key);
        } catch (Throwable e) {
        }
    }

    /**
     * Id 0 means no layout and is ignored. The fallbacks are setLayoutResource(), mLayoutResId,
     * the cached field, and then the int field of the base class whose current value is a layout
     * resource, found the same way getPrefLayoutResource finds it.
     */
    private final void setPrefLayoutResource(Object pref, int layoutRes) {
        if (layoutRes == 0) {
            return;
        }
        try {
            XposedHelpers.callMethod(pref, "setLayoutResource", new Object[]{Integer.valueOf(layoutRes)});
            return;
        } catch (Throwable e) {
            try {
                XposedHelpers.setIntField(pref, "mLayoutResId", layoutRes);
                return;
            } catch (Throwable e2) {
                try {
                    Field field = this.cachedLayoutResField;
                    if (field != null) {
                        field.setAccessible(true);
                        field.setInt(pref, layoutRes);
                        return;
                    }
                } catch (Throwable e3) {
                }
                Context context = null;
                try {
                    Object callMethod = XposedHelpers.callMethod(pref, "getContext", new Object[0]);
                    if (callMethod instanceof Context) {
                        context = (Context) callMethod;
                    }
                } catch (Throwable e3) {
                }
                Class<?> preferenceClassOf = preferenceClassOf(pref);
                if (preferenceClassOf == null) {
                    return;
                }
                for (Field field3 : preferenceClassOf.getDeclaredFields()) {
                    if (Objects.equals(field3.getType(), int.class)) {
                        try {
                            field3.setAccessible(true);
                            int i = field3.getInt(pref);
                            // Only a field that already holds a layout id is overwritten. A
                            // preference whose layout field is currently 0 gives nothing to
                            // recognise, so nothing is written.
                            if (i > 0 && context != null && Objects.equals(context.getResources().getResourceTypeName(i), "layout")) {
                                field3.setInt(pref, layoutRes);
                                this.cachedLayoutResField = field3;
                                return;
                            }
                        } catch (Throwable e3) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries setOrder(), then the cached order field, then the field found by discoverOrderField,
     * then the first non-static int field of the base class, and finally mOrder. A field that
     * works is cached in cachedOrderField for later calls.
     */
    private final void setPrefOrder(Object pref, int order) throws IllegalAccessException {
        try {
            XposedHelpers.callMethod(pref, "setOrder", new Object[]{Integer.valueOf(order)});
            return;
        } catch (Throwable e) {
            Field field = cachedOrderField;
            if (field != null) {
                try {
                    field.setAccessible(true);
                    field.setInt(pref, order);
                    return;
                } catch (Throwable e2) {
                }
            }
            Field discoverOrderField = discoverOrderField(pref);
            if (discoverOrderField != null) {
                try {
                    discoverOrderField.setAccessible(true);
                    discoverOrderField.setInt(pref, order);
                    cachedOrderField = discoverOrderField;
                    return;
                } catch (Throwable e2) {
                }
            }
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            Field field3 = null;
            Field[] declaredFields = preferenceClassOf != null ? preferenceClassOf.getDeclaredFields() : null;
            if (declaredFields != null) {
                int length = declaredFields.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Field field4 = declaredFields[i];
                    if (!Modifier.isStatic(field4.getModifiers()) && Objects.equals(field4.getType(), int.class)) {
                        field3 = field4;
                        break;
                    }
                    i++;
                }
            }
            if (field3 != null) {
                try {
                    field3.setAccessible(true);
                    field3.setInt(pref, order);
                    cachedOrderField = field3;
                    return;
                } catch (Throwable e2) {
                }
            }
            try {
                XposedHelpers.setIntField(pref, "mOrder", order);
            } catch (Throwable e2) {
            }
        }
    }

    private final void setPrefSummary(Object pref, CharSequence summary) {
        Field[] declaredFields;
        try {
            XposedHelpers.callMethod(pref, "setSummary", new Object[]{summary});
            return;
        } catch (Throwable e) {
            // Collects the fields typed exactly CharSequence, in declaration order. With fewer
            // than two of them, only mSummary is tried.
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            Field field = null;
            if (preferenceClassOf != null && (declaredFields = preferenceClassOf.getDeclaredFields()) != null) {
                ArrayList<Field> arrayList = new ArrayList<>();
                for (Field field2 : declaredFields) {
                    if (Objects.equals(field2.getType(), CharSequence.class)) {
                        arrayList.add(field2);
                    }
                }
                // The second CharSequence field is taken as the summary (the first is the title)
                field = arrayList.size() > 1 ? arrayList.get(1) : null;
            }
            if (field != null) {
                try {
                    field.setAccessible(true);
                    field.set(pref, summary);
                    return;
                } catch (Throwable e2) {
                }
            }
            try {
                XposedHelpers.setObjectField(pref, "mSummary", summary);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Tries setTitle(), then the first field typed exactly CharSequence (the counterpart of
     * setPrefSummary's choice of the second one), then mTitle.
     */
    private final void setPrefTitle(Object pref, CharSequence title) {
        try {
            XposedHelpers.callMethod(pref, "setTitle", new Object[]{title});
            return;
        } catch (Throwable e) {
            Class<?> preferenceClassOf = preferenceClassOf(pref);
            Field field = null;
            Field[] declaredFields = preferenceClassOf != null ? preferenceClassOf.getDeclaredFields() : null;
            if (declaredFields != null) {
                int length = declaredFields.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Field field2 = declaredFields[i];
                    if (Objects.equals(field2.getType(), CharSequence.class)) {
                        field = field2;
                        break;
                    }
                    i++;
                }
            }
            if (field != null) {
                try {
                    field.setAccessible(true);
                    field.set(pref, title);
                    return;
                } catch (Throwable e2) {
                }
            }
            try {
                XposedHelpers.setObjectField(pref, "mTitle", title);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Delegates to SettingsBuilder, so every title hook in handleLoadPackage goes through one
     * update path.
     */
    final void updateActivityTitle(Activity activity) {
        SettingsBuilder.INSTANCE.updateActivityTitle(activity);
    }

    /**
     * Each hook sits in its own try, so one missing class or member does not stop the others from
     * being installed. Nothing is done for packages other than Settings.
     */
    @Override // com.alrarex.nothingos.hooks.HookModule
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam, final Prefs prefs) {
        if (Objects.equals(lpparam.packageName, "com.android.settings")) {
            try {
                // Chains a default uncaught-exception handler that writes Settings crashes to the
                // Xposed log and then hands them to the previous handler, so normal crash handling
                // still happens.
                final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                    XposedBridge.log("NothingTweaks: [CRASH in Settings] Thread '" + thread.getName() + "': " + throwable.getClass().getName() + ": " + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
                    if (uncaughtExceptionHandler != null) {
                        uncaughtExceptionHandler.uncaughtException(thread, throwable);
                    }
                });
            } catch (Throwable e) {
            }
            // Every remaining hook is installed only when the homepage fragment class exists.
            // Without it, handleLoadPackage only sets the crash handler.
            Class<?> topLevelSettingsClass = XposedHelpers.findClassIfExists("com.android.settings.homepage.TopLevelSettings", lpparam.classLoader);
            if (topLevelSettingsClass != null) {
                // Hook boolean(String) methods of the helper types referenced by the homepage preferences
                try {
                    List<String> homepageClassNames = Arrays.asList("com.nothing.settings.widget.NtHomepagePreference", "com.android.settings.widget.HomepagePreference");
                    final HashSet<Method> hashSet = new HashSet<>();
                    Iterator<String> it = homepageClassNames.iterator();
                    while (it.hasNext()) {
                        Class<?> homepagePreferenceClass = XposedHelpers.findClassIfExists(it.next(), lpparam.classLoader);
                        if (homepagePreferenceClass != null) {
                            // For each homepage preference class, collects the types of its fields
                            // up the chain that are not primitive, not View, not the class itself
                            // or a subtype, and not in the android, androidx, java or kotlin
                            // packages. A type without a package counts as the empty name and is
                            // kept.
                            LinkedHashSet<Class<?>> linkedHashSet = new LinkedHashSet<>();
                            Class<?> cls = homepagePreferenceClass;
                            while (cls != null && !cls.equals(Object.class)) {
                                for (Field field : cls.getDeclaredFields()) {
                                    Class<?> type = field.getType();
                                    if (!type.isPrimitive() && !type.equals(View.class) && !homepagePreferenceClass.isAssignableFrom(type)) {
                                        String str = null;
                                        Package typePackage = type.getPackage();
                                        if (typePackage != null) {
                                            str = typePackage.getName();
                                        }
                                        if (str == null) {
                                            str = "";
                                        }
                                        if (!str.startsWith("android.") && !str.startsWith("androidx.") && !str.startsWith("java.") && !str.startsWith("kotlin.")) {
                                            linkedHashSet.add(type);
                                        }
                                    }
                                }
                                cls = cls.getSuperclass();
                            }
                            Iterator<Class<?>> it2 = linkedHashSet.iterator();
                            while (it2.hasNext()) {
                                Class<?> cls2 = it2.next();
                                LinkedHashSet<Method> linkedHashSet2 = new LinkedHashSet<>();
                                // Gathers the public methods and the declared methods up the chain
                                // of each collected type, without duplicates. It hooks each
                                // non-abstract boolean(String) method once, and hashSet prevents a
                                // second hook across both homepage classes.
                                Method[] methods = cls2.getMethods();
                                linkedHashSet2.addAll(Arrays.asList(methods));
                                Class<?> cls3 = cls2;
                                while (cls3 != null && !cls3.equals(Object.class)) {
                                    Method[] declaredMethods = cls3.getDeclaredMethods();
                                    linkedHashSet2.addAll(Arrays.asList(declaredMethods));
                                    cls3 = cls3.getSuperclass();
                                }
                                Iterator<Method> it3 = linkedHashSet2.iterator();
                                while (it3.hasNext()) {
                                    Method method2 = it3.next();
                                    if (!Modifier.isAbstract(method2.getModifiers()) && Objects.equals(method2.getReturnType(), boolean.class) && method2.getParameterTypes().length == 1 && Objects.equals(method2.getParameterTypes()[0], String.class) && hashSet.add(method2)) {
                                        XposedBridge.hookMethod(method2, new TweaksKeyResultHook());
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                try {
                    // Hooks every onPreferenceTreeClick overload of the homepage fragment class.
                    XposedBridge.hookAllMethods(topLevelSettingsClass, "onPreferenceTreeClick", new TweaksPreferenceClickHook(topLevelSettingsClass, this));
                } catch (Throwable e) {
                }
                // Finds Preference.onBindViewHolder by name among the public methods. Failing
                // that, it takes the first declared void method whose single parameter passes
                // isViewHolderClass.
                Class<?> preferenceClass = XposedHelpers.findClassIfExists("androidx.preference.Preference", lpparam.classLoader);
                if (preferenceClass != null) {
                    try {
                        Method[] methods2 = preferenceClass.getMethods();
                        Method method3 = null;
                        for (Method method4 : methods2) {
                            if (Objects.equals(method4.getName(), "onBindViewHolder")) {
                                method3 = method4;
                                break;
                            }
                        }
                        if (method3 == null) {
                            Method[] declaredMethods2 = preferenceClass.getDeclaredMethods();
                            for (Method method6 : declaredMethods2) {
                                if (Objects.equals(method6.getReturnType(), void.class) && method6.getParameterTypes().length == 1) {
                                    Class<?> cls4 = method6.getParameterTypes()[0];
                                    if (isViewHolderClass(cls4)) {
                                        method3 = method6;
                                        break;
                                    }
                                }
                            }
                        }
                        if (method3 != null) {
                            XposedBridge.hookMethod(method3, new TweaksRowBindHook(this));
                        }
                    } catch (Throwable e) {
                    }
                }
                // Hooks every getTargetFragment overload of the Settings Utils class.
                Class<?> utilsClass = XposedHelpers.findClassIfExists("com.android.settings.Utils", lpparam.classLoader);
                if (utilsClass != null) {
                    try {
                        XposedBridge.hookAllMethods(utilsClass, "getTargetFragment", new TweaksTargetFragmentHook(lpparam, this));
                    } catch (Throwable e) {
                    }
                }
                // This fragment class's lifecycle hosts the module screen. Each hook below acts
                // only when the fragment's arguments carry is_nothing_tweaks, so its normal use is
                // left alone.
                Class<?> testingSettingsClass = XposedHelpers.findClassIfExists("com.android.settings.TestingSettings", lpparam.classLoader);
                if (testingSettingsClass != null) {
                    try {
                        // After onCreate, it sets the activity title, then builds the module's
                        // preference screen into this fragment and adjusts the list padding. The
                        // build is guarded, so a failure there does not propagate out of onCreate.
                        XposedHelpers.findAndHookMethod(testingSettingsClass, "onCreate", Bundle.class, new XC_MethodHook() {
                            public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object thisObject = param.thisObject;
                                Object callMethod = XposedHelpers.callMethod(thisObject, "getArguments", new Object[0]);
                                Bundle bundle = callMethod instanceof Bundle ? (Bundle) callMethod : null;
                                if (bundle == null || !bundle.getBoolean("is_nothing_tweaks", false)) {
                                    return;
                                }
                                Object callMethod2 = XposedHelpers.callMethod(thisObject, "getActivity", new Object[0]);
                                Activity activity = callMethod2 instanceof Activity ? (Activity) callMethod2 : null;
                                if (activity != null) {
                                    SettingsHooks.this.updateActivityTitle(activity);
                                }
                                try {
                                    SettingsBuilder settingsBuilder = SettingsBuilder.INSTANCE;
                                    ClassLoader classLoader = lpparam.classLoader;
                                    settingsBuilder.buildPreferenceScreen(thisObject, classLoader);
                                    settingsBuilder.adjustRecyclerViewPadding(thisObject);
                                } catch (Throwable e) {
                                }
                            }
                        });
                    } catch (Throwable e) {
                    }
                    try {
                        hookDeclaredOrAll(testingSettingsClass, "onViewCreated", new Class[]{View.class, Bundle.class}, new TweaksViewCreatedHook());
                    } catch (Throwable e) {
                    }
                    try {
                        // onResume and onStart apply the title and padding again, since the host
                        // may reset them after onCreate.
                        hookDeclaredOrAll(testingSettingsClass, "onResume", new Class[0], new XC_MethodHook() {
                            public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object obj = param.thisObject;
                                Object callMethod = XposedHelpers.callMethod(obj, "getArguments", new Object[0]);
                                Bundle bundle = callMethod instanceof Bundle ? (Bundle) callMethod : null;
                                if (bundle == null || !bundle.getBoolean("is_nothing_tweaks", false)) {
                                    return;
                                }
                                Object callMethod2 = XposedHelpers.callMethod(obj, "getActivity", new Object[0]);
                                Activity activity = callMethod2 instanceof Activity ? (Activity) callMethod2 : null;
                                if (activity != null) {
                                    SettingsHooks.this.updateActivityTitle(activity);
                                }
                                SettingsBuilder settingsBuilder = SettingsBuilder.INSTANCE;
                                settingsBuilder.adjustRecyclerViewPadding(obj);
                            }
                        });
                    } catch (Throwable e) {
                    }
                    try {
                        hookDeclaredOrAll(testingSettingsClass, "onStart", new Class[0], new XC_MethodHook() {
                            public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object obj = param.thisObject;
                                Object callMethod = XposedHelpers.callMethod(obj, "getArguments", new Object[0]);
                                Bundle bundle = callMethod instanceof Bundle ? (Bundle) callMethod : null;
                                if (bundle == null || !bundle.getBoolean("is_nothing_tweaks", false)) {
                                    return;
                                }
                                Object callMethod2 = XposedHelpers.callMethod(obj, "getActivity", new Object[0]);
                                Activity activity = callMethod2 instanceof Activity ? (Activity) callMethod2 : null;
                                if (activity != null) {
                                    SettingsHooks.this.updateActivityTitle(activity);
                                }
                                SettingsBuilder settingsBuilder = SettingsBuilder.INSTANCE;
                                settingsBuilder.adjustRecyclerViewPadding(obj);
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
                Class<?> settingsActivityClass = XposedHelpers.findClassIfExists("com.android.settings.SettingsActivity", lpparam.classLoader);
                if (settingsActivityClass != null) {
                    try {
                        // For the generic settings activity, it checks the intent's boolean marker
                        // directly and updates the title only then.
                        hookDeclaredOrAll(settingsActivityClass, "onResume", new Class[0], new XC_MethodHook() {
                            public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object thisObject = param.thisObject;
                                Activity activity = thisObject instanceof Activity ? (Activity) thisObject : null;
                                if (activity == null) {
                                    return;
                                }
                                Intent intent = activity.getIntent();
                                if (intent == null || !intent.getBooleanExtra("is_nothing_tweaks", false)) {
                                    return;
                                }
                                SettingsHooks.this.updateActivityTitle(activity);
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
                Class<?> settingsBaseActivityClass = XposedHelpers.findClassIfExists("com.android.settings.core.SettingsBaseActivity", lpparam.classLoader);
                if (settingsBaseActivityClass != null) {
                    try {
                        // Before setTitle(int) on the module's host, it skips the original call
                        // and sets the string title instead, so a resource title does not replace
                        // it.
                        XposedHelpers.findAndHookMethod(settingsBaseActivityClass, "setTitle", int.class, new XC_MethodHook() {
                            public void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object thisObject = param.thisObject;
                                Activity activity = thisObject instanceof Activity ? (Activity) thisObject : null;
                                if (activity == null || !SettingsHooks.this.isNothingTweaksActivity(activity)) {
                                    return;
                                }
                                param.setResult(null);
                                XposedHelpers.callMethod(activity, "setTitle", new Object[]{"Nothing Tweaks"});
                            }
                        });
                    } catch (Throwable e) {
                    }
                    try {
                        // Before setTitle(CharSequence) on the host, it replaces any title other
                        // than exactly the module's own, including null, with that title.
                        // Afterwards updateActivityTitle runs.
                        XposedHelpers.findAndHookMethod(settingsBaseActivityClass, "setTitle", CharSequence.class, new XC_MethodHook() {
                            public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object thisObject = param.thisObject;
                                Activity activity = thisObject instanceof Activity ? (Activity) thisObject : null;
                                if (activity == null || !SettingsHooks.this.isNothingTweaksActivity(activity)) {
                                    return;
                                }
                                SettingsHooks.this.updateActivityTitle(activity);
                            }

                            public void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
                                Object thisObject = param.thisObject;
                                Activity activity = thisObject instanceof Activity ? (Activity) thisObject : null;
                                if (activity == null || !SettingsHooks.this.isNothingTweaksActivity(activity)) {
                                    return;
                                }
                                Object[] args = param.args;
                                Object obj = args.length > 0 ? args[0] : null;
                                CharSequence charSequence = obj instanceof CharSequence ? (CharSequence) obj : null;
                                if (charSequence == null || charSequence.toString().contains("Testing") || !Objects.equals(charSequence.toString(), "Nothing Tweaks")) {
                                    param.args[0] = "Nothing Tweaks";
                                }
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
                try {
                    // Hooks onCreatePreferences(Bundle, String) of the homepage fragment by its
                    // exact signature.
                    XposedHelpers.findAndHookMethod(topLevelSettingsClass, "onCreatePreferences", Bundle.class, String.class, new CreatePreferencesInjectHook(this, lpparam, prefs));
                } catch (Throwable e) {
                }
                try {
                    // onResume, onStart and refreshDashboardTiles of the homepage are hooked as
                    // well, so injection can run again each time the homepage is shown or
                    // refreshed.
                    hookDeclaredOrAll(topLevelSettingsClass, "onResume", new Class[0], new ResumeInjectHook(topLevelSettingsClass, this, lpparam, prefs));
                } catch (Throwable e) {
                }
                try {
                    hookDeclaredOrAll(topLevelSettingsClass, "onStart", new Class[0], new StartInjectHook(topLevelSettingsClass, this, lpparam, prefs));
                } catch (Throwable e) {
                }
                try {
                    hookDeclaredOrAll(topLevelSettingsClass, "refreshDashboardTiles", new Class[]{String.class}, new RefreshTilesInjectHook(topLevelSettingsClass, this, lpparam, prefs));
                } catch (Throwable e) {
                }
                // Also hooks onStart of the homepage activity, when that class exists.
                Class<?> homepageActivityClass = XposedHelpers.findClassIfExists("com.android.settings.homepage.SettingsHomepageActivity", lpparam.classLoader);
                if (homepageActivityClass != null) {
                    try {
                        hookDeclaredOrAll(homepageActivityClass, "onStart", new Class[0], new HomepageStartInjectHook(homepageActivityClass, this, lpparam, prefs));
                    } catch (Throwable e) {
                    }
                }
                // Re-inject into the last active top-level fragment whenever prefs change
                prefs.addListener(() -> {
                    WeakReference<Object> weakReference = lastActiveFragment;
                    if (weakReference != null) {
                        // The fragment may already have been collected, and then the change is
                        // ignored until a hook runs again.
                        final Object fragment = weakReference.get();
                        if (fragment != null) {
                            try {
                                // Injection touches preferences and views, so it is posted to the
                                // main looper whichever thread the listener fires on.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(() -> {
                                    try {
                                        ClassLoader classLoader = lpparam.classLoader;
                                        injectNothingTweaksPreference(fragment, classLoader, prefs);
                                    } catch (Throwable e) {
                                    }
                                });
                            } catch (Throwable e) {
                            }
                        }
                    }
                    // The listener's type returns kotlin Unit, so the lambda returns
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Holder exposed as the static Companion field. It has only a private constructor and no
     * members.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

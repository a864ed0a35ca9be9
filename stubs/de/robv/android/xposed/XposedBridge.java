// Plain stand-in for the Xposed framework host (not the real framework), used to compile and run
// the module on the JVM/Robolectric.
// A JVM cannot intercept calls, so hooks are only recorded here; the host runs a hooked member
// through invokeHooked, which calls the callbacks around the original the way the framework would.
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new LinkedHashMap<>();

    private XposedBridge() {}

    public static void log(String text) {
        System.out.println("Xposed: " + text);
    }

    public static synchronized void hookMethod(Member hookMethod, XC_MethodHook callback) {
        HOOKS.computeIfAbsent(hookMethod, m -> new ArrayList<>()).add(callback);
    }

    public static void hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        for (Method m : hookClass.getDeclaredMethods()) {
            if (m.getName().equals(methodName)) hookMethod(m, callback);
        }
    }

    public static void hookAllConstructors(Class<?> hookClass, XC_MethodHook callback) {
        for (Constructor<?> c : hookClass.getDeclaredConstructors()) hookMethod(c, callback);
    }

    /** Calls the member itself, without hooks; a constructor makes a new instance. */
    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        if (method instanceof Constructor) {
            Constructor<?> c = (Constructor<?>) method;
            c.trySetAccessible();
            return c.newInstance(args);
        }
        Method m = (Method) method;
        m.trySetAccessible();
        return m.invoke(thisObject, args);
    }

    /**
     * Host entry: runs a member as the framework would, with its recorded callbacks around it, and
     * returns its result or throws its throwable. For a constructor pass thisObject null; the new
     * instance becomes param.thisObject for the after callbacks and is returned.
     */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks;
        synchronized (XposedBridge.class) {
            callbacks = new ArrayList<>(HOOKS.getOrDefault(method, Collections.emptyList()));
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        int ran = 0;
        while (ran < callbacks.size() && !param.returnEarly) {
            try {
                callbacks.get(ran++).beforeHookedMethod(param);
            } catch (Throwable t) {
                logError(t);
                param.result = null;
                param.throwable = null;
                param.returnEarly = false;
            }
        }
        if (!param.returnEarly) {
            try {
                Object result = invokeOriginalMethod(method, thisObject, param.args);
                if (method instanceof Constructor) param.thisObject = result;
                else param.result = result;
            } catch (InvocationTargetException e) {
                param.throwable = e.getCause();
            }
        }
        for (int i = ran - 1; i >= 0; i--) {
            Object result = param.result;
            Throwable throwable = param.throwable;
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                logError(t);
                param.result = result;
                param.throwable = throwable;
            }
        }
        if (param.throwable != null) throw param.throwable;
        return method instanceof Constructor ? param.thisObject : param.result;
    }

    /** Host entry: the recorded hooks, member to callbacks in the order they were added. */
    public static synchronized Map<Member, List<XC_MethodHook>> hooks() {
        Map<Member, List<XC_MethodHook>> copy = new LinkedHashMap<>();
        HOOKS.forEach((m, l) -> copy.put(m, List.copyOf(l)));
        return copy;
    }

    /** Host entry: forgets every recorded hook (for tests). */
    public static synchronized void clearHooks() {
        HOOKS.clear();
    }

    private static void logError(Throwable t) {
        System.err.println("Xposed: error in hook callback");
        t.printStackTrace();
    }
}

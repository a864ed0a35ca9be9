// Plain stand-in for the Xposed framework host (not the real framework), used to compile and run
// the module on the JVM/Robolectric.
package de.robv.android.xposed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers reflective helpers on top of XposedBridge: it finds classes, records hooks on methods or
 * constructors by exact parameter types, calls methods or constructors chosen by fitting the
 * runtime arguments, and reads or writes fields found by walking up the superclasses.
 */
public final class XposedHelpers {
    private XposedHelpers() {}

    /** Loads a class through the given loader (this class's loader when null); unchecked error if absent. */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false,
                    classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // In this stub a missing class gives NoClassDefFoundError, whereas the Xposed API
            // throws its own XposedHelpers.ClassNotFoundError.
            throw new NoClassDefFoundError(className);
        }
    }

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return findClass(className, classLoader);
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

    /** The last argument is the callback; the others are parameter types as Class or class name. */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... typesAndCallback) {
        try {
            // In this stub nothing is returned, whereas the Xposed API returns an
            // XC_MethodHook.Unhook for the new hook.
            XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, types(clazz, typesAndCallback)),
                    (XC_MethodHook) typesAndCallback[typesAndCallback.length - 1]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
        }
    }

    public static void findAndHookConstructor(Class<?> clazz, Object... typesAndCallback) {
        try {
            XposedBridge.hookMethod(clazz.getDeclaredConstructor(types(clazz, typesAndCallback)),
                    (XC_MethodHook) typesAndCallback[typesAndCallback.length - 1]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#<init>");
        }
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(findMethod(obj.getClass(), methodName, args), obj, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(findMethod(clazz, methodName, args), null, args);
    }

    public static Object newInstance(Class<?> clazz, Object... args) {
        return invoke(best(Arrays.asList(clazz.getDeclaredConstructors()), args, clazz.getName() + "#<init>"), null, args);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static int getIntField(Object obj, String fieldName) {
        return (Integer) getObjectField(obj, fieldName);
    }

    public static void setIntField(Object obj, String fieldName, int value) {
        setObjectField(obj, fieldName, value);
    }

    public static float getFloatField(Object obj, String fieldName) {
        return (Float) getObjectField(obj, fieldName);
    }

    public static void setBooleanField(Object obj, String fieldName, boolean value) {
        setObjectField(obj, fieldName, value);
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
        try {
            return findField(clazz, fieldName).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    private static Class<?>[] types(Class<?> clazz, Object[] typesAndCallback) {
        Class<?>[] types = new Class<?>[typesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object t = typesAndCallback[i];
            types[i] = t instanceof Class ? (Class<?>) t : findClass((String) t, clazz.getClassLoader());
        }
        return types;
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.trySetAccessible();
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
    }

    /** Methods of that name in the class, its superclasses and its public interface methods. */
    private static Executable findMethod(Class<?> clazz, String methodName, Object[] args) {
        List<Executable> found = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) if (m.getName().equals(methodName)) found.add(m);
        }
        for (Method m : clazz.getMethods()) if (m.getName().equals(methodName)) found.add(m);
        return best(found, args, clazz.getName() + "#" + methodName);
    }

    /** The first candidate the arguments fit, unless a later one has more specific parameter types. */
    private static Executable best(List<? extends Executable> candidates, Object[] args, String what) {
        Executable best = null;
        for (Executable e : candidates) {
            if (fits(e.getParameterTypes(), args)
                    && (best == null || moreSpecific(e.getParameterTypes(), best.getParameterTypes()))) {
                best = e;
            }
        }
        if (best == null) throw new NoSuchMethodError(what);
        return best;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) return false;
        }
        return true;
    }

    private static boolean moreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!wrap(b[i]).isAssignableFrom(wrap(a[i]))) return false;
        }
        return !Arrays.equals(a, b);
    }

    private static Class<?> wrap(Class<?> c) {
        return MethodType.methodType(c).wrap().returnType();
    }

    private static Object invoke(Executable e, Object obj, Object[] args) {
        e.trySetAccessible();
        try {
            return e instanceof Method ? ((Method) e).invoke(obj, args) : ((Constructor<?>) e).newInstance(args);
        } catch (InvocationTargetException ex) {
            // In this stub an unchecked exception or error from the called member is rethrown
            // unwrapped, whereas the Xposed API wraps it in XposedHelpers.InvocationTargetError.
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalAccessError(ex.toString());
        }
    }
}

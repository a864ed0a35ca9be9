/*
 * Replaces the power-button camera gesture with a launch of a user-chosen app, with hooks in two
 * processes. In system_server (package "android") it hooks the gesture launcher, the phone window
 * manager and its power key rule. In SystemUI it caches an activity starter from several
 * constructors and callbacks, and it intercepts every known camera-launch entry point it can find.
 * The intercepting hooks check the prefs, skip the original method, debounce through the shared
 * lastTriggerTime, and post launchAppFromSystemUI to the main thread. That method finds a context
 * and a starter, wakes the screen and starts the app. Each hook is installed in its own try block,
 * so one failed install does not stop the rest, and classes that are not found are skipped.
 */
package com.alrarex.nothingos.hooks;

import android.app.ActivityOptions;
import android.app.AndroidAppHelper;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class PowerButtonHooks implements HookModule {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Debounce window in milliseconds; the SystemUI launch hooks compare against it.
     */
    static final long DEBOUNCE_MS = 600;
    /**
     * Pref key read as the target package name; an empty value disables interception even when the
     * switch is on.
     */
    public static final String KEY_APP = "pref_power_double_tap_app";
    /**
     * Pref key read as the boolean switch that turns interception on; every reader defaults it to
     * false.
     */
    public static final String KEY_CUSTOM_APP = "pref_power_double_tap_custom_app";
    /**
     * Latest activity starter captured by the SystemUI constructor and callback hooks; volatile so
     * a value written by one thread's hook is seen by the main-thread launch.
     */
    private static volatile Object sActivityStarter;
    /**
     * Fallback context for launches when the hooked object carries none, read through getSContext.
     */
    private static volatile Context sContext;
    /**
     * Uptime in milliseconds of the last accepted launch trigger, shared by all SystemUI trigger
     * hooks. Because of this, one press that reaches several hooked entry points launches only
     * once. It is zero until the first trigger.
     */
    static long lastTriggerTime;

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam loadPackageParam, Prefs prefs) {
        // Only system_server and SystemUI get hooks; every other package passes through untouched.
        if (Intrinsics.areEqual(loadPackageParam.packageName, "android")) {
            ClassLoader classLoader = loadPackageParam.classLoader;
            hookSystemServer(classLoader, prefs);
        } else if (Intrinsics.areEqual(loadPackageParam.packageName, "com.android.systemui")) {
            ClassLoader classLoader = loadPackageParam.classLoader;
            hookSystemUI(classLoader, prefs);
        }
    }

    /**
     * Installs the system_server hooks, each in its own try so that a method that fails to hook
     * leaves the others in place; a class that is not found is skipped entirely.
     */
    private final void hookSystemServer(ClassLoader classLoader, Prefs prefs) {
        Class<?> gestureLauncherClass = XposedHelpers.findClassIfExists("com.android.server.GestureLauncherService", classLoader);
        if (gestureLauncherClass != null) {
            try {
                XposedBridge.hookAllMethods(gestureLauncherClass, "isCameraDoubleTapPowerEnabled", new CameraDoubleTapEnabledHook(prefs));
            } catch (Throwable ignored) {
            }
            try {
                XposedBridge.hookAllMethods(gestureLauncherClass, "interceptPowerKeyDown", new GestureLauncherPowerKeyDownHook(prefs));
            } catch (Throwable ignored) {
            }
        }
        Class<?> phoneWindowManagerClass = XposedHelpers.findClassIfExists("com.android.server.policy.PhoneWindowManager", classLoader);
        if (phoneWindowManagerClass != null) {
            try {
                XposedBridge.hookAllMethods(phoneWindowManagerClass, "initSingleKeyGestureRules", new SingleKeyGestureRulesHook(prefs));
            } catch (Throwable ignored) {
            }
            try {
                XposedBridge.hookAllMethods(phoneWindowManagerClass, "updateSettings", new WindowManagerSettingsHook(prefs));
            } catch (Throwable ignored) {
            }
            try {
                XposedBridge.hookAllMethods(phoneWindowManagerClass, "interceptPowerKeyDown", new WindowManagerPowerKeyDownHook(prefs));
            } catch (Throwable ignored) {
            }
            try {
                XposedBridge.hookAllMethods(phoneWindowManagerClass, "getMaxMultiPressPowerCount", new MaxMultiPressPowerCountHook(prefs));
            } catch (Throwable ignored) {
            }
        }
        // The power key rule's onKeyUp is hooked so that single presses can be swallowed while a
        // custom app is configured.
        Class<?> powerKeyRuleClass = XposedHelpers.findClassIfExists("com.android.server.policy.PhoneWindowManager$PowerKeyRule", classLoader);
        if (powerKeyRuleClass != null) {
            try {
                XposedBridge.hookAllMethods(powerKeyRuleClass, "onKeyUp", new PowerKeyRuleKeyUpHook(prefs));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Called from before hooks to stop the hooked camera method: setting any result, even null,
     * makes Xposed skip the original. A method returning boolean gets true, so its caller sees the
     * gesture as handled rather than failed.
     */
    final void consumeCameraMethod(XC_MethodHook.MethodHookParam methodHookParam) {
        Member method = methodHookParam.method;
        Method hookedMethod = null;
        if (method instanceof Method) {
            hookedMethod = (Method) method;
        }
        // Boolean methods report success, everything else is skipped
        if (hookedMethod == null || !Intrinsics.areEqual(hookedMethod.getReturnType(), Boolean.TYPE)) {
            methodHookParam.setResult(null);
        } else {
            methodHookParam.setResult(true);
        }
    }

    /**
     * Installs two groups of SystemUI hooks: some capture an activity starter for later launches,
     * and the rest sit on camera-launch entry points and replace the camera with the chosen app.
     * For the entry points, several candidate class names are tried and every class found is
     * hooked.
     */
    private final void hookSystemUI(ClassLoader classLoader, Prefs prefs) {
        // The starter implementation's constructor hook caches the new instance itself as the
        // starter.
        Class<?> activityStarterClass = XposedHelpers.findClassIfExists("com.android.systemui.statusbar.phone.ActivityStarterImpl", classLoader);
        if (activityStarterClass != null) {
            try {
                XposedBridge.hookAllConstructors(activityStarterClass, new ActivityStarterConstructorHook());
            } catch (Throwable ignored) {
            }
        }
        // mActivityStarter is read both after construction and after start(), so whichever point
        // has the field set supplies it.
        Class<?> centralSurfacesClass = XposedHelpers.findClassIfExists("com.android.systemui.statusbar.phone.CentralSurfacesImpl", classLoader);
        if (centralSurfacesClass != null) {
            try {
                XposedBridge.hookAllConstructors(centralSurfacesClass, new CentralSurfacesConstructorHook());
                XposedBridge.hookAllMethods(centralSurfacesClass, "start", new CentralSurfacesStartHook());
            } catch (Throwable ignored) {
            }
        }
        // addCallback is hooked to read the starter off registered callbacks, and the camera
        // gesture method is hooked to intercept the launch.
        Class<?> commandQueueClass = XposedHelpers.findClassIfExists("com.android.systemui.statusbar.CommandQueue", classLoader);
        if (commandQueueClass != null) {
            try {
                XposedBridge.hookAllMethods(commandQueueClass, "addCallback", new CommandQueueAddCallbackHook());
            } catch (Throwable ignored) {
            }
            try {
                XposedBridge.hookAllMethods(commandQueueClass, "onCameraLaunchGestureDetected", new CommandQueueCameraGestureHook(prefs, classLoader));
            } catch (Throwable e) {
                // Unlike the other install failures in this class, this one is logged.
                ErrorLog.log("NothingTweaks: [PowerButton] Failed to hook CommandQueue: ", e.getMessage());
            }
        }
        // All three names are tried and each class found is hooked; the shared debounce keeps a
        // press that reaches more than one of them from launching twice.
        for (String className : CollectionsKt.listOf(new String[]{"com.android.systemui.statusbar.phone.CentralSurfacesImpl", "com.android.systemui.statusbar.phone.CentralSurfaces", "com.android.systemui.statusbar.phone.StatusBar"})) {
            Class<?> statusBarClass = XposedHelpers.findClassIfExists(className, classLoader);
            if (statusBarClass != null) {
                try {
                    XposedBridge.hookAllMethods(statusBarClass, "onCameraLaunchGestureDetected", new StatusBarCameraGestureHook(prefs, classLoader));
                } catch (Throwable ignored) {
                }
            }
        }
        // These hooks go through consumeCameraMethod, so a boolean launchCamera reports true
        // instead of being left with a null result.
        for (String className : CollectionsKt.listOf(new String[]{"com.android.systemui.camera.CameraGestureHelper", "com.android.systemui.shade.CameraLauncher", "com.android.systemui.statusbar.phone.CameraLauncher"})) {
            Class<?> cameraClass = XposedHelpers.findClassIfExists(className, classLoader);
            if (cameraClass != null) {
                try {
                    XposedBridge.hookAllMethods(cameraClass, "launchCamera", new LaunchCameraHook(prefs, this, classLoader));
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts the intent through the starter's postStartActivityDismissingKeyguard and returns
         * whether a call went through. The exact (Intent, int 0) form is tried first. If that
         * throws, the first public overload whose first parameter is an Intent is called with the
         * other arguments defaulted: int 0, boolean false, anything else null. For example, an
         * overload (Intent, int, boolean, Object) gets [intent, 0, false, null]. A primitive
         * parameter of any other type gets null, which invoke rejects, so the method returns
         * false.
         */
        private final boolean callActivityStarterDismissKeyguard(Object starter, Intent intent) {
            try {
                XposedHelpers.callMethod(starter, "postStartActivityDismissingKeyguard", intent, 0);
                return true;
            } catch (Throwable e) {
                try {
                    // Look for any overload whose first parameter is an Intent
                    Method[] methods = starter.getClass().getMethods();
                    int length = methods.length;
                    int i = 0;
                    Method method;
                    while (true) {
                        // Reaching the end without a match leaves method null, which signals that
                        // no usable overload exists.
                        if (i >= length) {
                            method = null;
                            break;
                        }
                        method = methods[i];
                        if (Intrinsics.areEqual(method.getName(), "postStartActivityDismissingKeyguard")) {
                            Class<?>[] parameterTypes = method.getParameterTypes();
                            if (parameterTypes.length != 0 && Intrinsics.areEqual(method.getParameterTypes()[0], Intent.class)) {
                                break;
                            }
                        }
                        i++;
                    }
                    if (method == null) {
                        return false;
                    }
                    Object[] args = new Object[method.getParameterCount()];
                    args[0] = intent;
                    int parameterCount = method.getParameterCount();
                    for (int index = 1; index < parameterCount; index++) {
                        Class<?> type = method.getParameterTypes()[index];
                        args[index] = Intrinsics.areEqual(type, Integer.TYPE) ? 0 : Intrinsics.areEqual(type, Boolean.TYPE) ? false : null;
                    }
                    // setAccessible lets the call through even when the declaring class itself is
                    // not public.
                    method.setAccessible(true);
                    method.invoke(starter, args);
                    return true;
                } catch (Throwable ignored) {
                    return false;
                }
            }
        }

        /**
         * Uses the same fallback scheme as the dismissing variant, but the exact call is
         * startActivity(intent, true) and defaulted booleans become true rather than false. For
         * example, an overload (Intent, boolean, int) is called with [intent, true, 0]. Returns
         * false when no overload fits or the call throws.
         */
        private final boolean callActivityStarterStartActivity(Object starter, Intent intent) {
            try {
                XposedHelpers.callMethod(starter, "startActivity", intent, true);
                return true;
            } catch (Throwable e) {
                try {
                    // Look for any overload whose first parameter is an Intent
                    Method[] methods = starter.getClass().getMethods();
                    int length = methods.length;
                    int i = 0;
                    Method method;
                    while (true) {
                        if (i >= length) {
                            method = null;
                            break;
                        }
                        method = methods[i];
                        if (Intrinsics.areEqual(method.getName(), "startActivity")) {
                            Class<?>[] parameterTypes = method.getParameterTypes();
                            if (parameterTypes.length != 0 && Intrinsics.areEqual(method.getParameterTypes()[0], Intent.class)) {
                                break;
                            }
                        }
                        i++;
                    }
                    if (method == null) {
                        return false;
                    }
                    Object[] args = new Object[method.getParameterCount()];
                    args[0] = intent;
                    int parameterCount = method.getParameterCount();
                    for (int index = 1; index < parameterCount; index++) {
                        Class<?> type = method.getParameterTypes()[index];
                        args[index] = Intrinsics.areEqual(type, Boolean.TYPE) ? true : Intrinsics.areEqual(type, Integer.TYPE) ? 0 : null;
                    }
                    method.setAccessible(true);
                    method.invoke(starter, args);
                    return true;
                } catch (Throwable ignored) {
                    return false;
                }
            }
        }

        /**
         * Plays a predefined haptic click only when the device has a vibrator; any error is
         * swallowed so that feedback never blocks the launch.
         */
        private final void vibrateClick(Context context) {
            try {
                Object systemService = context.getSystemService(Context.VIBRATOR_SERVICE);
                Vibrator vibrator = systemService instanceof Vibrator ? (Vibrator) systemService : null;
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                }
            } catch (Throwable ignored) {
            }
        }

        public final Context getSContext() {
            return PowerButtonHooks.sContext;
        }

        private Companion() {
        }

        public final void setSContext(Context context) {
            PowerButtonHooks.sContext = context;
        }

        public final Object getSActivityStarter() {
            return PowerButtonHooks.sActivityStarter;
        }

        public final void setSActivityStarter(Object starter) {
            PowerButtonHooks.sActivityStarter = starter;
        }

        /**
         * Runs on the main thread after a trigger hook posts it; target is the hooked SystemUI
         * object. The context is resolved in this order: the target's mContext field, its context
         * field, the target itself if it is a Context, the cached sContext, then the current
         * application. If none is found it returns before any feedback or launch.
         */
        public final void launchAppFromSystemUI(Object target, String appName, ClassLoader classLoader) {
            Context context;
            try {
                Object contextField = XposedHelpers.getObjectField(target, "mContext");
                context = contextField instanceof Context ? (Context) contextField : null;
            } catch (Throwable e) {
                try {
                    Object contextField = XposedHelpers.getObjectField(target, "context");
                    context = contextField instanceof Context ? (Context) contextField : null;
                } catch (Throwable ignored) {
                    context = null;
                }
            }
            // A field that exists but does not hold a Context counts as missing, just like a
            // lookup that throws.
            if (context == null) {
                if (target instanceof Context) {
                    context = (Context) target;
                } else {
                    context = null;
                }
                if (context == null) {
                    context = getSContext();
                    if (context == null) {
                        context = AndroidAppHelper.currentApplication();
                        if (context == null) {
                            return;
                        }
                    }
                }
            }
            // The click plays before the launch intent is checked, so it also sounds when the
            // package has no launcher activity.
            vibrateClick(context);
            // Null when the package is not installed or has no launcher entry; in that case
            // nothing is launched.
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(appName);
            if (launchIntentForPackage != null) {
                // NEW_TASK | CLEAR_TOP | RESET_TASK_IF_NEEDED
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Starter lookup order: the cached sActivityStarter, then
                // Dependency.get(ActivityStarter), then the target's mActivityStarter or
                // activityStarter field, then the same fields on each entry of the target's
                // mCallbacks list. The first non-null result wins.
                Object starter = getSActivityStarter();
                if (starter == null) {
                    try {
                        Class<?> dependencyClass = XposedHelpers.findClassIfExists("com.android.systemui.Dependency", classLoader);
                        Class<?> starterClass = XposedHelpers.findClassIfExists("com.android.systemui.plugins.ActivityStarter", classLoader);
                        starter = dependencyClass != null && starterClass != null
                                ? XposedHelpers.callStaticMethod(dependencyClass, "get", starterClass) : null;
                    } catch (Throwable ignored) {
                    }
                    if (starter == null) {
                        try {
                            starter = XposedHelpers.getObjectField(target, "mActivityStarter");
                        } catch (Throwable e) {
                            try {
                                starter = XposedHelpers.getObjectField(target, "activityStarter");
                            } catch (Throwable ignored) {
                                starter = null;
                            }
                        }
                        if (starter == null) {
                            // Ask the registered callbacks for their activity starter
                            try {
                                Object callbacksField = XposedHelpers.getObjectField(target, "mCallbacks");
                                ArrayList<?> callbacks = callbacksField instanceof ArrayList ? (ArrayList<?>) callbacksField : null;
                                if (callbacks != null) {
                                    Iterator<?> iterator = callbacks.iterator();
                                    while (iterator.hasNext()) {
                                        Object callback = iterator.next();
                                        if (callback != null) {
                                            try {
                                                starter = XposedHelpers.getObjectField(callback, "mActivityStarter");
                                            } catch (Throwable e) {
                                                try {
                                                    starter = XposedHelpers.getObjectField(callback, "activityStarter");
                                                } catch (Throwable ignored) {
                                                    starter = null;
                                                }
                                            }
                                            // The first callback that yields a starter ends the
                                            // scan; later callbacks are not read.
                                            if (starter != null) {
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    starter = null;
                                }
                            } catch (Throwable e) {
                                starter = null;
                            }
                        }
                    }
                }
                // A screen that is not interactive is woken first: the three-argument wakeUp is
                // tried, and the one-argument form is used if that call throws.
                Object powerService = context.getSystemService("power");
                PowerManager powerManager = powerService instanceof PowerManager ? (PowerManager) powerService : null;
                if (powerManager != null && !powerManager.isInteractive()) {
                    try {
                        XposedHelpers.callMethod(powerManager, "wakeUp", SystemClock.uptimeMillis(), 4, "AppLaunch");
                    } catch (Throwable e) {
                        try {
                            XposedHelpers.callMethod(powerManager, "wakeUp", SystemClock.uptimeMillis());
                        } catch (Throwable ignored) {
                        }
                    }
                }
                Object keyguardService = context.getSystemService("keyguard");
                KeyguardManager keyguardManager = null;
                if (keyguardService instanceof KeyguardManager) {
                    keyguardManager = (KeyguardManager) keyguardService;
                }
                boolean locked;
                // With no KeyguardManager available, the device is treated as unlocked.
                if (keyguardManager != null) {
                    locked = keyguardManager.isKeyguardLocked();
                } else {
                    locked = false;
                }
                // Fall back to a plain context launch when the activity starter can't do it
                if (starter == null
                        || ((locked || !callActivityStarterStartActivity(starter, launchIntentForPackage))
                        && !callActivityStarterDismissKeyguard(starter, launchIntentForPackage)
                        && !callActivityStarterStartActivity(starter, launchIntentForPackage))) {
                    // Reached when no starter was found or every starter call failed. When
                    // unlocked, the order is startActivity, then the dismissing call, then
                    // startActivity again. When locked, the first startActivity is skipped so the
                    // keyguard-dismissing call goes first. For example, on a locked device whose
                    // starter accepts the dismissing call, the context launch below never runs.
                    ActivityOptions makeBasic = ActivityOptions.makeBasic();
                    try {
                        // Applied reflectively and ignored when the call throws, so the options
                        // still work where this setter does not exist.
                        XposedHelpers.callMethod(makeBasic, "setPendingIntentBackgroundActivityStartMode", 1);
                    } catch (Throwable ignored) {
                    }
                    try {
                        // If starting with the options bundle throws, the plain call is tried
                        // before the failure is logged.
                        context.startActivity(launchIntentForPackage, makeBasic.toBundle());
                    } catch (Throwable e) {
                        try {
                            context.startActivity(launchIntentForPackage);
                        } catch (Throwable launchError) {
                            ErrorLog.log("NothingTweaks: [PowerButton] Launch failed: ", launchError.getMessage());
                        }
                    }
                }
            }
        }
    }
}

/*
 * Intercepts Essential Key events in the system server, turns them into single, double, triple or
 * long press gestures, and runs the action stored in preferences for each gesture. The hook in
 * EssentialKeyRecordHook cancels each original call and posts a copy of the event to a
 * private handler thread. There, handleKeyEventOnThread counts presses and arms two timers, and
 * their runnables or a third press lead to executeGesture or the long press path. Gestures set to
 * "default" are replayed into the original onRecord through the saved method and target, so stock
 * behaviour still happens; other values go to executeCustomAction. All gesture state is touched
 * only on the handler thread.
 */
package com.alrarex.nothingos.hooks;

import android.app.ActivityOptions;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Member;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static de.robv.android.xposed.XposedBridge.hookAllMethods;
import static de.robv.android.xposed.XposedBridge.invokeOriginalMethod;
import static de.robv.android.xposed.XposedBridge.log;
import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClassIfExists;
import static de.robv.android.xposed.XposedHelpers.getStaticObjectField;
import static de.robv.android.xposed.XposedHelpers.newInstance;

public final class EssentialKeyHooks implements HookModule {

    /**
     * Window after an UP in which another DOWN continues the same press sequence; when it expires,
     * onMultiPressTimeout resolves one or two presses.
     */
    private static final long MULTI_PRESS_TIMEOUT_MS = 280L;

    /**
     * Hold time after the first DOWN of a sequence before onLongPressTimeout treats it as a long
     * press; later presses in a sequence never arm this timer.
     */
    private static final long LONG_PRESS_TIMEOUT_MS = 500L;

    public static final Companion Companion = new Companion();

    /**
     * Looper for all gesture timing and replay work, kept off the thread that calls onRecord.
     */
    private final HandlerThread thread = new HandlerThread("NothingTweaks-EssentialKey");

    /**
     * Package-private so the hook can post copied events to it; built on the looper of the thread
     * started in the constructor.
     */
    final Handler handler;

    /**
     * Set in handleLoadPackage and read on every intercepted event to decide whether to intercept.
     */
    Prefs prefs;

    private ClassLoader classLoader;

    /**
     * Filled lazily by getSystemContext on the first successful lookup and reused afterwards.
     */
    private volatile Context cachedContext;

    /**
     *  Available custom actions an Essential Key gesture can trigger. The "app"
     *  action additionally reads a package name from the preferences.
     */
    public static final String ACTION_NONE = "none";

    public static final String ACTION_FLASHLIGHT = "flashlight";

    public static final String ACTION_RINGER = "ringer";

    public static final String ACTION_SCREENSHOT = "screenshot";

    public static final String ACTION_APP = "app";

    public static final String ACTION_DEFAULT = "default";

    /**
     * Number of completed presses (UPs) in the current sequence; it reaches at most 3 before the
     * sequence is resolved and reset to 0.
     */
    private int pressCount;

    /**
     * True once the long press timer has fired for the held key, so the matching UP ends the
     * sequence instead of counting as a press.
     */
    private boolean longPressFired;

    /**
     * True only when the long press was replayed to the original method, so its UP must be
     * replayed too.
     */
    private boolean longPressReplayActive;

    /**
     * DOWN of the latest press; its key code, scan code and device id are reused for replayed
     * events.
     */
    private KeyEvent lastDownEvent;

    /**
     * Original onRecord method and receiver, recorded by the hook on each intercepted call;
     * volatile because they are written on the calling thread and read on the handler thread.
     * Replays do nothing while either is null.
     */
    volatile Member origMethod;

    volatile Object origTarget;

    /**
     * SystemUI's torch state, kept from the torch callback so each broadcast flips it.
     */
    private volatile boolean torchOn;

    public EssentialKeyHooks() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam,
                                  Prefs prefs) {
        // SystemUI only receives the flashlight action's broadcast.
        if ("com.android.systemui".equals(lpparam.packageName)) {
            hookTorchReceiver();
            return;
        }
        // Only the system server process, loaded as package "android", is hooked.
        if (!"android".equals(lpparam.packageName)) return;
        this.prefs = prefs;
        this.classLoader = lpparam.classLoader;
        hookKeyImpl(lpparam.classLoader);
    }

    /**
     * Hook NtEssentialKeyImpl.onRecord to intercept the Essential Key.
     */
    private void hookKeyImpl(ClassLoader classLoader) {
        Class<?> impl = findClassIfExists(
                "com.android.server.wm.NtEssentialKeyImpl", classLoader);
        // If the class cannot be found, the method logs and returns, leaving key handling
        // untouched.
        if (impl == null) {
            log("NothingTweaks: [EssentialKey] NtEssentialKeyImpl not found, skipping hook");
            return;
        }

        try {
            // hookAllMethods hooks every overload named onRecord; the hook ignores calls whose
            // first argument is not a KeyEvent.
            hookAllMethods(impl, "onRecord", new EssentialKeyRecordHook(this));
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Failed to hook onRecord: " + t.getMessage());
        }
    }

    /**
     * Resolves the intercepted key events into single, double, triple or long
     * press gestures. Runs on the handler thread.
     */
    final void handleKeyEventOnThread(KeyEvent event) {
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            // Auto-repeat DOWNs from a held key are ignored, so a hold counts as one press.
            if (event.getRepeatCount() != 0) return;

            // A new DOWN inside the multi press window cancels its timer, so the sequence keeps
            // growing instead of resolving early.
            handler.removeCallbacks(multiPressRunnable);
            lastDownEvent = event;

            // Only the first press of a sequence can become a long press.
            if (pressCount == 0) {
                longPressFired = false;
                longPressReplayActive = false;
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable,
                        LONG_PRESS_TIMEOUT_MS);
            }

        } else if (action == KeyEvent.ACTION_UP) {
            // Releasing before 500 ms cancels the pending long press.
            handler.removeCallbacks(longPressRunnable);

            // The long press already ran, so this UP only finishes it: a replayed long press gets
            // its UP replayed, then all state resets.
            if (longPressFired) {
                if (longPressReplayActive)
                    replayLongPressUp(event);
                resetGestureState();
                return;
            }

            // Example: three taps with gaps under 280 ms reach 3 here and fire the triple gesture
            // at once, without waiting for the window; counts 1 and 2 wait for
            // onMultiPressTimeout.
            pressCount++;
            if (pressCount >= 3) {
                // Saved before resetGestureState clears lastDownEvent.
                KeyEvent down = lastDownEvent;
                resetGestureState();
                executeGesture("triple", down);
                return;
            }

            // The window restarts from each UP.
            handler.removeCallbacks(multiPressRunnable);
            handler.postDelayed(multiPressRunnable,
                    MULTI_PRESS_TIMEOUT_MS);
        }
    }

    private void onLongPressTimeout() {
        // Does nothing once a press has been counted or the state has been reset.
        if (pressCount != 0 || lastDownEvent == null) return;
        longPressFired = true;

        // A custom long press action runs while the key is still held; the default replays a DOWN
        // and a long press DOWN now, and the UP later from handleKeyEventOnThread.
        String action = prefs.getString(
                Companion.keyAction("long"), ACTION_DEFAULT);

        if (ACTION_DEFAULT.equals(action)) {
            longPressReplayActive = true;
            replayLongPressDown(lastDownEvent);
        } else {
            longPressReplayActive = false;
            executeCustomAction(action, "long");
        }
    }

    private final Runnable longPressRunnable =
            () -> onLongPressTimeout();

    private void onMultiPressTimeout() {
        // Count and DOWN are read before resetGestureState clears them; a count of 0 fires
        // nothing.
        int count = pressCount;
        KeyEvent down = lastDownEvent;
        resetGestureState();

        if (count == 2) {
            executeGesture("double", down);
        } else if (count == 1) {
            executeGesture("single", down);
        }
    }

    private final Runnable multiPressRunnable =
            () -> onMultiPressTimeout();

    /**
     * Execute the action configured for the given gesture.
     */
    private void executeGesture(String gesture,
                                KeyEvent triggerEvent) {
        String action = prefs.getString(
                Companion.keyAction(gesture), ACTION_DEFAULT);

        // For "default" the gesture is replayed as that many clicks, e.g. "double" gives 2;
        // "single" and any other name give 1.
        if (ACTION_DEFAULT.equals(action)) {
            int clicks;
            switch (gesture) {
                case "double": clicks = 2; break;
                case "triple": clicks = 3; break;
                default:       clicks = 1; break;
            }
            replayClicks(clicks, triggerEvent);
        } else {
            executeCustomAction(action, gesture);
        }
    }

    private void executeCustomAction(String action, String gesture) {
        // Without a system context no custom action can run, and the gesture is dropped.
        Context context = getSystemContext();
        if (context == null) return;

        switch (action) {
            case ACTION_FLASHLIGHT:
                toggleFlashlight(context);
                break;
            case ACTION_RINGER:
                cycleRinger(context);
                break;
            case ACTION_SCREENSHOT:
                takeScreenshot(context);
                break;
            case ACTION_APP: {
                // The package comes from the gesture's own key, e.g. "pref_essential_long_app"; an
                // empty value launches nothing.
                String pkg = prefs.getString(
                        Companion.keyApp(gesture), "");
                if (pkg.length() > 0)
                    launchApp(context, pkg);
                break;
            }
            case ACTION_NONE:
            // Unknown action strings land here too, so the swallowed key press then has no effect.
            default:
                break;
        }
    }

    /**
     * Replay the given number of clicks through the original onRecord method.
     */
    private void replayClicks(int clicks, KeyEvent sourceEvent) {
        // Read once so the posted replay uses one pair even if the hook records a new one
        // meanwhile.
        Member method = origMethod;
        Object target = origTarget;
        if (method == null || target == null) return;

        // With no source event the fallback values below are used as they stand.
        int keyCode  = sourceEvent != null ? sourceEvent.getKeyCode()  : KeyEvent.KEYCODE_UNKNOWN;
        int scanCode = sourceEvent != null ? sourceEvent.getScanCode() : 250;
        int deviceId = sourceEvent != null ? sourceEvent.getDeviceId() : 0;

        // Posted rather than run inline, so the replay starts after the current handler message
        // finishes.
        handler.post(() -> {
            try {
                // Example for 2 clicks starting at time t: DOWN at t, UP at t+30, a 40 ms sleep,
                // then DOWN at t+70 and UP at t+100. The sleep blocks the handler thread, so
                // events and timers posted meanwhile wait.
                long time = SystemClock.uptimeMillis();
                for (int i = 0; i < clicks; i++) {
                    KeyEvent down = new KeyEvent(time, time,
                            KeyEvent.ACTION_DOWN, keyCode, 0, 0, deviceId, scanCode);
                    // invokeOriginalMethod calls onRecord without running hooks, so replayed
                    // events are not intercepted again.
                    invokeOriginalMethod(method, target, new Object[]{down});

                    KeyEvent up = new KeyEvent(time + 30, time + 30,
                            KeyEvent.ACTION_UP, keyCode, 0, 0, deviceId, scanCode);
                    invokeOriginalMethod(method, target, new Object[]{up});
                    time += 70;

                    if (i < clicks - 1) {
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException ignored) {}
                    }
                }
            } catch (Throwable t) {
                log("NothingTweaks: [EssentialKey] Replay clicks failed: " + t.getMessage());
            }
        });
    }

    /**
     * Replay the DOWN of a long press, followed by a repeated DOWN flagged
     * as a long press.
     */
    private void replayLongPressDown(KeyEvent sourceEvent) {
        Member method = origMethod;
        Object target = origTarget;
        if (method == null || target == null) return;

        // sourceEvent is non-null here because onLongPressTimeout checks lastDownEvent before
        // calling.
        int keyCode  = sourceEvent.getKeyCode();
        int scanCode = sourceEvent.getScanCode();
        int deviceId = sourceEvent.getDeviceId();

        long time = SystemClock.uptimeMillis();
        try {
            KeyEvent down = new KeyEvent(time, time,
                    KeyEvent.ACTION_DOWN, keyCode, 0, 0, deviceId, scanCode);
            invokeOriginalMethod(method, target, new Object[]{down});

            // Same down time, event time 400 ms later, repeat count 1 and FLAG_LONG_PRESS, so the
            // original code sees a key held long enough to count as a long press.
            KeyEvent longDown = new KeyEvent(time, time + 400L,
                    KeyEvent.ACTION_DOWN, keyCode, 1, 0, deviceId, scanCode,
                    KeyEvent.FLAG_LONG_PRESS);
            invokeOriginalMethod(method, target, new Object[]{longDown});
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Replay long down failed: " + t.getMessage());
        }
    }

    /**
     * Replay the UP of a long press.
     */
    private void replayLongPressUp(KeyEvent sourceEvent) {
        Member method = origMethod;
        Object target = origTarget;
        if (method == null || target == null) return;

        int keyCode  = sourceEvent.getKeyCode();
        int scanCode = sourceEvent.getScanCode();
        int deviceId = sourceEvent.getDeviceId();

        long time = SystemClock.uptimeMillis();
        try {
            KeyEvent up = new KeyEvent(time, time,
                    KeyEvent.ACTION_UP, keyCode, 0, 0, deviceId, scanCode);
            invokeOriginalMethod(method, target, new Object[]{up});
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Replay long up failed: " + t.getMessage());
        }
    }

    /**
     * Reset per-key gesture bookkeeping once a sequence is resolved.
     */
    private void resetGestureState() {
        // Both timers are cancelled so no pending timeout can act on the cleared state.
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(multiPressRunnable);
        pressCount = 0;
        longPressFired = false;
        longPressReplayActive = false;
        lastDownEvent = null;
    }

    // ── Actions ──

    private void launchApp(Context context, String packageName) {
        // Apps are not launched while the keyguard is locked; the gesture then does nothing.
        Object kg = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (kg instanceof KeyguardManager
                && ((KeyguardManager) kg).isKeyguardLocked()) return;

        try {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // A package without a launch intent yields null and is skipped.
            if (intent == null) return;

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // UserHandle.CURRENT is read reflectively and passed to startActivityAsUser so the app
            // opens for the current user.
            Class<?> userHandleCls = findClassIfExists(
                    "android.os.UserHandle", classLoader);
            Object currentUser = getStaticObjectField(
                    userHandleCls, "CURRENT");
            ActivityOptions opts = ActivityOptions.makeBasic();
            // The background start mode call is attempted with its value as given; if it fails,
            // the launch proceeds with basic options.
            try {
                callMethod(opts,
                        "setPendingIntentBackgroundActivityStartMode", 1);
            } catch (Throwable ignored) {}
            callMethod(context,
                    "startActivityAsUser", intent, opts.toBundle(), currentUser);

            // A click vibration follows only when the start call returned without throwing.
            vibrateClick(context);
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Launch app failed: " + t.getMessage());
        }
    }

    private void cycleRinger(Context context) {
        Object svc = context.getSystemService(Context.AUDIO_SERVICE);
        if (!(svc instanceof AudioManager)) return;
        AudioManager am = (AudioManager) svc;

        // Cycles normal to vibrate, vibrate to silent, and any other mode back to normal.
        int mode = am.getRingerMode();
        int next;
        if (mode == AudioManager.RINGER_MODE_NORMAL)
            next = AudioManager.RINGER_MODE_VIBRATE;
        else if (mode == AudioManager.RINGER_MODE_VIBRATE)
            next = AudioManager.RINGER_MODE_SILENT;
        else
            next = AudioManager.RINGER_MODE_NORMAL;

        // The click vibration plays before the change and is skipped when the next mode is
        // vibrate.
        if (next != AudioManager.RINGER_MODE_VIBRATE)
            vibrateClick(context);

        try {
            // The internal setter is tried first by reflection; any failure falls back to the
            // public setRingerMode.
            callMethod(am, "setRingerModeInternal", next);
        } catch (Throwable t) {
            am.setRingerMode(next);
        }
    }

    private void takeScreenshot(Context context) {
        try {
            Class<?> helperCls = findClassIfExists(
                    "com.android.internal.util.ScreenshotHelper", classLoader);
            // When the helper class is absent nothing happens and nothing is logged.
            if (helperCls != null) {
                Object helper = newInstance(helperCls, context);
                // The first argument is passed as given, and the result callback discards the URI.
                callMethod(helper, "takeScreenshot",
                        6,
                        new Handler(Looper.getMainLooper()),
                        (Consumer<Uri>) (uri) -> {});
            }
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Screenshot failed: " + t.getMessage());
        }
    }

    private void toggleFlashlight(Context context) {
        try {
            // The broadcast is limited to the com.android.systemui package and carries
            // from_essential; send errors are handled in sendBroadcastSafe.
            Intent intent = new Intent(
                    "com.alrarex.nothingos.action.TOGGLE_TORCH");
            intent.setPackage("com.android.systemui");
            intent.putExtra("from_essential", true);
            sendBroadcastSafe(context, intent);
        } catch (Throwable ignored) {}
    }

    /**
     * Once SystemUI's application is created, registers the receiver of toggleFlashlight's
     * broadcast on it.
     */
    private void hookTorchReceiver() {
        findAndHookMethod(Application.class, "onCreate", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                registerTorchReceiver((Context) param.thisObject);
            }
        });
    }

    /**
     * Toggles the torch of the first camera with a flash unit on each broadcast; without such a
     * camera nothing is registered.
     */
    private void registerTorchReceiver(Context context) {
        CameraManager cameras = context.getSystemService(CameraManager.class);
        try {
            for (String id : cameras.getCameraIdList()) {
                if (!Boolean.TRUE.equals(cameras.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) continue;
                cameras.registerTorchCallback(new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String cameraId, boolean enabled) {
                        if (id.equals(cameraId)) torchOn = enabled;
                    }
                }, new Handler(Looper.getMainLooper()));
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        try {
                            cameras.setTorchMode(id, !torchOn);
                        } catch (Throwable t) {
                            log("NothingTweaks: [EssentialKey] Torch toggle failed: " + t.getMessage());
                        }
                    }
                }, new IntentFilter("com.alrarex.nothingos.action.TOGGLE_TORCH"), Context.RECEIVER_EXPORTED);
                return;
            }
        } catch (Throwable t) {
            log("NothingTweaks: [EssentialKey] Torch receiver failed: " + t.getMessage());
        }
    }

    // ── Helpers ──

    private Context getSystemContext() {
        // Returns the cached context if set; otherwise asks ActivityThread for the system context
        // and caches it. Returns null when the lookup fails, and tries again on the next call.
        Context cached = cachedContext;
        if (cached != null) return cached;
        try {
            Class<?> atClass = findClassIfExists(
                    "android.app.ActivityThread", classLoader);
            Object at = callStaticMethod(atClass, "currentActivityThread");
            Object sysCtx = callMethod(at, "getSystemContext");
            if (sysCtx instanceof Context) {
                cached = (Context) sysCtx;
                cachedContext = cached;
                return cached;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private void sendBroadcastSafe(Context context, Intent intent) {
        try {
            // Tries sendBroadcastAsUser with UserHandle.ALL; if that throws, falls back to a plain
            // sendBroadcast and logs only when both fail.
            Object allUsers = getStaticObjectField(UserHandle.class, "ALL");
            callMethod(context, "sendBroadcastAsUser", intent, allUsers);
        } catch (Throwable t) {
            try {
                context.sendBroadcast(intent);
            } catch (Throwable t2) {
                log("NothingTweaks: [EssentialKey] Broadcast failed: " + t2.getMessage());
            }
        }
    }

    private void vibrateClick(Context context) {
        try {
            // Does nothing when there is no vibrator or any call throws.
            Object svc = context.getSystemService(Context.VIBRATOR_SERVICE);
            if (!(svc instanceof Vibrator)) return;
            Vibrator v = (Vibrator) svc;
            if (v.hasVibrator()) {
                v.vibrate(VibrationEffect.createPredefined(
                        VibrationEffect.EFFECT_CLICK));
            }
        } catch (Throwable ignored) {}
    }

    // ── Companion ──

    public static final class Companion {

        public final List<String> getGESTURES() {
            // Reads GESTURES at call time, so it is set even though the Companion instance is
            // created earlier during class initialization.
            return EssentialKeyHooks.GESTURES;
        }

        /**
         * Preference key holding the action configured for a gesture.
         */
        public final String keyAction(String gesture) {
            // Example: "double" gives "pref_essential_double_action".
            return "pref_essential_" + gesture + "_action";
        }

        /**
         * Preference key holding the package launched by a gesture.
         */
        public final String keyApp(String gesture) {
            return "pref_essential_" + gesture + "_app";
        }

        /**
         * True when any of the four gestures holds a value other than "default", "none" included;
         * the hook uses this to decide whether to intercept at all.
         */
        public final boolean anyCustomGesture(Prefs prefs) {
            for (Object postfix : getGESTURES()) {
                String action = prefs.getString(
                        keyAction((String) postfix), ACTION_DEFAULT);
                if (!ACTION_DEFAULT.equals(action))
                    return true;
            }
            return false;
        }

        private Companion() {}
    }

    /**
     * All configurable gestures.
     */
    private static final List<String> GESTURES = Arrays.asList("single", "double", "triple", "long");
}

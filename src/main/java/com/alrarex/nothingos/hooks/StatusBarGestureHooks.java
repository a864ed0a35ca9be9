/*
 * Adds two status-bar gestures to the system UI process through Xposed hooks: a horizontal slide
 * that changes screen brightness, and a double tap that collapses the shade and puts the device to
 * sleep. Touches reach one shared state machine, handleTouch, from three places: the window root
 * views' dispatchTouchEvent, and the status bar view's onInterceptTouchEvent and onTouchEvent.
 * While a slide or a double-tap sleep is active, that shared state makes the hooks consume events.
 * The same state also makes the hooks on the status bar long-press detectors and controllers
 * suppress long presses. Each preference is read on every event, so toggling either one takes
 * effect without reloading.
 */
package com.alrarex.nothingos.hooks;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * All gesture state lives in plain, unsynchronized instance fields, and every hook callback
 * registered in handleLoadPackage reads and writes these same fields.
 */
public final class StatusBarGestureHooks implements HookModule {

    public static final String PREF_KEY = "pref_status_bar_brightness_slider";
    public static final String PREF_DT2S_KEY = "pref_status_bar_double_tap_to_sleep";

    /**
     * Refreshed whenever a status bar view is constructed or receives a touch; cancelTouches and
     * collapseAndCancelShade use it to reach that view when the touch arrived through a window
     * root view instead.
     */
    private WeakReference<View> phoneStatusBarViewRef;
    /**
     * True from a DOWN that handleTouch accepts until the next UP or CANCEL, or until a vertical
     * scroll; MOVE events are ignored while it is false.
     */
    private boolean isInStatusBar;
    /**
     * Raw screen coordinates of the last accepted DOWN, used as the origin for slide deltas and
     * tap-movement checks, and to spot the same DOWN arriving twice.
     */
    private float initialX;
    private float initialY;
    /**
     * Brightness at the start of the slide; each MOVE adds its horizontal fraction to this
     * baseline rather than to the previous value, so rounding never accumulates.
     */
    private float initialBrightness = 0.5f;
    private float currentBrightness = 0.5f;
    /**
     * Only maxBrightness has an initializer here; minBrightness stays 0 until initBrightness
     * overwrites both.
     */
    private float minBrightness, maxBrightness = 1.0f;
    /**
     * Set once a horizontal move passes the touch slop with the brightness preference on; the
     * long-press hooks read it to block long presses mid-slide.
     */
    boolean isSliding;
    /**
     * Uptime of the last accepted DOWN; UP subtracts it to measure how long a tap lasted.
     */
    private long downTime;
    /**
     * Captured in initBrightness so the DisplayManager calls target the display the touch started
     * on.
     */
    private int displayId;

    // Double tap state
    private long firstTapUpTime;
    /**
     * Set on the second DOWN of a double tap; while true, every touch hook consumes events until
     * an UP or CANCEL, or a new DOWN through handleTouch, clears it, so the rest of that gesture
     * never reaches system UI.
     */
    boolean isDoubleTapSleeping;
    /**
     * Long-press hooks swallow long presses for 500 ms after this uptime, which is set both when a
     * slide ends and when a double tap triggers sleep.
     */
    long lastSlideEndTime;
    
    /**
     * True only while cancelTouches delivers its synthetic CANCEL, so that event passes through
     * the hooks without being fed back into handleTouch.
     */
    private boolean isDispatchingCancel;
    /**
     * Nesting count of hooked dispatchTouchEvent calls; only the outermost call handles the event,
     * and the status bar hooks skip events while it is above zero.
     */
    private int dispatchTouchDepth;

    /**
     * Synchronized set of listener classes whose onLongPress is already hooked, so each class is
     * hooked once even when reached both by the declared-class scan and by every detector
     * construction.
     */
    private final Set<Class<?>> hookedListenerClasses = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Installs four hook groups: root-view dispatch, status bar view touch methods, long-press
     * detectors, and long-press handlers on controllers; each class is looked up by name, so
     * groups whose classes are absent are skipped.
     */
    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam, Prefs prefs) {
        // Candidate root-view classes without any that were not found; the LinkedHashSet drops
        // repeats while keeping lookup order.
        for (Class<?> clazz : new ArrayList<>(new LinkedHashSet<>(nonNullClasses(
                XposedHelpers.findClassIfExists("com.android.systemui.scene.ui.view.SceneWindowRootView", lpparam.classLoader),
                XposedHelpers.findClassIfExists("com.android.systemui.shade.NotificationShadeWindowView", lpparam.classLoader),
                XposedHelpers.findClassIfExists("com.android.systemui.statusbar.phone.NotificationShadeWindowView", lpparam.classLoader)
        )))) {
            try {
                // Root views span the whole window, so handleTouch is called with checkHeight true
                // to accept only touches near the top edge.
                XposedHelpers.findAndHookMethod(clazz, "dispatchTouchEvent", MotionEvent.class, new XC_MethodHook() {
                    @Override
                    protected void beforeHookedMethod(MethodHookParam param) {
                        // Lets the synthetic CANCEL from cancelTouches through untouched and
                        // without changing the depth count.
                        if (isDispatchingCancel) return;
                        
                        // A nested dispatch, for example one hooked root view inside another, only
                        // bumps the count so the outer call stays the sole handler; the after hook
                        // undoes the bump.
                        if (dispatchTouchDepth > 0) {
                            dispatchTouchDepth++;
                            return;
                        }
                        dispatchTouchDepth++;

                        // After a double tap has triggered sleep, the remaining events of that
                        // touch are swallowed, with UP or CANCEL ending the state; a new DOWN goes
                        // on to handleTouch, which clears a state whose UP or CANCEL never came.
                        if (isDoubleTapSleeping && !(param.args[0] instanceof MotionEvent down && down.getActionMasked() == MotionEvent.ACTION_DOWN)) {
                            MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                            if ((ev != null && ev.getActionMasked() == MotionEvent.ACTION_UP) || 
                                (ev != null && ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                                isDoubleTapSleeping = false;
                            }
                            param.setResult(true);
                            return;
                        }

                        MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                        // A true result from handleTouch means the gesture owns the event, so the
                        // original dispatch is skipped and reported as handled.
                        if (ev != null && param.thisObject instanceof View view) {
                            if (handleTouch(view, ev, true, prefs)) {
                                param.setResult(true);
                            }
                        }
                    }
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        // Paired with the increment in the before hook; the guard keeps the count
                        // from going negative.
                        if (dispatchTouchDepth > 0) {
                            dispatchTouchDepth--;
                        }
                    }
                });
            } catch (Throwable e) {
                XposedBridge.log("NothingTweaks: [StatusBarGesture] FAILED to hook " + clazz.getName() + ": " + e.getMessage());
            }
        }

        // The status bar view is hooked separately because it may receive touches that did not
        // pass through a hooked root view.
        Class<?> phoneStatusBarViewClass = XposedHelpers.findClassIfExists(
                "com.android.systemui.statusbar.phone.PhoneStatusBarView", lpparam.classLoader
        );
        if (phoneStatusBarViewClass != null) {
            try {
                // Records each constructed status bar view so cancelTouches can reach it before it
                // has received any touch.
                XposedBridge.hookAllConstructors(phoneStatusBarViewClass, new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        if (param.thisObject instanceof View) {
                            phoneStatusBarViewRef = new WeakReference<>((View) param.thisObject);
                        }
                    }
                });
            } catch (Throwable ignored) {}

            try {
                XposedHelpers.findAndHookMethod(
                    phoneStatusBarViewClass,
                    "onInterceptTouchEvent",
                    MotionEvent.class, new XC_MethodHook() {
                        protected void beforeHookedMethod(MethodHookParam param) {
                            if (param.thisObject instanceof View) {
                                phoneStatusBarViewRef = new WeakReference<>((View) param.thisObject);
                                // A positive depth means a root-view hook is already processing
                                // this event, so handling it again here would feed handleTouch the
                                // same event twice.
                                if (isDispatchingCancel) return;
                                if (dispatchTouchDepth > 0) return;

                                if (isDoubleTapSleeping && !(param.args[0] instanceof MotionEvent down && down.getActionMasked() == MotionEvent.ACTION_DOWN)) {
                                    MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                                    if ((ev != null && ev.getActionMasked() == MotionEvent.ACTION_UP) || 
                                        (ev != null && ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                                        isDoubleTapSleeping = false;
                                    }
                                    param.setResult(true);
                                    return;
                                }

                                // Returning true from onInterceptTouchEvent makes the ViewGroup
                                // take the rest of the gesture into its own onTouchEvent, where
                                // the slide continues.
                                if (isSliding) {
                                    param.setResult(true);
                                    return;
                                }

                                MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                                // checkHeight is false because this view is the status bar itself,
                                // so every touch on it is inside the gesture area.
                                if (ev != null && handleTouch((View) param.thisObject, ev, false, prefs)) {
                                    param.setResult(true);
                                }
                            }
                        }
                    }
                );
            } catch (Throwable e) {
                XposedBridge.log("NothingTweaks: [StatusBarGesture] FAILED to hook onInterceptTouchEvent: " + e.getMessage());
            }

            try {
                XposedHelpers.findAndHookMethod(
                    phoneStatusBarViewClass,
                    "onTouchEvent",
                    MotionEvent.class,
                    new XC_MethodHook() {
                        // Same guards as the intercept hook except the isSliding shortcut; during
                        // a slide handleTouch itself returns true on each MOVE, UP and CANCEL.
                        protected void beforeHookedMethod(MethodHookParam param) {
                            if (param.thisObject instanceof View) {
                                phoneStatusBarViewRef = new WeakReference<>((View) param.thisObject);
                                if (isDispatchingCancel) return;
                                if (dispatchTouchDepth > 0) return;

                                if (isDoubleTapSleeping) {
                                    MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                                    if ((ev != null && ev.getActionMasked() == MotionEvent.ACTION_UP) || 
                                        (ev != null && ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                                        isDoubleTapSleeping = false;
                                    }
                                    param.setResult(true);
                                    return;
                                }

                                MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                                if (ev != null && handleTouch((View) param.thisObject, ev, false, prefs)) {
                                    param.setResult(true);
                                }
                            }
                        }
                    }
                );
            } catch (Throwable e) {
                XposedBridge.log("NothingTweaks: [StatusBarGesture] FAILED to hook onTouchEvent: " + e.getMessage());
            }
        }

        // Long-press detector classes are looked up under two package names, and each one found is
        // hooked.
        for (String path : List.of(
                "com.android.systemui.statusbar.gesture.StatusBarLongPressGestureDetector",
                "com.android.systemui.shade.StatusBarLongPressGestureDetector")) {
            Class<?> detector = XposedHelpers.findClassIfExists(path, lpparam.classLoader);
            if (detector == null) continue;

            try {
                // Hooks onLongPress on any nested class implementing GestureDetector's listener
                // interface.
                for (Class<?> inner : detector.getDeclaredClasses()) {
                    if (GestureDetector.OnGestureListener.class.isAssignableFrom(inner)) {
                        hookOnLongPress(inner, prefs);
                    }
                }
            } catch (Throwable ignored) {}

            try {
                // Also hooks the listener actually installed in each new detector, which covers
                // listener classes not declared inside the detector class.
                XposedBridge.hookAllConstructors(detector, new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(MethodHookParam param) {
                        try {
                            Object gestureDetector = XposedHelpers.getObjectField(param.thisObject, "gestureDetector");
                            if (gestureDetector != null) {
                                Object listener = XposedHelpers.getObjectField(gestureDetector, "mListener");
                                if (listener != null) hookOnLongPress(listener.getClass(), prefs);
                            }
                        } catch (Throwable ignored) {}
                    }
                });
            } catch (Throwable ignored) {}

            try {
                // Keeps the detector from seeing touches during a slide, a double-tap sleep, or
                // the 500 ms after either, so it cannot fire a long press from them.
                XposedHelpers.findAndHookMethod(detector, "handleTouch", MotionEvent.class, new XC_MethodHook() {
                    @Override
                    protected void beforeHookedMethod(MethodHookParam param) {
                        if (!prefs.getBoolean(PREF_KEY, false) && !prefs.getBoolean(PREF_DT2S_KEY, false)) return;
                        MotionEvent ev = param.args[0] instanceof MotionEvent ? (MotionEvent) param.args[0] : null;
                        if (ev != null) {
                            // Cancel events always reach the detector so it can reset its state
                            if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) return;
                            
                            // Example: a slide ending at uptime 10 000 blocks detector input until
                            // 10 500.
                            if (isSliding 
                                || isDoubleTapSleeping
                                || (android.os.SystemClock.uptimeMillis() - lastSlideEndTime) < 500) {
                                param.setResult(null);
                            }
                        }
                    }
                });
            } catch (Throwable ignored) {}
        }

        // Controllers that handle status bar long presses are hooked by method name prefix instead
        // of exact name.
        for (Class<?> clazz : nonNullClasses(
                XposedHelpers.findClassIfExists("com.android.systemui.statusbar.phone.PhoneStatusBarViewController", lpparam.classLoader),
                XposedHelpers.findClassIfExists("com.android.systemui.shade.NotificationPanelViewController", lpparam.classLoader))) {
            try {
                for (Method method : clazz.getDeclaredMethods()) {
                    String name = method.getName();
                    if (!name.startsWith("handleStatusBarLongPress") && !name.startsWith("onStatusBarLongPress")) continue;
                    // Only methods taking exactly one MotionEvent are hooked, so overloads with
                    // other parameters run unchanged.
                    if (!Arrays.equals(method.getParameterTypes(), new Class<?>[]{MotionEvent.class})) continue;
                    try {
                        XposedBridge.hookMethod(method, new XC_MethodHook() {
                            @Override
                            protected void beforeHookedMethod(MethodHookParam param) {
                                if (!prefs.getBoolean(PREF_KEY, false) && !prefs.getBoolean(PREF_DT2S_KEY, false)) return;
                                if (isSliding || isDoubleTapSleeping
                                        || (android.os.SystemClock.uptimeMillis() - lastSlideEndTime) < 500) {
                                    param.setResult(null);
                                }
                            }
                        });
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable e) {
                XposedBridge.log("NothingTweaks: [StatusBarGesture] FAILED to hook long press on " + clazz.getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Builds a list of the given classes without the null entries left by failed lookups.
     */
    private static List<Class<?>> nonNullClasses(Class<?>... classes) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> clazz : classes) {
            if (clazz != null) result.add(clazz);
        }
        return result;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns true when the current gesture consumes the event; false lets the hooked method run
     * normally. State carries over between calls, so one call is made for each event in order.
     */
    private boolean handleTouch(View view, MotionEvent ev, boolean checkHeight, Prefs prefs) {
        boolean brightnessEnabled = prefs.getBoolean(PREF_KEY, false);
        boolean dt2sEnabled = prefs.getBoolean(PREF_DT2S_KEY, false);

        if (!brightnessEnabled && !dt2sEnabled) return false;

        // With the screen off, all tap and slide state is cleared, so a touch that wakes the
        // device cannot count as a tap.
        if (!isInteractive(view.getContext())) {
            isInStatusBar = false;
            firstTapUpTime = 0;
            isDoubleTapSleeping = false;
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new DOWN clears a sleeping flag left by a gesture whose UP or CANCEL never
                // reached the hooks.
                if (isDoubleTapSleeping) {
                    isDoubleTapSleeping = false;
                }

                if (checkHeight) {
                    int height = getStatusBarHeight(view.getContext());
                    // Example: a 72 px status bar gives a limit of 72 × 1.35 = 97.2 px, so a DOWN
                    // at rawY 100 is ignored and also breaks any pending tap sequence.
                    if (ev.getRawY() > height * 1.35f) {
                        isInStatusBar = false;
                        firstTapUpTime = 0;
                        return false;
                    }
                }
                
                // Intervals use uptimeMillis, the same clock stored in firstTapUpTime, downTime
                // and lastSlideEndTime.
                long currentTime = android.os.SystemClock.uptimeMillis();
                long timeSinceFirstTap = currentTime - firstTapUpTime;
                
                int slop;
                try {
                    slop = android.view.ViewConfiguration.get(view.getContext()).getScaledDoubleTapSlop();
                } catch (Throwable e) {
                    slop = (int) (100 * view.getResources().getDisplayMetrics().density); // approx 100dp
                }

                // Distance from the first tap's UP position; stale coordinates are harmless
                // because the check below also needs firstTapUpTime above zero.
                float dist = (float) Math.hypot(ev.getRawX() - firstTapUpX, ev.getRawY() - firstTapUpY);

                // Double tap check: timing window and spatial slop
                if (dt2sEnabled && firstTapUpTime > 0 && timeSinceFirstTap >= 40 && timeSinceFirstTap < 401 && dist <= slop) {
                    // Example: first UP at 1000 ms and this DOWN at 1250 ms gives 250, inside the
                    // 40–400 ms window, so if within slop the tap sequence is cleared and sleep
                    // begins.
                    firstTapUpTime = 0;
                    isDoubleTapSleeping = true;
                    // Reusing the post-slide timestamp makes the long-press hooks ignore this
                    // touch for 500 ms.
                    lastSlideEndTime = currentTime;
                    
                    // The shade is collapsed and in-flight touches cancelled before sleep, so no
                    // half-opened shade remains when the screen turns on again.
                    collapseAndCancelShade(view, ev);
                    goToSleep(view.getContext());
                    return true;
                }

                // The same down event can arrive through more than one hooked view
                boolean wasDown = isInStatusBar && !isSliding && initialX == ev.getRawX() && initialY == ev.getRawY();
                isInStatusBar = true;
                initialX = ev.getRawX();
                initialY = ev.getRawY();
                downTime = currentTime;
                isSliding = false;
                if (!wasDown && brightnessEnabled) initBrightness(view);
                break;

            case MotionEvent.ACTION_MOVE:
                // While sleeping, moves are consumed without further processing.
                if (isDoubleTapSleeping) return true;
                if (!isInStatusBar) return false;
                float dx = ev.getRawX() - initialX;
                float dy = ev.getRawY() - initialY;
                // The same touch slop separates a tap from a drag and decides a drag's direction.
                int longPressSlop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

                if (!isSliding) {
                    // Example: with slop 24, a move of dx 5 and dy 40 is vertical, so the gesture
                    // is released and system UI keeps handling it as normal.
                    if (Math.abs(dy) > longPressSlop && Math.abs(dy) > Math.abs(dx)) {
                        isInStatusBar = false;
                        firstTapUpTime = 0; // Break tap sequence if scrolling vertically
                        return false;
                    }

                    // A horizontal drag starts a slide only when brightness is enabled; with only
                    // double-tap enabled it merely breaks the tap sequence below.
                    if (brightnessEnabled && Math.abs(dx) > longPressSlop && Math.abs(dx) > Math.abs(dy)) {
                        isSliding = true;
                        firstTapUpTime = 0; // Break tap sequence if sliding horizontally
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            // Stops ancestors from intercepting the rest of this gesture once the
                            // slide owns it.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        // Sends a CANCEL to children and to the long-press detector and touch
                        // handlers, so nothing else keeps reacting to a touch now used as a slide.
                        cancelTouches(view, ev);
                    } else if (Math.abs(dx) > longPressSlop || Math.abs(dy) > longPressSlop) {
                        firstTapUpTime = 0; // Any move beyond slop breaks the tap sequence
                    }
                }

                if (isSliding) {
                    // A full screen-width swipe moves brightness by 1.0; the minimum width of 1
                    // avoids dividing by zero.
                    float displayWidth = view.getResources().getDisplayMetrics().widthPixels;
                    if (displayWidth < 1) displayWidth = 1;
                    float delta = dx / displayWidth;
                    // Example: width 1080, dx 270, baseline 0.40 gives 0.40 + 0.25 = 0.65, then
                    // clamped to the display's range.
                    currentBrightness = clamp(initialBrightness + delta, minBrightness, maxBrightness);
                    applyTemporaryBrightness(view, currentBrightness);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end the touch, so the next MOVE is ignored until a new DOWN
                // is accepted.
                isInStatusBar = false;
                if (isDoubleTapSleeping) {
                    isDoubleTapSleeping = false;
                    return true;
                }

                // Ending a slide commits the last previewed value and starts the 500 ms long-press
                // block.
                if (isSliding) {
                    isSliding = false;
                    firstTapUpTime = 0;
                    applyFinalBrightness(view, currentBrightness);
                    lastSlideEndTime = android.os.SystemClock.uptimeMillis();
                    return true;
                }
                
                // Track tap for double tap
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dt2sEnabled) {
                    // Only an UP, not a CANCEL, can become the first tap of a double tap.
                    long now = android.os.SystemClock.uptimeMillis();
                    long duration = now - downTime;
                    float movedX = Math.abs(ev.getRawX() - initialX);
                    float movedY = Math.abs(ev.getRawY() - initialY);
                    int tapSlop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    
                    // Short tap + No significant movement
                    if (duration <= 300 && movedX <= tapSlop && movedY <= tapSlop) {
                        // Example: DOWN at 5000 ms and UP at 5120 ms with 3 px of movement
                        // qualifies as a tap, so a DOWN in the next 40–400 ms can complete the
                        // double tap.
                        firstTapUpTime = now;
                        firstTapUpX = ev.getRawX();
                        firstTapUpY = ev.getRawY();
                    } else {
                        // A long press or a drift past slop resets the sequence, so a later tap
                        // cannot pair with this one.
                        firstTapUpTime = 0;
                    }
                } else {
                    // A CANCEL, or an UP with double-tap disabled, also clears any pending first
                    // tap.
                    firstTapUpTime = 0;
                }
                break;
        }
        return false;
    }
    
    private float firstTapUpX;
    private float firstTapUpY;

    /**
     * Builds one CANCEL from the triggering event's times and view-local coordinates and delivers
     * it to every receiver that may be tracking this touch. The event is recycled afterwards, so
     * no receiver may keep it.
     */
    private void cancelTouches(View view, MotionEvent original) {
        MotionEvent cancel = MotionEvent.obtain(original.getDownTime(), original.getEventTime(), MotionEvent.ACTION_CANCEL, original.getX(), original.getY(), 0);
        // Raised before any delivery so that the hooked methods, reached again through these
        // calls, ignore this event.
        isDispatchingCancel = true;
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = vg.getChildAt(i);
                    // Each direct child gets the CANCEL, since a child that received the DOWN
                    // could still act on the gesture.
                    if (child != null) child.dispatchTouchEvent(cancel);
                }
            }
            
            try {
                // Fields are read by reflection, and any missing field or method is skipped, so
                // each receiver is optional.
                Object detector = XposedHelpers.getObjectField(view, "mStatusBarLongPressGestureDetector");
                if (detector != null) {
                    XposedHelpers.callMethod(detector, "handleTouch", cancel);
                }
            } catch (Throwable ignored) {}
            
            try {
                Object handler = XposedHelpers.getObjectField(view, "mTouchEventHandler");
                if (handler != null) {
                    XposedHelpers.callMethod(handler, "onTouchEvent", cancel);
                }
            } catch (Throwable ignored) {}

            // When the touch came through a root view, the status bar view and its detector and
            // handler get the CANCEL too; the identity check avoids sending it twice to the same
            // view.
            View phoneBar = phoneStatusBarViewRef != null ? phoneStatusBarViewRef.get() : null;
            if (phoneBar != null && phoneBar != view) {
                try {
                    phoneBar.dispatchTouchEvent(cancel);
                } catch (Throwable ignored) {}
                try {
                    Object phoneBarDetector = XposedHelpers.getObjectField(phoneBar, "mStatusBarLongPressGestureDetector");
                    if (phoneBarDetector != null) {
                        XposedHelpers.callMethod(phoneBarDetector, "handleTouch", cancel);
                    }
                } catch (Throwable ignored) {}
                try {
                    Object phoneBarHandler = XposedHelpers.getObjectField(phoneBar, "mTouchEventHandler");
                    if (phoneBarHandler != null) {
                        XposedHelpers.callMethod(phoneBarHandler, "onTouchEvent", cancel);
                    }
                } catch (Throwable ignored) {}
            }
        } finally {
            // Reset in finally so a failing receiver cannot leave later events bypassing the
            // hooks.
            isDispatchingCancel = false;
            cancel.recycle();
        }
    }

    /**
     * Cancels the current touch and then tries to close the shade, using the touch handler's
     * enclosing instance to reach the shade and surface objects.
     */
    private void collapseAndCancelShade(View view, MotionEvent down) {
        cancelTouches(view, down);

        // Falls back to the view that got the touch when no status bar view has been recorded.
        View phoneBar = phoneStatusBarViewRef != null ? phoneStatusBarViewRef.get() : null;
        if (phoneBar == null) {
            phoneBar = view;
        }

        Object statusBarTouchEventHandler = null;
        try {
            statusBarTouchEventHandler = XposedHelpers.getObjectField(phoneBar, "mTouchEventHandler");
        } catch (Throwable ignored) {}
        
        if (statusBarTouchEventHandler == null) {
            try {
                statusBarTouchEventHandler = XposedHelpers.getObjectField(view, "mTouchEventHandler");
            } catch (Throwable ignored) {}
        }

        if (statusBarTouchEventHandler != null) {
            Object outer = null;
            try {
                // The enclosing-instance field of a non-static inner class, used to reach the
                // object that owns the handler.
                outer = XposedHelpers.getObjectField(statusBarTouchEventHandler, "this$0");
            } catch (Throwable ignored) {}

            if (outer != null) {
                try {
                    Object shadeController = XposedHelpers.getObjectField(outer, "shadeController");
                    if (shadeController != null) {
                        try {
                            // If the first collapse method is missing or throws, the instant
                            // collapse is tried instead.
                            XposedHelpers.callMethod(shadeController, "cancelExpansionAndCollapseShade");
                        } catch (Throwable t) {
                            try {
                                XposedHelpers.callMethod(shadeController, "instantCollapseShade");
                            } catch (Throwable ignored2) {}
                        }
                    }
                } catch (Throwable ignored) {}

                try {
                    Object centralSurfaces = XposedHelpers.getObjectField(outer, "centralSurfaces");
                    if (centralSurfaces != null) {
                        try {
                            // Called with the values 1 and false as they stand, and skipped if the
                            // method is absent.
                            XposedHelpers.callMethod(centralSurfaces, "setInteracting", 1, false);
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Requests sleep through PowerManager's hidden goToSleep by reflection; without a PowerManager
     * it does nothing, and failures are only logged.
     */
    private void goToSleep(Context context) {
        try {
            Object powerManager = context.getSystemService(Context.POWER_SERVICE);
            PowerManager pm = powerManager instanceof PowerManager ? (PowerManager) powerManager : null;
            if (pm == null) {
                return;
            }

            // The timestamp comes from the uptime clock, the same base as the other times in this
            // class.
            long now = android.os.SystemClock.uptimeMillis();
            try {
                // Hidden PowerManager API; the three-argument form is tried first
                XposedHelpers.callMethod(pm, "goToSleep", now, 4, 0);
            } catch (Throwable e) {
                // Fallback to simpler goToSleep
                try {
                    XposedHelpers.callMethod(pm, "goToSleep", now);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {
            XposedBridge.log("NothingTweaks: [StatusBarGesture] Failed to goToSleep: " + e.getMessage());
        }
    }

    /**
     * Suppresses onLongPress during a slide, a double-tap sleep, or within 500 ms after either, as
     * the detector and controller hooks do.
     */
    private void hookOnLongPress(Class<?> clazz, Prefs prefs) {
        // Set.add returns false for a class already present, which is what prevents stacking a
        // second identical hook on it.
        if (!hookedListenerClasses.add(clazz)) return;
        try {
            XposedHelpers.findAndHookMethod(clazz, "onLongPress", MotionEvent.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    boolean b = prefs.getBoolean(PREF_KEY, false);
                    boolean d = prefs.getBoolean(PREF_DT2S_KEY, false);
                    if (!b && !d) return;

                    if (isSliding || isDoubleTapSleeping
                        || (android.os.SystemClock.uptimeMillis() - lastSlideEndTime) < 500) {
                        param.setResult(null);
                    }
                }
            });
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the status bar height in pixels, using the landscape dimension when the device is in
     * landscape orientation.
     */
    private int getStatusBarHeight(Context context) {
        String resName = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "status_bar_height_landscape" : "status_bar_height";
        int id = context.getResources().getIdentifier(resName, "dimen", "android");
        // A missing landscape resource falls back to the portrait one.
        if (id == 0) id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            try {
                height = context.getResources().getDimensionPixelSize(id);
            } catch (Throwable ignored) {}
        }
        // Example: with no usable resource at density 2.75, the result is (int)(32 × 2.75) = 88
        // px.
        return height > 0 ? height : (int) (32 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Treats a missing PowerManager as interactive, so gestures are not blocked just because that
     * service was not found.
     */
    private boolean isInteractive(Context context) {
        Object svc = context.getSystemService(Context.POWER_SERVICE);
        PowerManager pm = svc instanceof PowerManager ? (PowerManager) svc : null;
        return pm == null || pm.isInteractive();
    }

    /**
     * Reads the current brightness and its allowed range for the touched display; on any failure
     * everything resets to 0.5 within 0.01–1.
     */
    private void initBrightness(View view) {
        try {
            Context context = view.getContext();
            Display display = view.getDisplay();
            if (display == null) display = context.getDisplay();
            if (display == null) throw new IllegalStateException("No display");

            displayId = display.getDisplayId();
            Object info = null;
            try {
                // getBrightnessInfo is called reflectively; a null result selects the settings
                // fallback below.
                info = XposedHelpers.callMethod(display, "getBrightnessInfo");
            } catch (Throwable ignored) {}

            if (info != null) {
                currentBrightness = XposedHelpers.getFloatField(info, "brightness");
                minBrightness = XposedHelpers.getFloatField(info, "brightnessMinimum");
                maxBrightness = XposedHelpers.getFloatField(info, "brightnessMaximum");
            } else {
                // Example: the default raw value 128 gives 128 / 255 ≈ 0.502 on the 0–1 scale used
                // by the slide.
                int raw = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
                currentBrightness = clamp(raw / 255f, 0f, 1f);
                minBrightness = 0.01f;
                maxBrightness = 1f;
            }
            initialBrightness = currentBrightness;
        } catch (Throwable e) {
            currentBrightness = 0.5f;
            initialBrightness = 0.5f;
            minBrightness = 0.01f;
            maxBrightness = 1f;
        }
    }

    /**
     * Previews brightness through DisplayManager's temporary brightness while the finger moves,
     * without committing it.
     */
    private void applyTemporaryBrightness(View view, float b) {
        try {
            Object svc = view.getContext().getSystemService(Context.DISPLAY_SERVICE);
            DisplayManager dm = svc instanceof DisplayManager ? (DisplayManager) svc : null;
            if (dm != null) {
                // Returning here means the settings write below is reached only when the
                // DisplayManager call throws.
                XposedHelpers.callMethod(dm, "setTemporaryBrightness", displayId, b);
                return;
            }
        } catch (Throwable e) {
            // Example: 0.65 × 255 = 165.75 rounds to 166; the clamp keeps the value in 1–255.
            try {
                int val = clamp(Math.round(b * 255f), 1, 255);
                Settings.System.putInt(view.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Commits the slide result through DisplayManager, when present, and also writes the 0–255
     * system setting.
     */
    private void applyFinalBrightness(View view, float b) {
        try {
            Context context = view.getContext();
            Object svc = context.getSystemService(Context.DISPLAY_SERVICE);
            DisplayManager dm = svc instanceof DisplayManager ? (DisplayManager) svc : null;
            if (dm != null) {
                XposedHelpers.callMethod(dm, "setBrightness", displayId, b);
            }
            // Example: a final value of 0.02 gives round(5.1) = 5, while 0.0 would be clamped up
            // to 1.
            int val = clamp(Math.round(b * 255f), 1, 255);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
        } catch (Throwable ignored) {}
    }
}

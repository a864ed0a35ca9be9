/*
 * Before each onRecord call with a KeyEvent first argument, cancels the original call whenever any
 * gesture is customised and hands a copy of the event to the handler thread of EssentialKeyHooks.
 */
package com.alrarex.nothingos.hooks;

import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Swallows Essential Key events while a custom gesture is configured and
 * forwards a copy of each event to the gesture handler thread.
 */
public final class EssentialKeyRecordHook extends XC_MethodHook {
    final EssentialKeyHooks hooks;

    public EssentialKeyRecordHook(EssentialKeyHooks hooks) {
        this.hooks = hooks;
    }

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        Object arg = param.args.length > 0 ? param.args[0] : null;
        KeyEvent event;
        if (!(arg instanceof KeyEvent)) {
            event = null;
        } else {
            event = (KeyEvent) arg;
        }
        if (event == null) return;

        // With every gesture on "default" the original onRecord runs untouched.
        if (!EssentialKeyHooks.Companion.anyCustomGesture(hooks.prefs)) return;

        // Saved on each call so replays reach the same method and receiver.
        hooks.origMethod = param.method;
        hooks.origTarget = param.thisObject;

        param.setResult(null);

        KeyEvent copy = new KeyEvent(event);
        hooks.handler.post(() -> hooks.handleKeyEventOnThread(copy));
    }
}

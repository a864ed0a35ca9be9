/*
 * The click listener that the Settings hook sets on the tweaks row: it launches the module's
 * screen.
 */
package com.alrarex.nothingos.hooks;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public SettingsHooks hooks;

    /** kind is the one listener of this shape, 3: the tweaks row's launch. */
    public SettingsClickListener(int kind) {
    }

    @Override
    public void onClick(View view) {
        TweaksRowBindHook.runLaunch(hooks, view);
    }
}

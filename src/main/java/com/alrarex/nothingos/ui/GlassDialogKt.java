/*
 * A generic wrapper over GlassDialog.INSTANCE.apply; the type parameter keeps the dialog's own
 * subclass type for the caller.
 */
package com.alrarex.nothingos.ui;

import android.app.Dialog;

/**
 * Apply the glass look in place and hand the dialog back, so callers can build, style and
 * show it in one chain.
 */
public final class GlassDialogKt {

    public static final <T extends Dialog> T glass(T dialog) {
        GlassDialog.INSTANCE.apply(dialog);
        return dialog;
    }

}

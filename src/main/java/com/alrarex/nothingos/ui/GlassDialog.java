/*
 * Styles a dialog window with a dim behind it and a background blur. It also sets the app fonts on
 * the title and, for AlertDialog instances, on the three buttons. The window changes are made at
 * once. The text styling needs the dialog's views, so apply runs it immediately when the decor
 * view is attached, or defers the same steps to a one-shot attach listener.
 */
package com.alrarex.nothingos.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrarex.nothingos.R;

import androidx.appcompat.app.AlertDialog;

/**
 * Glass styling for dialogs: dims and blurs what lies behind the dialog's window and applies
 * the app's fonts to the title and buttons.
 */
public final class GlassDialog {

    public static final GlassDialog INSTANCE = new GlassDialog();

    private GlassDialog() {
    }

    /** Enable the glass look on [dialog]. */
    public void apply(Dialog dialog) {
        Context context = dialog.getContext();
        Window window = dialog.getWindow();
        // Without a window nothing is styled, fonts included.
        if (window == null) return;
        // Dim the content behind the dialog and blur the window's background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        float density = context.getResources().getDisplayMetrics().density;
        // The blur radius is 14 dp in pixels, truncated; at density 2.625 that gives 36 px.
        window.setBackgroundBlurRadius((int) (14f * density));
        // Apply the app fonts; when the decor view isn't attached yet, wait until it is.
        var decor = window.getDecorView();
        // Before attachment the title and buttons may not exist yet, so the lookups could come
        // back null and the fonts would not be applied.
        if (!decor.isAttachedToWindow()) {
            decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing the listener first means the styling runs on the first attach only,
                    // not again if the window is re-attached.
                    decor.removeOnAttachStateChangeListener(this);
                    // The title is found by the appcompat alertTitle id, so a dialog without that
                    // view gets no title styling.
                    TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                    if (title != null) {
                        title.setTypeface(Fonts.INSTANCE.display(context));
                        title.setTextColor(context.getColor(R.color.menu_ink));
                    }
                    // Buttons are styled only on an AlertDialog, and each lookup is null-checked
                    // because a dialog may define any subset of the three.
                    AlertDialog alertDialog = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
                    if (alertDialog != null) {
                        Typeface body = Fonts.INSTANCE.body(context);
                        TextView positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (positive != null) positive.setTypeface(body);
                        TextView negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (negative != null) negative.setTypeface(body);
                        TextView neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        if (neutral != null) neutral.setTypeface(body);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else {
            // These are the same steps as in the listener, run at once because the decor view is
            // already attached.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTypeface(Fonts.INSTANCE.display(context));
                title.setTextColor(context.getColor(R.color.menu_ink));
            }
            AlertDialog alertDialog = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
            if (alertDialog != null) {
                Typeface body = Fonts.INSTANCE.body(context);
                TextView positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) positive.setTypeface(body);
                TextView negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) negative.setTypeface(body);
                TextView neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null) neutral.setTypeface(body);
            }
        }
    }

}

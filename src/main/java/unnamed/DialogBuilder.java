/*
 * Builds a Material alert dialog from its background and AlertParams; create() makes the dialog
 * and getView() hands it on.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DialogBuilder {
    public Drawable background;
    public final AlertParams params;
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialog create() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(params.context)
                .setTitle(params.title)
                .setView(params.view);
        if (background != null) {
            builder.setBackground(background);
        }
        dialog = builder.create();
        return dialog;
    }

    /** The dialog that create() made. */
    public AlertDialog getView() {
        return dialog;
    }
}

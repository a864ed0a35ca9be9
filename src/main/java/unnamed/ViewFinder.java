/*
 * Finds a view of a binding's layout by id among the root's descendants, through the viewbinding
 * library's ViewBindings.
 */
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class ViewFinder {

    private ViewFinder() {
    }

    /** Returns the view with this id among rootView's descendants, or null if none has it. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}

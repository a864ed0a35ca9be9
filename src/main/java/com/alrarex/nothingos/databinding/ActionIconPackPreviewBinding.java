/*
 * Wraps a layout whose root is a single ImageButton and gives callers typed access to it. The
 * inflate overloads build action_icon_pack_preview and hand the result to bind. Bind only checks
 * for null and casts, so there are no child lookups that can fail.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alrarex.nothingos.R;

public final class ActionIconPackPreviewBinding {
    private final ImageButton rootView;

    private ActionIconPackPreviewBinding(ImageButton imageButton) {
        this.rootView = imageButton;
    }

    public static ActionIconPackPreviewBinding bind(View view) {
        if (view != null) {
            return new ActionIconPackPreviewBinding((ImageButton) view);
        }
        throw new NullPointerException("rootView");
    }

    public static ActionIconPackPreviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always inflates detached, so the parent only supplies layout params. Attaching is done
     * afterwards by addView, which needs a non-null parent when attachToParent is true.
     */
    public static ActionIconPackPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.action_icon_pack_preview, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRootView();
    }

    public ImageButton getRootView() {
        return this.rootView;
    }
}

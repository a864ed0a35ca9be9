/*
 * Wraps the icon pack apps dialog layout, whose root is a LinearLayout and whose one required
 * child is a MaterialToolbar. Inflate creates dialog_icon_pack_apps detached, and bind looks up
 * icon_pack_apps_toolbar, throwing with that id's resource name if it is absent.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.alrarex.nothingos.R;

public final class DialogIconPackAppsBinding {
    public final MaterialToolbar iconPackAppsToolbar;
    private final LinearLayout rootView;

    private DialogIconPackAppsBinding(LinearLayout linearLayout, MaterialToolbar materialToolbar) {
        this.rootView = linearLayout;
        this.iconPackAppsToolbar = materialToolbar;
    }

    /**
     * With a single lookup, i can only hold R.id.icon_pack_apps_toolbar at the throw. The root
     * cast to LinearLayout comes after the toolbar is found, so a wrong root type fails with
     * ClassCastException instead.
     */
    public static DialogIconPackAppsBinding bind(View view) {
        int i = R.id.icon_pack_apps_toolbar;
        MaterialToolbar materialToolbar = ViewBindings.findChildViewById(view, i);
        if (materialToolbar != null) {
            return new DialogIconPackAppsBinding((LinearLayout) view, materialToolbar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogIconPackAppsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always passes false to inflate and attaches through addView only when asked, which then
     * requires a non-null parent.
     */
    public static DialogIconPackAppsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_icon_pack_apps, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}

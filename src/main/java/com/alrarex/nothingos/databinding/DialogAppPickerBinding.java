/*
 * Binds the app picker dialog layout: a search input, a list container holding a RecyclerView, a
 * loading indicator and an empty-state text. Inflate builds dialog_app_picker detached and passes
 * it to bind. Bind resolves six child ids in order and throws naming the first one that is absent.
 * The returned object holds the root LinearLayout plus typed references to those six views.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrarex.nothingos.R;

public final class DialogAppPickerBinding {
    public final FrameLayout appsListContainer;
    public final CircularProgressIndicator appsLoading;
    public final RecyclerView appsRecyclerView;
    public final TextView noAppsFound;
    public final TextInputEditText searchEditText;
    public final TextInputLayout searchInputLayout;
    private final LinearLayout rootView;

    private DialogAppPickerBinding(LinearLayout linearLayout, FrameLayout frameLayout, CircularProgressIndicator circularProgressIndicator, RecyclerView recyclerView, TextView textView, TextInputEditText textInputEditText, TextInputLayout textInputLayout) {
        this.rootView = linearLayout;
        this.appsListContainer = frameLayout;
        this.appsLoading = circularProgressIndicator;
        this.appsRecyclerView = recyclerView;
        this.noAppsFound = textView;
        this.searchEditText = textInputEditText;
        this.searchInputLayout = textInputLayout;
    }

    /**
     * i is updated before every lookup so that, when any lookup returns null, the throw below
     * reports that id. For example, a missing apps_recycler_view stops the chain with i equal to
     * R.id.apps_recycler_view, and no_apps_found and the search views are never looked up.
     */
    public static DialogAppPickerBinding bind(View view) {
        int i = R.id.apps_list_container;
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            i = R.id.apps_loading;
            CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(view, i);
            if (circularProgressIndicator != null) {
                i = R.id.apps_recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = R.id.no_apps_found;
                    TextView textView = ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.search_edit_text;
                        TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, i);
                        if (textInputEditText != null) {
                            i = R.id.search_input_layout;
                            TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, i);
                            if (textInputLayout != null) {
                                // The root is cast to LinearLayout only here, so a wrong root type
                                // surfaces as ClassCastException only after all six children were
                                // found.
                                return new DialogAppPickerBinding((LinearLayout) view, frameLayout, circularProgressIndicator, recyclerView, textView, textInputEditText, textInputLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogAppPickerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflating with attachToRoot false keeps the returned view as the layout root rather than the
     * parent. Attaching is then done by addView, so attachToParent true needs a non-null
     * viewGroup.
     */
    public static DialogAppPickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_app_picker, viewGroup, false);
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

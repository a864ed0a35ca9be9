/*
 * Holds typed references into the feature search dialog: the search input and its layout, a
 * results container with its RecyclerView, and a no-results text. The inflate overloads create
 * dialog_feature_search and pass the detached root to bind, which checks five child ids in a fixed
 * order before building the object. search_edit_text and search_input_layout are the same ids the
 * app picker dialog binds, and each binding resolves them only under the view it is given.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alrarex.nothingos.R;

public final class DialogFeatureSearchBinding {
    public final FrameLayout featureResultsContainer;
    public final RecyclerView featureResultsRecycler;
    public final TextView noFeaturesFound;
    public final TextInputEditText searchEditText;
    public final TextInputLayout searchInputLayout;
    private final LinearLayout rootView;

    private DialogFeatureSearchBinding(LinearLayout linearLayout, FrameLayout frameLayout, RecyclerView recyclerView, TextView textView, TextInputEditText textInputEditText, TextInputLayout textInputLayout) {
        this.rootView = linearLayout;
        this.featureResultsContainer = frameLayout;
        this.featureResultsRecycler = recyclerView;
        this.noFeaturesFound = textView;
        this.searchEditText = textInputEditText;
        this.searchInputLayout = textInputLayout;
    }

    /**
     * Stops at the first null lookup with i set to that id. For example, if no_features_found is
     * absent, the container and recycler were already found, i equals R.id.no_features_found, and
     * the message names it.
     */
    public static DialogFeatureSearchBinding bind(View view) {
        int i = R.id.feature_results_container;
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            i = R.id.feature_results_recycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, i);
            if (recyclerView != null) {
                i = R.id.no_features_found;
                TextView textView = ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = R.id.search_edit_text;
                    TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, i);
                    if (textInputEditText != null) {
                        i = R.id.search_input_layout;
                        TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, i);
                        if (textInputLayout != null) {
                            return new DialogFeatureSearchBinding((LinearLayout) view, frameLayout, recyclerView, textView, textInputEditText, textInputLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogFeatureSearchBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is passed to inflate only for layout params; addView attaches the view
     * afterwards. A null viewGroup with attachToParent true therefore throws NullPointerException.
     */
    public static DialogFeatureSearchBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_feature_search, viewGroup, false);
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

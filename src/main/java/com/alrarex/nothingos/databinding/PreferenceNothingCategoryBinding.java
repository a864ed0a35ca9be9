/*
 * Inflates a preference category header and holds typed references to its LinearLayout root and a
 * single title TextView. With only one child to check, bind needs no labeled block. It throws a
 * NullPointerException naming the title ID if that view is absent, and otherwise builds the
 * binding.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alrarex.nothingos.R;

public final class PreferenceNothingCategoryBinding {

    private final LinearLayout rootView;

    public final TextView title;

    private PreferenceNothingCategoryBinding(
        final LinearLayout rootView,
        final TextView title
    ) {
        this.rootView = rootView;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceNothingCategoryBinding inflate(@NonNull final LayoutInflater inflater) {
        return PreferenceNothingCategoryBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceNothingCategoryBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        final View view = inflater.inflate(R.layout.preference_nothing_category, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return PreferenceNothingCategoryBinding.bind(view);
    }

    @NonNull
    public static PreferenceNothingCategoryBinding bind(@NonNull final View view) {
        // android.R.id.title is the platform's ID, so a failure message reports it under the
        // android package.
        final int id = android.R.id.title;
        final TextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            final String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast only after the title check, so a root that is not a LinearLayout throws
        // a ClassCastException here.
        return new PreferenceNothingCategoryBinding((LinearLayout) view, title);
    }
}

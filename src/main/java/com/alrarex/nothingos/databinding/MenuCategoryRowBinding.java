/*
 * Inflates a menu category row and holds typed references to its LinearLayout root, an ImageView
 * and a TextView. bind checks both child IDs, icon first, and throws a NullPointerException naming
 * the one that is missing. Otherwise it casts the root and builds the binding.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alrarex.nothingos.R;

public final class MenuCategoryRowBinding {

    private final LinearLayout rootView;

    public final ImageView categoryIcon;

    public final TextView categoryTitle;

    private MenuCategoryRowBinding(
        final LinearLayout rootView,
        final ImageView categoryIcon,
        final TextView categoryTitle
    ) {
        this.rootView = rootView;
        this.categoryIcon = categoryIcon;
        this.categoryTitle = categoryTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuCategoryRowBinding inflate(@NonNull final LayoutInflater inflater) {
        return MenuCategoryRowBinding.inflate(inflater, null, false);
    }

    /**
     * The inflater itself never attaches. The row is added to parent only when attachToParent is
     * true, and parent must then be non-null.
     */
    @NonNull
    public static MenuCategoryRowBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        final View view = inflater.inflate(R.layout.menu_category_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return MenuCategoryRowBinding.bind(view);
    }

    @NonNull
    public static MenuCategoryRowBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // If both children are absent, only category_icon is reported, since the first break skips
        // the title lookup.
        missingId: {
            id = R.id.category_icon;
            final ImageView categoryIcon = ViewBindings.findChildViewById(view, id);
            if (categoryIcon == null) {
                break missingId;
            }

            id = R.id.category_title;
            final TextView categoryTitle = ViewBindings.findChildViewById(view, id);
            if (categoryTitle == null) {
                break missingId;
            }

            // The root is cast only after both children were found, so a non-LinearLayout root
            // throws a ClassCastException here.
            return new MenuCategoryRowBinding((LinearLayout) view, categoryIcon, categoryTitle);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates a menu section and holds typed references to its LinearLayout root, a heading TextView
 * and a nested LinearLayout. bind requires both children and throws a NullPointerException naming
 * the first missing one. Because of this, sectionHeading and sectionRows are never null on a built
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

public final class MenuSectionBinding {

    private final LinearLayout rootView;

    public final TextView sectionHeading;

    public final LinearLayout sectionRows;

    private MenuSectionBinding(
        final LinearLayout rootView,
        final TextView sectionHeading,
        final LinearLayout sectionRows
    ) {
        this.rootView = rootView;
        this.sectionHeading = sectionHeading;
        this.sectionRows = sectionRows;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuSectionBinding inflate(@NonNull final LayoutInflater inflater) {
        return MenuSectionBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static MenuSectionBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // The inflater never attaches; a non-null parent only supplies the root's LayoutParams,
        // and attaching below needs parent to be non-null.
        final View view = inflater.inflate(R.layout.menu_section, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return MenuSectionBinding.bind(view);
    }

    @NonNull
    public static MenuSectionBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // With section_heading absent, id still equals R.id.section_heading at the break, and
        // section_rows is not checked at all.
        missingId: {
            id = R.id.section_heading;
            final TextView sectionHeading = ViewBindings.findChildViewById(view, id);
            if (sectionHeading == null) {
                break missingId;
            }

            id = R.id.section_rows;
            final LinearLayout sectionRows = ViewBindings.findChildViewById(view, id);
            if (sectionRows == null) {
                break missingId;
            }

            // The root is cast last, so a root that is not a LinearLayout fails only after both
            // children were found.
            return new MenuSectionBinding((LinearLayout) view, sectionHeading, sectionRows);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates a preference row and holds typed references to its LinearLayout root, a chevron
 * ImageView, and two TextViews bound to the platform's summary and title IDs. bind checks the
 * three children in order and throws a NullPointerException naming the first missing one. A
 * constructed binding therefore has all three non-null.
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

public final class PreferenceNothingRowBinding {

    private final LinearLayout rootView;

    public final ImageView preferenceChevron;

    public final TextView summary;

    public final TextView title;

    private PreferenceNothingRowBinding(
        final LinearLayout rootView,
        final ImageView preferenceChevron,
        final TextView summary,
        final TextView title
    ) {
        this.rootView = rootView;
        this.preferenceChevron = preferenceChevron;
        this.summary = summary;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceNothingRowBinding inflate(@NonNull final LayoutInflater inflater) {
        return PreferenceNothingRowBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceNothingRowBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // The inflater does not attach; a non-null parent only supplies LayoutParams, and
        // attaching below needs parent to be non-null.
        final View view = inflater.inflate(R.layout.preference_nothing_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return PreferenceNothingRowBinding.bind(view);
    }

    @NonNull
    public static PreferenceNothingRowBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // preference_chevron comes from this app's R class and is checked first. For example, with
        // only summary absent, the chevron passes, the message names the android summary ID, and
        // title is left unchecked.
        missingId: {
            id = R.id.preference_chevron;
            final ImageView preferenceChevron = ViewBindings.findChildViewById(view, id);
            if (preferenceChevron == null) {
                break missingId;
            }

            id = android.R.id.summary;
            final TextView summary = ViewBindings.findChildViewById(view, id);
            if (summary == null) {
                break missingId;
            }

            id = android.R.id.title;
            final TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            return new PreferenceNothingRowBinding((LinearLayout) view, preferenceChevron, summary,
                    title);
        }
        // getResourceName throws Resources.NotFoundException for an ID these resources do not
        // know.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

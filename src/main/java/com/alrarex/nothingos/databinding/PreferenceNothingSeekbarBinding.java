/*
 * Inflates a seekbar preference and holds typed references to its LinearLayout root, a SeekBar and
 * three TextViews, two of which use the platform's summary and title IDs. bind checks seekbar,
 * seekbar_value, summary and title in that order and throws a NullPointerException naming the
 * first one missing. Only a complete set reaches the private constructor.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alrarex.nothingos.R;

public final class PreferenceNothingSeekbarBinding {

    private final LinearLayout rootView;

    public final SeekBar seekbar;

    public final TextView seekbarValue;

    public final TextView summary;

    public final TextView title;

    private PreferenceNothingSeekbarBinding(
        final LinearLayout rootView,
        final SeekBar seekbar,
        final TextView seekbarValue,
        final TextView summary,
        final TextView title
    ) {
        this.rootView = rootView;
        this.seekbar = seekbar;
        this.seekbarValue = seekbarValue;
        this.summary = summary;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceNothingSeekbarBinding inflate(@NonNull final LayoutInflater inflater) {
        return PreferenceNothingSeekbarBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceNothingSeekbarBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // attachToRoot false keeps the returned view as this layout's root, which is the view bind
        // later casts.
        final View view = inflater.inflate(R.layout.preference_nothing_seekbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return PreferenceNothingSeekbarBinding.bind(view);
    }

    @NonNull
    public static PreferenceNothingSeekbarBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // The two app IDs are checked before the two framework ones. With seekbar_value and title
        // both absent, the break fires at seekbar_value and only that ID is reported.
        missingId: {
            id = R.id.seekbar;
            final SeekBar seekbar = ViewBindings.findChildViewById(view, id);
            if (seekbar == null) {
                break missingId;
            }

            id = R.id.seekbar_value;
            final TextView seekbarValue = ViewBindings.findChildViewById(view, id);
            if (seekbarValue == null) {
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

            // A root that is not a LinearLayout fails this cast only after all four children were
            // found.
            return new PreferenceNothingSeekbarBinding((LinearLayout) view, seekbar, seekbarValue,
                    summary, title);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates an info-note preference layout and holds typed references to its LinearLayout root, an
 * ImageView, a MaterialCardView and two TextViews. Two of the IDs are the platform's
 * android.R.id.summary and android.R.id.title rather than app IDs. bind checks all four children
 * in turn and throws a NullPointerException naming the first missing one, so a built binding has
 * no null child.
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

import com.google.android.material.card.MaterialCardView;
import com.alrarex.nothingos.R;

public final class PreferenceInfoNoteBinding {

    private final LinearLayout rootView;

    public final ImageView expandArrow;

    public final MaterialCardView infoNoteCard;

    public final TextView summary;

    public final TextView title;

    private PreferenceInfoNoteBinding(
        final LinearLayout rootView,
        final ImageView expandArrow,
        final MaterialCardView infoNoteCard,
        final TextView summary,
        final TextView title
    ) {
        this.rootView = rootView;
        this.expandArrow = expandArrow;
        this.infoNoteCard = infoNoteCard;
        this.summary = summary;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceInfoNoteBinding inflate(@NonNull final LayoutInflater inflater) {
        return PreferenceInfoNoteBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceInfoNoteBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // attachToRoot false returns the note's root itself. Attaching happens below and needs a
        // non-null parent.
        final View view = inflater.inflate(R.layout.preference_info_note, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return PreferenceInfoNoteBinding.bind(view);
    }

    @NonNull
    public static PreferenceInfoNoteBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // The order is expand_arrow, info_note_card, summary, title. With the card absent, id is
        // R.id.info_note_card at the break and the two text views are not checked.
        missingId: {
            id = R.id.expand_arrow;
            final ImageView expandArrow = ViewBindings.findChildViewById(view, id);
            if (expandArrow == null) {
                break missingId;
            }

            id = R.id.info_note_card;
            final MaterialCardView infoNoteCard = ViewBindings.findChildViewById(view, id);
            if (infoNoteCard == null) {
                break missingId;
            }

            // This is a framework ID, so if it is absent the message carries the android package's
            // name for it rather than a name from this app's R class.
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

            return new PreferenceInfoNoteBinding((LinearLayout) view, expandArrow, infoNoteCard,
                    summary, title);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

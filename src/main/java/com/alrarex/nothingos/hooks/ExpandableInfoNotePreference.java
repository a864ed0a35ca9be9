/*
 * Shows a settings note whose summary stays collapsed until the card is tapped. isExpanded lives
 * on the preference, so each onBindViewHolder restores summary visibility and arrow rotation from
 * it without animation. The click listener set there calls toggleExpanded with the views of that
 * bind, which flips the state and animates the change.
 */
package com.alrarex.nothingos.hooks;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.alrarex.nothingos.R;

public final class ExpandableInfoNotePreference extends Preference {

    private boolean isExpanded;

    public ExpandableInfoNotePreference(Context context) {
        this(context, null);
    }

    public ExpandableInfoNotePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the info note layout and is not selectable, so taps are handled only by the card
        // listener set in onBindViewHolder.
        setLayoutResource(R.layout.preference_info_note);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView title = holder.findViewById(android.R.id.title) instanceof TextView found ? found : null;
        if (title != null) {
            // The title is tinted with the accent colour only when the layout has a TextView
            // title.
            title.setTextColor(getContext().getColor(R.color.menu_accent));
        }

        View card = holder.itemView.findViewById(R.id.info_note_card);
        // Falls back to the whole row when the layout has no info_note_card, so a tap target
        // always exists.
        if (card == null) {
            card = holder.itemView;
        }

        TextView summary = holder.findViewById(android.R.id.summary) instanceof TextView found ? found : null;

        ImageView arrow = holder.findViewById(R.id.expand_arrow) instanceof ImageView found ? found : null;

        // Applied without animation so a rebound row shows the current state at once.
        if (summary != null) {
            summary.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
        if (arrow != null) {
            arrow.setRotation(isExpanded ? 180.0F : 0.0F);
        }

        card.setClickable(true);
        card.setOnClickListener(v -> toggleExpanded(holder, summary, arrow));
    }

    /**
     * Flips the expanded state, showing or hiding the summary and rotating the arrow.
     */
    private final void toggleExpanded(PreferenceViewHolder holder, TextView summary, ImageView arrow) {
        // Flipped first so the visibility and rotation below both use the new state.
        isExpanded = !isExpanded;

        if (holder.itemView.getParent() instanceof ViewGroup group) {
            // Starts a transition on the parent before the visibility change, so the row's resize
            // is animated; without a ViewGroup parent the change just jumps.
            TransitionManager.beginDelayedTransition(group);
        }
        if (summary != null) {
            summary.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
        if (arrow != null) {
            // Rotates to 180 degrees when expanded and back to 0 when collapsed, over 200 ms.
            arrow.animate().rotation(isExpanded ? 180.0F : 0.0F).setDuration(200L).start();
        }
    }
}

/*
 * Inflates the volume-steps dialog layout and holds typed references to its ScrollView root and
 * nine child views: a description, three SeekBars, three value TextViews, a LinearLayout container
 * and a MaterialSwitch. Both inflate overloads end in bind, which is the only caller of the
 * private constructor, so every instance has all nine child references non-null. A layout that
 * lacks any of these IDs fails inside bind with a NullPointerException naming that resource.
 */
package com.alrarex.nothingos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.alrarex.nothingos.R;

public final class DialogVolumeStepsBinding {

    private final ScrollView rootView;

    public final TextView dialogDescription;

    public final SeekBar seekbarAlarm;

    public final SeekBar seekbarMedia;

    public final SeekBar seekbarRing;

    public final LinearLayout slidersContainer;

    public final MaterialSwitch switchEnabled;

    public final TextView textAlarmValue;

    public final TextView textMediaValue;

    public final TextView textRingValue;

    private DialogVolumeStepsBinding(
        final ScrollView rootView,
        final TextView dialogDescription,
        final SeekBar seekbarAlarm,
        final SeekBar seekbarMedia,
        final SeekBar seekbarRing,
        final LinearLayout slidersContainer,
        final MaterialSwitch switchEnabled,
        final TextView textAlarmValue,
        final TextView textMediaValue,
        final TextView textRingValue
    ) {
        this.rootView = rootView;
        this.dialogDescription = dialogDescription;
        this.seekbarAlarm = seekbarAlarm;
        this.seekbarMedia = seekbarMedia;
        this.seekbarRing = seekbarRing;
        this.slidersContainer = slidersContainer;
        this.switchEnabled = switchEnabled;
        this.textAlarmValue = textAlarmValue;
        this.textMediaValue = textMediaValue;
        this.textRingValue = textRingValue;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVolumeStepsBinding inflate(@NonNull final LayoutInflater inflater) {
        return DialogVolumeStepsBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVolumeStepsBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than parent. A non-null parent still supplies the root's LayoutParams. When attaching is
        // asked for, it is done by hand just below.
        final View view = inflater.inflate(R.layout.dialog_volume_steps, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return DialogVolumeStepsBinding.bind(view);
    }

    /**
     * view must be the root of dialog_volume_steps and must be a ScrollView. Any other root type
     * fails with a ClassCastException at the final cast, after all children were found.
     */
    @NonNull
    public static DialogVolumeStepsBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // Each failed check breaks out with id still holding the ID that was not found, so one
        // error path serves all nine lookups and only a complete set reaches the return. For
        // example, if seekbar_media is absent, the description and alarm checks pass, id is
        // R.id.seekbar_media at the break, and the message names that ID.
        missingId: {
            id = R.id.dialog_description;
            final TextView dialogDescription = ViewBindings.findChildViewById(view, id);
            if (dialogDescription == null) {
                break missingId;
            }

            id = R.id.seekbar_alarm;
            final SeekBar seekbarAlarm = ViewBindings.findChildViewById(view, id);
            if (seekbarAlarm == null) {
                break missingId;
            }

            id = R.id.seekbar_media;
            final SeekBar seekbarMedia = ViewBindings.findChildViewById(view, id);
            if (seekbarMedia == null) {
                break missingId;
            }

            id = R.id.seekbar_ring;
            final SeekBar seekbarRing = ViewBindings.findChildViewById(view, id);
            if (seekbarRing == null) {
                break missingId;
            }

            id = R.id.sliders_container;
            final LinearLayout slidersContainer = ViewBindings.findChildViewById(view, id);
            if (slidersContainer == null) {
                break missingId;
            }

            id = R.id.switch_enabled;
            final MaterialSwitch switchEnabled = ViewBindings.findChildViewById(view, id);
            if (switchEnabled == null) {
                break missingId;
            }

            id = R.id.text_alarm_value;
            final TextView textAlarmValue = ViewBindings.findChildViewById(view, id);
            if (textAlarmValue == null) {
                break missingId;
            }

            id = R.id.text_media_value;
            final TextView textMediaValue = ViewBindings.findChildViewById(view, id);
            if (textMediaValue == null) {
                break missingId;
            }

            id = R.id.text_ring_value;
            final TextView textRingValue = ViewBindings.findChildViewById(view, id);
            if (textRingValue == null) {
                break missingId;
            }

            return new DialogVolumeStepsBinding((ScrollView) view, dialogDescription, seekbarAlarm,
                    seekbarMedia, seekbarRing, slidersContainer, switchEnabled, textAlarmValue,
                    textMediaValue, textRingValue);
        }
        // getResourceName turns the numeric ID into its full package:type/name form. If the ID is
        // unknown to these resources, it throws Resources.NotFoundException instead.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates one row of the app picker layout and holds typed references to its LinearLayout root
 * and five children: an ImageView, three TextViews and a MaterialCheckBox. inflate calls bind,
 * which checks the five IDs in order and throws a NullPointerException naming the first that is
 * missing. As a result, a constructed binding never holds a null child.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.alrarex.nothingos.R;

public final class ItemAppPickerBinding {

    private final LinearLayout rootView;

    public final ImageView appIcon;

    public final TextView appLabel;

    public final TextView appMonochromeRequirement;

    public final TextView appPackage;

    public final MaterialCheckBox appSelected;

    private ItemAppPickerBinding(
        final LinearLayout rootView,
        final ImageView appIcon,
        final TextView appLabel,
        final TextView appMonochromeRequirement,
        final TextView appPackage,
        final MaterialCheckBox appSelected
    ) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appLabel = appLabel;
        this.appMonochromeRequirement = appMonochromeRequirement;
        this.appPackage = appPackage;
        this.appSelected = appSelected;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppPickerBinding inflate(@NonNull final LayoutInflater inflater) {
        return ItemAppPickerBinding.inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so the inflated row comes back as the returned
     * view; parent, when given, only shapes its LayoutParams. Adding the row to parent is done
     * explicitly and needs a non-null parent.
     */
    @NonNull
    public static ItemAppPickerBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        final View view = inflater.inflate(R.layout.item_app_picker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return ItemAppPickerBinding.bind(view);
    }

    @NonNull
    public static ItemAppPickerBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // Checks run in field order, app_icon through app_selected. With app_package absent, three
        // lookups pass, id is R.id.app_package at the break, and app_selected is never looked up.
        missingId: {
            id = R.id.app_icon;
            final ImageView appIcon = ViewBindings.findChildViewById(view, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_label;
            final TextView appLabel = ViewBindings.findChildViewById(view, id);
            if (appLabel == null) {
                break missingId;
            }

            id = R.id.app_monochrome_requirement;
            final TextView appMonochromeRequirement = ViewBindings.findChildViewById(view, id);
            if (appMonochromeRequirement == null) {
                break missingId;
            }

            id = R.id.app_package;
            final TextView appPackage = ViewBindings.findChildViewById(view, id);
            if (appPackage == null) {
                break missingId;
            }

            id = R.id.app_selected;
            final MaterialCheckBox appSelected = ViewBindings.findChildViewById(view, id);
            if (appSelected == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, so a different root type surfaces as a
            // ClassCastException after all five children were found.
            return new ItemAppPickerBinding((LinearLayout) view, appIcon, appLabel,
                    appMonochromeRequirement, appPackage, appSelected);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

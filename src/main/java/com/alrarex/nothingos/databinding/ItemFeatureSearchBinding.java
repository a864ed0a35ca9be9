/*
 * Inflates a feature search result row and holds typed references to its LinearLayout root and
 * three TextViews. The inflate overloads end in bind, which checks the three IDs in turn and
 * throws a NullPointerException naming the first one missing. Every binding it returns therefore
 * has all three set.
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

public final class ItemFeatureSearchBinding {

    private final LinearLayout rootView;

    public final TextView featureCategory;

    public final TextView featureSummary;

    public final TextView featureTitle;

    private ItemFeatureSearchBinding(
        final LinearLayout rootView,
        final TextView featureCategory,
        final TextView featureSummary,
        final TextView featureTitle
    ) {
        this.rootView = rootView;
        this.featureCategory = featureCategory;
        this.featureSummary = featureSummary;
        this.featureTitle = featureTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFeatureSearchBinding inflate(@NonNull final LayoutInflater inflater) {
        return ItemFeatureSearchBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFeatureSearchBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent
    ) {
        // attachToRoot false keeps the returned view as the row root, which is the view bind must
        // receive.
        final View view = inflater.inflate(R.layout.item_feature_search, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return ItemFeatureSearchBinding.bind(view);
    }

    @NonNull
    public static ItemFeatureSearchBinding bind(@NonNull final View view) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // id carries the ID of the current lookup out of the block. For example, with
        // feature_summary absent, the category check passes, the message names feature_summary,
        // and feature_title is not looked up.
        missingId: {
            id = R.id.feature_category;
            final TextView featureCategory = ViewBindings.findChildViewById(view, id);
            if (featureCategory == null) {
                break missingId;
            }

            id = R.id.feature_summary;
            final TextView featureSummary = ViewBindings.findChildViewById(view, id);
            if (featureSummary == null) {
                break missingId;
            }

            id = R.id.feature_title;
            final TextView featureTitle = ViewBindings.findChildViewById(view, id);
            if (featureTitle == null) {
                break missingId;
            }

            return new ItemFeatureSearchBinding((LinearLayout) view, featureCategory, featureSummary,
                    featureTitle);
        }
        // The full resource name, not the number, goes into the message. An ID unknown to these
        // resources makes getResourceName throw Resources.NotFoundException.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

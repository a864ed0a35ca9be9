/*
 * Shows a searchable list of AppItem rows, each with icon, label, package name and a checkbox tied
 * to the item's MonochromeState, and reports row or checkbox taps to a Function1 callback. The
 * full list lives in allApps, and filter derives filteredApps from it and the stored query. Every
 * adapter callback reads only filteredApps. updateApps swaps the source list and reapplies the
 * last query. setMonochromePreview flips a flag that bind reads to swap icons for monochrome ones
 * or a shared grayscale filter.
 */
package com.alrarex.nothingos.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.alrarex.nothingos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppPickerAdapter extends RecyclerView.Adapter<AppPickerAdapter.ViewHolder> {
    private static final Companion Companion = new Companion(null);
    /**
     * Single grayscale filter built in the static block and shared by every row that needs a
     * fallback monochrome look.
     */
    private static final ColorMatrixColorFilter GRAYSCALE_PREVIEW;
    @NonNull
    private final Function1<? super AppItem, Unit> onAppSelected;
    @NonNull
    private List<AppItem> allApps;
    @NonNull
    private List<AppItem> filteredApps;
    /**
     * Last raw query passed to filter, kept so updateApps can reapply it; it starts empty, which
     * shows every app.
     */
    @NonNull
    private String query = "";
    /**
     * Read by each ViewHolder.bind; assigning it alone redraws nothing, which is why
     * setMonochromePreview also notifies.
     */
    private boolean previewActive;

    /**
     * Both lists start as the same reference, matching what filter produces for an empty query.
     */
    public AppPickerAdapter(@NonNull List<AppItem> apps, @NonNull Function1<? super AppItem, Unit> onAppSelected) {
        this.onAppSelected = onAppSelected;
        allApps = apps;
        filteredApps = apps;
    }

    public void filter(@NonNull String query) {
        this.query = query;
        // Lowercased with Locale.ROOT, like the label and package name below, so case does not
        // affect matching and the device locale does not change the lowercasing.
        var normalized = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
        // Snapshot taken before filteredApps is reassigned, since the diff below compares old rows
        // with new ones.
        var previous = new ArrayList<>(filteredApps);
        // An empty normalized query reuses allApps itself rather than a copy; otherwise a row is
        // kept when the query is found in either its label or its package name.
        filteredApps = normalized.length() == 0
            ? allApps
            : allApps.stream()
            .filter(item -> StringsKt.indexOf(item.getLabel().toLowerCase(Locale.ROOT), normalized, 0, false) >= 0
                || StringsKt.indexOf(item.getPackageName().toLowerCase(Locale.ROOT), normalized, 0, false) >= 0)
            .collect(Collectors.toList());
        // Same packages in the same order: only rebind rows whose data changed.
        if (previous.size() == filteredApps.size()) {
            // Any position whose package differs, such as old [a, b] against new [b, a], forces a
            // full refresh and skips the per-row pass.
            for (int i = 0; i < filteredApps.size(); i++) {
                if (!Intrinsics.areEqual(previous.get(i).getPackageName(), filteredApps.get(i).getPackageName())) {
                    notifyDataSetChanged();
                    return;
                }
            }
            var i = 0;
            for (var item : filteredApps) {
                var index = i;
                i = i + 1;
                // Only true if the int counter wrapped past Integer.MAX_VALUE.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                // Packages match at this index, so a row is rebound only when its item is not
                // areEqual to the previous one there.
                if (!Intrinsics.areEqual(item, previous.get(index))) {
                    notifyItemChanged(index);
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return filteredApps.size();
    }

    /**
     * Reflects the filtered rows, so it is true when a non-empty query matches nothing even if
     * allApps has entries.
     */
    public boolean isListEmpty() {
        return filteredApps.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(filteredApps.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_picker, parent, false);

        return new ViewHolder(view);
    }

    public void setMonochromePreview(boolean active) {
        // Returning on an unchanged value avoids rebinding every row for nothing.
        if (previewActive == active) {
            return;
        }
        previewActive = active;
        // Rebinds all current rows so bind reruns with the new flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateApps(@NonNull List<AppItem> apps) {
        // Reapplying the stored query keeps the shown rows consistent with the last search and
        // lets filter choose a partial or full refresh.
        allApps = apps;
        filter(query);
    }

    /**
     * Holds the views of one item_app_picker row, looked up once at creation and refilled by bind
     * for whichever item the row shows.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final MaterialCheckBox checkbox;
        @NonNull
        private final TextView packageView;
        @NonNull
        private final TextView labelView;
        @NonNull
        private final TextView monochromeRequirement;
        @NonNull
        private final ImageView iconView;

        public ViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.app_icon);
            labelView = view.findViewById(R.id.app_label);
            packageView = view.findViewById(R.id.app_package);
            monochromeRequirement = view.findViewById(R.id.app_monochrome_requirement);
            checkbox = view.findViewById(R.id.app_selected);
        }

        private static final void onRowClick(AppPickerAdapter adapter, AppItem app, View it) {
            adapter.onAppSelected.invoke(app);
        }

        private static final void onCheckboxClick(AppPickerAdapter adapter, AppItem app, View it) {
            adapter.onAppSelected.invoke(app);
        }

        public final void bind(@NonNull AppItem item) {
            // Three icon cases: preview off or a state other than ENABLED shows the normal icon
            // unfiltered; ENABLED with a native monochrome icon shows that icon unfiltered;
            // ENABLED without one shows the normal icon through GRAYSCALE_PREVIEW.
            var renderMonochrome = previewActive && item.getMonochrome() == MonochromeState.ENABLED;
            var monochromeIcon = renderMonochrome ? item.getNativeMonochromeIcon() : null;
            // The filter is set to null in the other cases because holders are recycled and may
            // still carry the grayscale filter from an earlier item.
            iconView.setColorFilter(renderMonochrome && monochromeIcon == null ? AppPickerAdapter.Companion.getGRAYSCALE_PREVIEW() : null);
            iconView.setImageDrawable(monochromeIcon == null ? item.getIcon() : monochromeIcon);
            labelView.setText(item.getLabel());
            packageView.setText(item.getPackageName());
            var requiresIconPack = item.getMonochrome() == MonochromeState.REQUIRES_ICON_PACK;
            monochromeRequirement.setVisibility(requiresIconPack ? View.VISIBLE : View.GONE);
            // A null monochrome state hides the checkbox; DISABLED and REQUIRES_ICON_PACK show it
            // checked, ENABLED shows it unchecked.
            checkbox.setVisibility(item.getMonochrome() != null ? View.VISIBLE : View.GONE);
            checkbox.setEnabled(!requiresIconPack);
            checkbox.setChecked(item.getMonochrome() == MonochromeState.DISABLED || item.getMonochrome() == MonochromeState.REQUIRES_ICON_PACK);
            checkbox.setContentDescription(item.getLabel());

            // Listeners are replaced on each bind so a recycled row never reports the item it
            // showed before; rows needing an icon pack get no listeners and cannot be clicked.
            if (requiresIconPack) {
                itemView.setOnClickListener(null);
                checkbox.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(it -> onRowClick(AppPickerAdapter.this, item, it));
                checkbox.setOnClickListener(it -> onCheckboxClick(AppPickerAdapter.this, item, it));
            }
            itemView.setClickable(!requiresIconPack);
        }
    }

    /**
     * Holds the static accessor for the shared grayscale filter used by ViewHolder.bind.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ColorMatrixColorFilter getGRAYSCALE_PREVIEW() {
            return GRAYSCALE_PREVIEW;
        }
    }

    static {
        var matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, giving a gray version of the icon.
        matrix.setSaturation(0f);
        GRAYSCALE_PREVIEW = new ColorMatrixColorFilter(matrix);
    }
}

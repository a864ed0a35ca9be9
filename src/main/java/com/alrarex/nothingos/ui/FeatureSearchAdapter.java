/*
 * Binds FeatureEntry values to rows inflated from item_feature_search and reports a tapped row
 * through a Function1 callback. The list starts as CollectionsKt.emptyList() and changes only through
 * submit, which rebinds every row. Each Holder looks up its three TextViews once and refills them
 * in bind.
 */
package com.alrarex.nothingos.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarex.nothingos.R;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Each row's whole card is the tap target: the row shows the setting's title, its summary
 * (hidden when blank) and the title of the category it lives in (hidden when blank).
 * */
final class FeatureSearchAdapter extends RecyclerView.Adapter<FeatureSearchAdapter.Holder> {

    /**
     * @param onSelected invoked with the entry the user taps
     * */
    public FeatureSearchAdapter(Function1<? super FeatureEntry, Unit> onSelected) {
        
        super();
        this.onSelected = onSelected;
        // With a shared empty list, getItemCount and onBindViewHolder work before the first
        // submit.
        this.items = CollectionsKt.emptyList();
    }

    /** The currently displayed (filtered) subset. [submit] swaps this wholesale. */
    private List<FeatureEntry> items;
    /**
     * This callback is shared by every holder through the inner-class reference.
     */
    private final Function1<? super FeatureEntry, Unit> onSelected;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(FeatureSearchAdapter.Holder holder, int position) {
        holder.bind(this.items.get(position));
    }

    @Override
    public FeatureSearchAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_feature_search, parent, false);
        return new Holder(Objects.requireNonNull(view));
    }

    /**
     * Swap in the new result list and rebind every row.
     * */
    public final void submit(List<FeatureEntry> list) {
        
        // The caller's list is stored as is, so later changes to it are not announced to the
        // RecyclerView.
        this.items = list;
        // Every row is rebound, since no per-item change is computed.
        this.notifyDataSetChanged();
    }

    /**
     * Holder is an inner class so that bind can reach the adapter's onSelected.
     */
    public final class Holder extends RecyclerView.ViewHolder {


        private final TextView title;
        private final TextView summary;
        private final TextView category;


        public Holder(View itemView) {
            
            super(itemView);
            // The views are looked up once per holder and reused for every entry later bound to
            // it.
            this.title = itemView.findViewById(R.id.feature_title);
            this.summary = itemView.findViewById(R.id.feature_summary);
            this.category = itemView.findViewById(R.id.feature_category);
        }

        /**
         * @param entry the feature this row represents
         * */
        public final void bind(FeatureEntry entry) {

            this.title.setText(entry.getTitle());
            this.summary.setText(entry.getSummary());
            // Both summary and category visibility follow StringsKt.isBlank, so a row with
            // neither shows only the title.
            this.summary.setVisibility(StringsKt.isBlank(entry.getSummary()) ? View.GONE : View.VISIBLE);
            this.category.setText(entry.getCategoryTitle());
            this.category.setVisibility(
                    !StringsKt.isBlank(entry.getCategoryTitle()) ? View.VISIBLE : View.GONE
            );
            // Holders are recycled, so the listener is replaced on every bind to capture the entry
            // now shown; a listener from an earlier bind would report the wrong entry.
            this.itemView.setOnClickListener(view -> FeatureSearchAdapter.this.onSelected.invoke(entry));
        }

    }

}

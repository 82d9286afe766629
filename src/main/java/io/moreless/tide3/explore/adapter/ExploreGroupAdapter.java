/*
 * Shows a multi-type list through an AsyncListDiffer. Submitted lists are compared with
 * ExploreDiffCallback, and the differ sends row changes to this adapter. When the differ publishes
 * a new current list, its listener copies that list into the base adapter's items. submitItems
 * either takes this diffed path or replaces the items directly and redraws every row.
 */
package io.moreless.tide3.explore.adapter;

import androidx.recyclerview.widget.AsyncListDiffer;

import io.moreless.tide2.albums.ExploreDiffCallback;

import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public final class ExploreGroupAdapter extends MultiTypeAdapter {
    private final AsyncListDiffer<Object> differ;

    public ExploreGroupAdapter() {
        AsyncListDiffer<Object> differ = new AsyncListDiffer<>(this, ExploreDiffCallback.INSTANCE);
        differ.addListListener(new AsyncListDiffer.ListListener<Object>() {
            @Override
            public final void onCurrentListChanged(List<Object> previousList, List<Object> currentList) {
                // Keeps the base adapter's items equal to the differ's current list, so the row
                // changes the differ sends always match the items being bound.
                ExploreGroupAdapter.super.setItems(currentList);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.differ = differ;
    }

    /** The list the differ shows now (the last submitted list once diffing has finished). */
    public final List<Object> getCurrentItems() {
        return differ.getCurrentList();
    }

    public final void submitItems(List<?> items, boolean diff) {
        if (!diff) {
            // Replace the items directly and redraw everything
            differ.submitList(null);
            differ.submitList((List<Object>) items);
            super.setItems(items);
            // A full redraw is needed because no per-row changes are sent for this path.
            notifyDataSetChanged();
        } else {
            differ.submitList((List<Object>) items);
        }
    }
}

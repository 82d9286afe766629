/*
 * DiffUtil item callback for ItemBatch rows, used as one shared INSTANCE because it holds no
 * state. Row identity depends only on the class of each batch's first item. Content equality walks
 * both batches index by index and hands each pair to the content callback for its model type,
 * falling back to equals otherwise. A single differing pair makes the whole row count as changed.
 */
package io.moreless.tide3.explore;

import androidx.recyclerview.widget.DiffUtil;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.model.Scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diffs explore rows, each an ItemBatch holding a list of items; rows match by the type of their
 * first item.
 */
public final class ItemBatchDiffCallback extends DiffUtil.ItemCallback<ItemBatch> {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final ItemBatchDiffCallback INSTANCE = new ItemBatchDiffCallback();

    private ItemBatchDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(ItemBatch oldItem, ItemBatch newItem) {
        // Only the first element of each list is read here; later items never affect identity.
        List<Object> oldItems = oldItem.getItems();
        List<Object> newItems = newItem.getItems();
        // Two batches count as the same row when their first items share a runtime class. Either
        // batch being empty makes get(0) throw.
        return Intrinsics.areEqual(oldItems.get(0).getClass(), newItems.get(0).getClass());
    }

    @Override
    public boolean areContentsTheSame(ItemBatch oldItem, ItemBatch newItem) {
        // Order matters: the same items in a different order count as changed content.
        List<Object> oldItems = oldItem.getItems();
        List<Object> newItems = newItem.getItems();
        // Batches of different length can never hold the same content, so the per-item loop is
        // skipped.
        if (oldItems.size() != newItems.size()) {
            return false;
        }
        // Walks indices 0 up to size minus 1; both lists have the same length at this point.
        for (int i : kotlin.ranges.RangesKt.until(0, newItems.size())) {
            Object newRaw = newItems.get(i);
            Object oldRaw = oldItems.get(i);
            // Scenes, albums and sleep story albums use their own content callbacks; any other
            // pair, or a pair of mixed types, falls back to equality.
            boolean same = newRaw instanceof Scene && oldRaw instanceof Scene
                    ? Scene.SceneDiffCallback.INSTANCE.areContentsTheSame((Scene) newRaw, (Scene) oldRaw)
                    : newRaw instanceof Album && oldRaw instanceof Album
                    ? Album.AlbumDiffCallback.INSTANCE.areContentsTheSame((Album) newRaw, (Album) oldRaw)
                    : newRaw instanceof SleepStoryAlbum && oldRaw instanceof SleepStoryAlbum
                    ? SleepStoryAlbum.DiffCallback.INSTANCE.areContentsTheSame((SleepStoryAlbum) newRaw, (SleepStoryAlbum) oldRaw)
                    : Intrinsics.areEqual(newRaw, oldRaw);
            // Stops at the first differing pair. Example: [scene A, scene B] against [scene A,
            // album C] returns false at index 1, because the mixed pair falls back to equality.
            if (!same) {
                return false;
            }
        }
        return true;
    }
}

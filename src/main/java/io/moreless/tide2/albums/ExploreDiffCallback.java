/*
 * Tells a list differ whether an old and a new entry of a mixed explore list are the same item,
 * and whether their contents changed. It picks a type-specific callback from the runtime types of
 * both entries. Any other pair falls back to a class comparison or to equals. The class keeps no
 * state and is used through INSTANCE.
 */
package io.moreless.tide2.albums;

import androidx.recyclerview.widget.DiffUtil;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide3.explore.ExploreDataHolder;
import io.moreless.tide3.explore.ItemBatch;
import io.moreless.tide3.explore.ItemBatchDiffCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ExploreDiffCallback extends DiffUtil.ItemCallback<Object> {

    public static final ExploreDiffCallback INSTANCE = new ExploreDiffCallback();

    private static final String TAG = "ExploreDiffCallback";

    private ExploreDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Toggles and item batches use their own callbacks. The batch callback receives the new
        // item first and the old item second.
        if (oldItem instanceof ToggleItem && newItem instanceof ToggleItem) {
            return ToggleItem.ToggleItemCallback.INSTANCE.areItemsTheSame((ToggleItem) oldItem, (ToggleItem) newItem);
        } else if (oldItem instanceof ItemBatch && newItem instanceof ItemBatch) {
            return ItemBatchDiffCallback.INSTANCE.areItemsTheSame((ItemBatch) newItem, (ItemBatch) oldItem);
        } else {
            // Any other pair counts as the same item when both have exactly the same class. For
            // example, two different Album objects are treated as one item, and only their
            // contents are compared. getClass is called on both, so neither may be null.
            return Intrinsics.areEqual(oldItem.getClass(), newItem.getClass());
        }
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        boolean same;
        // Each branch needs both entries to be of the same kind; mismatched pairs fall through to
        // the final equals check.
        if (oldItem instanceof ToggleItem && newItem instanceof ToggleItem) {
            same = ToggleItem.ToggleItemCallback.INSTANCE.areContentsTheSame((ToggleItem) oldItem, (ToggleItem) newItem);
        } else if (newItem instanceof Album && oldItem instanceof Album) {
            same = Album.AlbumDiffCallback.INSTANCE
                    .areContentsTheSame((Album) newItem, (Album) oldItem);
        } else if (newItem instanceof SleepStoryAlbum && oldItem instanceof SleepStoryAlbum) {
            same = SleepStoryAlbum.DiffCallback.INSTANCE.areContentsTheSame((SleepStoryAlbum) newItem, (SleepStoryAlbum) oldItem);
        } else if (newItem instanceof ExploreDataHolder && oldItem instanceof ExploreDataHolder) {
            // Data holders are compared by passing their getData values to the album content
            // callback.
            same = Album.AlbumDiffCallback.INSTANCE.areContentsTheSame(((ExploreDataHolder) newItem).getData(),
                    ((ExploreDataHolder) oldItem).getData());
        } else if (oldItem instanceof ItemBatch && newItem instanceof ItemBatch) {
            same = ItemBatchDiffCallback.INSTANCE
                    .areContentsTheSame((ItemBatch) newItem, (ItemBatch) oldItem);
        } else if (oldItem instanceof Banners && newItem instanceof Banners) {
            // contentsMatch ignores the loop flag, so a change in looping alone still reports
            // equal contents.
            boolean bannersSame = Banners.COMPARATOR.contentsMatch((Banners) oldItem, (Banners) newItem);
            Log.i(TAG, "areContentsTheSame:  banners ] " + bannersSame);
            same = bannersSame;
        } else {
            same = Intrinsics.areEqual(oldItem, newItem);
        }

        return same;
    }
}

/*
 * Diffs a list that mixes picture and text entries. When both items are the same known class, the
 * comparison is delegated to that class's own diff rules; any other pair falls back to generic
 * checks.
 */
package io.moreless.tide3.daily.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.Intrinsics;

public final class MultiItemDiffCallback extends DiffUtil.ItemCallback<MultiItemEntity> {
    @Override
    public boolean areContentsTheSame(MultiItemEntity oldItem, MultiItemEntity newItem) {
        if (oldItem instanceof DailyPicItem && newItem instanceof DailyPicItem) {
            return DailyPicItem.DailyPicItemDiff.INSTANCE.areContentsTheSame((DailyPicItem) oldItem, (DailyPicItem) newItem);
        }
        if (oldItem instanceof TextItem && newItem instanceof TextItem) {
            return TextItem.TextItemDiff.INSTANCE.areContentsTheSame((TextItem) oldItem, (TextItem) newItem);
        }
        // This is reached for mixed pairs: a picture item (type 0) against a text item (type 1)
        // gives false.
        return oldItem.getItemType() == newItem.getItemType();
    }

    @Override
    public boolean areItemsTheSame(MultiItemEntity oldItem, MultiItemEntity newItem) {
        if (oldItem instanceof DailyPicItem && newItem instanceof DailyPicItem) {
            return DailyPicItem.DailyPicItemDiff.INSTANCE.areItemsTheSame((DailyPicItem) oldItem, (DailyPicItem) newItem);
        }
        if (oldItem instanceof TextItem && newItem instanceof TextItem) {
            return TextItem.TextItemDiff.INSTANCE.areItemsTheSame((TextItem) oldItem, (TextItem) newItem);
        }
        // Other pairs use null-safe equals; for classes that do not override equals, this means
        // the same instance.
        return Intrinsics.areEqual(oldItem, newItem);
    }
}

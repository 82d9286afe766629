/*
 * Wraps one daily picture as a list entry for a multi-type adapter and supplies its diff rules. An
 * item's identity is its picture's date, and its content is the picture itself.
 */
package io.moreless.tide3.daily.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.moreless.tide2.model.DailyPic;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DailyPicItem implements MultiItemEntity {
    private DailyPic pic;
    // Never assigned, so picture items keep the default type 0.
    private int itemType;

    public final DailyPic getDailyPic() {
        return pic;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public DailyPicItem(DailyPic pic) {
        this.pic = pic;
    }

    public DailyPicItem() {
        // Mask 1 marks the picture as omitted, so the item holds a null picture.
        this(null, 1, null);
    }

    // Default-argument constructor: bit 0 of the mask means the picture was omitted.
    public DailyPicItem(DailyPic pic, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : pic);
    }

    public static final class DailyPicItemDiff extends DiffUtil.ItemCallback<DailyPicItem> {
        private DailyPicItemDiff() {
        }

        @Override
        public boolean areContentsTheSame(DailyPicItem oldItem, DailyPicItem newItem) {
            // Uses the picture's equals, with two null pictures counting as equal.
            return Intrinsics.areEqual(oldItem.getDailyPic(), newItem.getDailyPic());
        }

        @Override
        public boolean areItemsTheSame(DailyPicItem oldItem, DailyPicItem newItem) {
            // Two items whose pictures are null, or have null dates, count as the same item, for
            // example two empty placeholders.
            DailyPic pic = oldItem.getDailyPic();
            String newDate = null;
            String date = pic != null ? pic.getDate() : null;
            DailyPic pic2 = newItem.getDailyPic();
            if (pic2 != null) {
                newDate = pic2.getDate();
            }
            return Intrinsics.areEqual(date, newDate);
        }

        public static final DailyPicItemDiff INSTANCE = new DailyPicItemDiff();
    }
}

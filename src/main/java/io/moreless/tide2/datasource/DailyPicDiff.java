/*
 * Provides one shared DiffUtil item callback for DailyPic lists: two entries are the same item
 * when their dates match, and their contents are unchanged when the objects are equal.
 */
package io.moreless.tide2.datasource;

import androidx.recyclerview.widget.DiffUtil;

import io.moreless.tide2.model.DailyPic;

import kotlin.jvm.internal.Intrinsics;

public final class DailyPicDiff {
    public static final DailyPicDiff INSTANCE = new DailyPicDiff();
    private static final DiffUtil.ItemCallback<DailyPic> callback = new DiffUtil.ItemCallback<DailyPic>() {
        @Override
        public boolean areItemsTheSame(DailyPic oldItem, DailyPic newItem) {
            // Identity is the date alone, so a placeholder later replaced by the real picture for
            // that day counts as the same item with changed contents.
            return Intrinsics.areEqual(oldItem.getDate(), newItem.getDate());
        }

        @Override
        public boolean areContentsTheSame(DailyPic oldItem, DailyPic newItem) {
            return Intrinsics.areEqual(oldItem, newItem);
        }
    };

    public final DiffUtil.ItemCallback<DailyPic> getCallback() {
        return callback;
    }

    private DailyPicDiff() {
    }
}

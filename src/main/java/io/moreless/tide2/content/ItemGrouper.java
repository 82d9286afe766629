package io.moreless.tide2.content;

import ad.banner.ADBanner;
import ad.banner.MultiTypeBuilder;
import app.util.GridMetrics;

import io.moreless.tide3.explore.ItemBatch;

import kotlin.collections.CollectionsKt;

import me.drakeet.multitype.Items;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemGrouper {

    /**
     * Build mixed list, with multiple [SceneItem],
     * [ADBanner] according to [MultiTypeBuilder].
     *
     * @param itemList  Data [SceneItem] list
     * @param adBanners Data [ADBanner] list
     */
    public static final Items buildItemList(List<? extends SceneItem> itemList, List<ADBanner> adBanners) {
        // Group items with different column count.
        List itemGroupedList = new ArrayList();
        ItemBatch currentBatch = null;

        if (itemList != null) {
            int index = 0;
            for (Iterator<? extends SceneItem> iterator = itemList.iterator(); iterator.hasNext(); ++index) {
                Object item = iterator.next();

                // The guard fires only if the running index wraps past Integer.MAX_VALUE to a
                // negative value.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                // A locked item is never batched; it gets its own entry, and the open batch stays
                // current, so later unlocked items may still join it.
                if (((SceneItem) item).isLocked()) {
                    itemGroupedList.add(item);
                } else if (currentBatch == null || !currentBatch.hasRoom()) {
                    // A batch holds 4 items on a tablet and 2 otherwise; for example, 5 unlocked
                    // phone items form batches of 2, 2 and 1.
                    int chunkSize = GridMetrics.INSTANCE.isTablet() ? 4 : 2;
                    currentBatch = new ItemBatch((SceneItem) item, chunkSize, 0, 4, null);
                    itemGroupedList.add(currentBatch);
                } else {
                    currentBatch.add((SceneItem) item);
                }
            }
        }

        // A null itemList yields no groups, but banners are still passed on to build the list.
        return new Items(MultiTypeBuilder.buildList(itemGroupedList, adBanners));
    }

    /**
     * Rows of at most perRow items, in order; for example 5 items with 2 per row give rows of 2, 2
     * and 1. A null list gives no rows.
     */
    public static final List<ItemBatch> group(List<?> items, int perRow) {
        List<ItemBatch> batches = new ArrayList<>();
        if (items == null) {
            return batches;
        }
        ItemBatch current = null;
        for (Object item : items) {
            if (current == null || !current.hasRoom()) {
                current = new ItemBatch(item, perRow, 1);
                batches.add(current);
            } else {
                current.add(item);
            }
        }
        return batches;
    }
}

/*
 * Splits a list into consecutive ItemBatch groups, keeping item order. When the caller omits it,
 * the row count defaults by device size.
 */
package io.moreless.tide3.explore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.GridMetrics;

public final class ItemGrouper {

    // Groups items into consecutive batches.
    public static final List<ItemBatch> group(List<? extends Object> items, int rowCount) {
        List<ItemBatch> results = new ArrayList<>();
        Iterator<? extends Object> iterator = items.iterator();
        ItemBatch current = null;
        // A new batch starts with the first item and whenever the current batch reports no room;
        // otherwise the item joins the current batch. An empty list yields an empty result.
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (current != null && current.hasRoom()) {
                current.add(element);
                continue;
            }
            // Constructor mask 4 leaves the third argument at its Kotlin default, so the 0 passed
            // here is not used.
            current = new ItemBatch(element, rowCount, 0, 4, null);
            results.add(current);
        }
        return results;
    }

    // Default row count: 4 on tablets, 2 otherwise.
    public static List group$default(List items, int rowCount, int mask, Object unused) {
        // Bit 0 of the mask means rowCount was omitted; for example, on a phone a call with mask 1
        // groups with rowCount 2.
        if ((mask & 1) != 0) {
            rowCount = GridMetrics.INSTANCE.isTablet() ? 4 : 2;
        }

        return group(items, rowCount);
    }

}

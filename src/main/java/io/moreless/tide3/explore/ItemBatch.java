/*
 * Row of content items with a capacity budget: the first item comes in through the constructor,
 * and each add spends step units against maxCount. Callers check hasRoom or getRemaining before
 * adding, since add itself does not check. Equality compares only the held items, in order.
 */
package io.moreless.tide3.explore;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class ItemBatch {
    private final Object item;
    private final int maxCount;
    private List<Object> items;
    private int count;
    private int step;

    /**
     * Example: maxCount 3 and step 1 start at count 1; two adds bring count to 3 and remaining to
     * 0, so the row holds three items.
     */
    public final void add(Object contentItem) {
        this.count += this.step;
        this.items.add(contentItem);
    }

    @Override
    public boolean equals(Object other) {
        // Two batches are equal when their lists match element by element; maxCount, step and
        // count are not compared.
        if (other instanceof ItemBatch) {
            ItemBatch batch = (ItemBatch) other;
            if (batch.items.size() != this.items.size()) {
                return false;
            } else {
                IntIterator iterator = new IntRange(0, this.items.size() - 1).iterator();
                while (iterator.hasNext()) {
                    int index = iterator.nextInt();
                    if (!Intrinsics.areEqual(this.items.get(index), batch.items.get(index))) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * True while the row has room for another item.
     */
    public final boolean hasRoom() {
        return this.getRemaining() > 0;
    }

    public final List<Object> getItems() {
        return this.items;
    }

    public final int getRemaining() {
        return this.maxCount - this.count;
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    @Override
    public String toString() {
        return "count : " + this.count + " , maxCount :" + this.maxCount;
    }

    public ItemBatch(Object item, int maxCount, int step) {
        this.item = item;
        this.maxCount = maxCount;
        this.step = step;
        // The first item already uses one step of the budget.
        this.count = step;
        this.items = CollectionsKt.mutableListOf(item);
    }

    public ItemBatch(Object item, int maxCount, int step, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces maxCount with 1 and bit 4 replaces step with 1; with mask 6 the
        // batch starts full, with remaining 0.
        this(item, (mask & 2) != 0 ? 1 : maxCount, (mask & 4) != 0 ? 1 : step);
    }
}

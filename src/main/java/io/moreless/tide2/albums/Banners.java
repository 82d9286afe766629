/*
 * Holds a list of banners and a loop flag, with value equality over both. It also has a shared
 * comparator that decides whether two such holders show equal banners in the same order, and logs
 * the result. The comparator keeps no state, so one static instance, COMPARATOR, serves every
 * caller.
 */
package io.moreless.tide2.albums;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.content.Banner;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Banners {
    private static final String TAG = "Banners";
    private final List<Banner> items;
    /**
     * Loop flag; it counts in equals and hashCode, but contentsMatch ignores it.
     */
    private final boolean loop;

    public final List<Banner> getItems() {
        return this.items;
    }

    public final boolean isLoop() {
        return this.loop;
    }

    public Banners(List<Banner> items, boolean isLoop) {
        super();
        this.items = items;
        this.loop = isLoop;
    }

    /**
     * Compares the banners of two {@link Banners} position by position.
     */
    public static final class BannersComparator {

        private BannersComparator() {
        }

        /**
         * The marker argument is ignored; COMPARATOR is built by passing null here.
         */
        public BannersComparator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Whether both lists have the same size and equal banners at every index.
         */
        public final boolean contentsMatch(Banners banners, Banners other) {
            List<Banner> thisItems = banners.getItems();
            List<Banner> otherItems = other.getItems();
            // A size mismatch returns false at once, before any logging.
            if (thisItems.size() != otherItems.size()) {
                return false;
            } else {
                boolean same;
                Iterable<Integer> indices;
                label45:
                {
                    // These are the indices 0..size-1 of the other list, which are also valid for
                    // thisItems because the sizes are equal. An empty collection means two empty
                    // lists, which count as matching.
                    indices = CollectionsKt.getIndices(otherItems);
                    if (indices instanceof Collection && ((Collection<?>) indices).isEmpty()) {
                        same = true;
                    } else {
                        Iterator<Integer> iterator = indices.iterator();

                        while (iterator.hasNext()) {
                            // The iterator over the indices is an IntIterator, so nextInt yields
                            // each index as a primitive int.
                            int index = ((IntIterator) iterator).nextInt();
                            // areEqual is a null-safe equals, so two null banners at the same
                            // index match. For example, [a, b] against [a, c] stops at index 1
                            // with same = false.
                            if (!Intrinsics.areEqual(thisItems.get(index), otherItems.get(index))) {
                                same = false;
                                break label45;
                            }
                        }

                        same = true;
                    }
                }

                // This line is reached only when the sizes agree.
                Log.i(Banners.getTAG(), "areContentsTheSame: " + same);
                return same;
            }
        }
    }

    public static final String getTAG() {
        return TAG;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Banners) {
                Banners banners = (Banners) other;
                if (Intrinsics.areEqual(this.items, banners.items)) {
                    if (this.loop == banners.loop) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        List<Banner> list = this.items;
        // Combines the fields with the usual multiplier of 31. A null list contributes 0, so a
        // null list with loop true hashes to 1.
        int result = (list != null ? list.hashCode() : 0) * 31;
        return result + (this.loop ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Banners(list=" + this.items + ", isLoop=" + this.loop + ")";
    }

    public static final Banners.BannersComparator COMPARATOR = new Banners.BannersComparator((DefaultConstructorMarker) null);
}

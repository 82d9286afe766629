/*
 * Gives access to an ItemCounts, with static helpers in DefaultImpls that turn a list position
 * into its section index and a section into its first position by asking that ItemCounts.
 */
package io.moreless.tide2.adapter;

import io.moreless.tide2.model.ItemCounts;

public interface ItemCountsProvider {

    public final class DefaultImpls {
        /**
         * Delegates directly; the range handling of position is whatever ItemCounts applies.
         */
        public static int getSectionType(ItemCountsProvider itemCountsProvider, int position) {
            return itemCountsProvider.getItemCounts().getItemCountIndex(position);
        }

        public static int getSectionStart(ItemCountsProvider itemCountsProvider, int section) {
            // Returns whatever ItemCounts.getItemStartPosition gives for section, with no checks
            // of its own.
            return itemCountsProvider.getItemCounts().getItemStartPosition(section);
        }
    }

    ItemCounts getItemCounts();
}

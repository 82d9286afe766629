/*
 * Maps flat list positions to sections and back, using only an array of per-section row counts.
 * The totals are summed on each call rather than cached, so set may change any count at any time.
 * The number of sections is fixed at construction, and section indexes outside it throw.
 */
package io.moreless.tide2.model;

/**
 * Row counts of a list made of consecutive sections: section i holds get(i) rows, and positions
 * run through the sections in order.
 */
public final class ItemCounts {

    private final int[] counts;

    public ItemCounts(int sectionCount) {
        this.counts = new int[sectionCount];
    }

    public int get(int section) {
        return counts[section];
    }

    public void set(int section, int count) {
        counts[section] = count;
    }

    /** Rows in all sections together. */
    public int getItemCount() {
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        return total;
    }

    /** The section that holds [position], or -1 when the position is past the last row. */
    public int getItemCountIndex(int position) {
        // With counts [2, 0, 3], position 2 passes the running totals 2 and 2 and lands in section
        // 2; an empty section is never returned.
        int start = 0;
        for (int i = 0; i < counts.length; i++) {
            start += counts[i];
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the first row of [section]. */
    public int getItemStartPosition(int section) {
        // A section equal to the section count gives the total row count.
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += counts[i];
        }
        return start;
    }
}

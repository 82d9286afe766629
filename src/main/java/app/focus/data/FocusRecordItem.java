/*
 * Immutable holder for one focus record with its index, color, ratio, sort key, label and
 * duration, all set once in the constructor.
 */
package app.focus.data;

import io.moreless.tide2.model.FocusRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FocusRecordItem {
    private final int index;
    private final FocusRecord record;
    private final int color;
    private final float ratio;
    private final int sortKey;
    private final String label;
    private final long duration;

    public final int getColor() {
        return this.color;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getSortKey() {
        return this.sortKey;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final int getIndex() {
        return this.index;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final FocusRecord getRecord() {
        return this.record;
    }

    public FocusRecordItem(int index, FocusRecord record, int rank, float ratio, int sortKey, String label, long duration) {
        super();
        this.index = index;
        this.record = record;
        // The rank argument is stored as the color, and getColor returns it.
        this.color = rank;
        this.ratio = ratio;
        this.sortKey = sortKey;
        this.label = label;
        this.duration = duration;
    }

    /**
     * Each set mask bit replaces its argument with a default: bit 16 gives a sortKey of -1, bit 32
     * an empty label and bit 64 a duration of 0. The marker is not read.
     */
    public FocusRecordItem(int index, FocusRecord record, int rank, float ratio, int sortKey, String label, long duration, int mask, DefaultConstructorMarker marker) {
        this(index, record, rank, ratio, (mask & 16) != 0 ? -1 : sortKey, (mask & 32) != 0 ? "" : label, (mask & 64) != 0 ? 0L : duration);
    }
}

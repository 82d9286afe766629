/*
 * Holds the inputs of one statistics query: index, level, period, label, a start and end bound, a
 * record factory, a title and a timestamp. All values are set by the constructors and read through
 * getters.
 */
package io.moreless.tide2.dashboard;

import io.moreless.tide2.model.RecordFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StatisticQuery {
    private final int index;
    private final int level;
    private final int period;
    private final String label;
    /**
     * start and end are stored exactly as passed; no order between them is checked.
     */
    private final long start;
    private final long end;
    private final RecordFactory factory;
    /**
     * Not final, but nothing here reassigns it after construction.
     */
    private String title;
    private final long timestamp;

    public final int getPeriod()
    {
        return period;
    }

    public final int getLevel() {
        return level;
    }

    public final String getTitle() {
        return title;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getIndex() {
        return index;
    }

    public final long getEnd() {
        return end;
    }

    public final RecordFactory getFactory() {
        return factory;
    }

    public final String getLabel() {
        return label;
    }

    public final long getStart() {
        return start;
    }

    public StatisticQuery(int index, int level, int period, String label, long start, long end, RecordFactory factory, String title, long timestamp) {
        this.index = index;
        this.level = level;
        this.period = period;
        this.label = label;
        this.start = start;
        this.end = end;
        this.factory = factory;
        this.title = title;
        this.timestamp = timestamp;
    }

    // Defaults the timestamp to 0 when bit 0x100 of the mask is set.
    public StatisticQuery(int index, int level, int period, String label, long start, long end, RecordFactory factory, String title, long timestamp, int mask, DefaultConstructorMarker marker) {
        this(index, level, period, label, start, end, factory, title, (mask & 0x100) != 0 ? 0L : timestamp);
    }
}

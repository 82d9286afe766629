/*
 * Carries a single timestamp as an event value that is compared and hashed by that timestamp
 * alone. The no-argument form yields -1, not 0.
 */
package app.calendar.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CalendarEvent {

    private final long timestamp;

    public CalendarEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    // Uses -1 as the timestamp when bit 0 of the mask is set.
    public CalendarEvent(long timestamp, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? -1L : timestamp);
    }

    /**
     * Mask 1 makes the three-argument path ignore the 0 passed here, so new
     * CalendarEvent().getTimestamp() returns -1.
     */
    public CalendarEvent() {
        this(0L, 1, null);
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CalendarEvent) {
                CalendarEvent other = (CalendarEvent) object;
                if (timestamp == other.timestamp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "DSCalendarEvent(ts=" + timestamp + ")";
    }
}

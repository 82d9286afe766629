/*
 * Wraps one TimeConfig as an event value whose equality, hash and text form all come from that
 * config.
 */
package app.calendar.event;

import app.time.TimeConfig;

import kotlin.jvm.internal.Intrinsics;

public final class TimeChangeEvent {

    private final TimeConfig timeConfig;

    public TimeChangeEvent(TimeConfig timeConfig) {
        this.timeConfig = timeConfig;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TimeChangeEvent) {
                TimeChangeEvent other = (TimeChangeEvent) object;
                // Intrinsics.areEqual counts two null configs as equal and otherwise defers to
                // TimeConfig.equals.
                if (Intrinsics.areEqual(timeConfig, other.timeConfig)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        TimeConfig timeConfig = this.timeConfig;
        // A null config hashes to 0, which keeps the hash consistent with the null-tolerant
        // equals.
        return timeConfig != null ? timeConfig.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DSTimeChangeEvent(timeConfig=" + timeConfig + ")";
    }
}

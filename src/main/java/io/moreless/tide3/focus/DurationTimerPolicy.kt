/*
 * Pure timing rule for one focus or break timer. It is fed times and a TimerRecord by its caller
 * and only computes the end time and whether the timer is finished.
 */
package io.moreless.tide3.focus

/**
 * How long a focus or break timer runs: [duration] ms from its start, or without end when
 * [isInfinite]. [endTime] is the wall-clock end, set once the timer starts (0 before).
 */
class DurationTimerPolicy(val duration: Long, val isInfinite: Boolean) {
    /**
     * Stays 0 for infinite timers and for durations of 0 or less, so 0 means "no end".
     */
    var endTime: Long = 0L
        private set

    fun onStarted(startTime: Long) {
        // Example: start 1,000 with duration 1,500,000 gives endTime 1,501,000.
        endTime = if (isInfinite || duration <= 0L) 0L else startTime + duration
    }

    fun onResumed(record: TimerRecord, now: Long = System.currentTimeMillis()) {
        if (!isInfinite && duration > 0L) {
            // Recomputes the end from the time already run. Example: duration 1,500,000 with
            // 600,000 elapsed gives now plus 900,000. An overrun clamps the remaining time to 0,
            // so the end becomes now.
            endTime = now + (duration - record.elapsedAt(now)).coerceAtLeast(0L)
        }
    }

    /**
     * Judged from elapsed running time, not from endTime. An infinite timer or one with no
     * positive duration is never finished.
     */
    fun isFinished(record: TimerRecord): Boolean =
        !isInfinite && duration > 0L && record.elapsedNow >= duration
}

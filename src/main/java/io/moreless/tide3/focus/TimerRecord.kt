package io.moreless.tide3.focus

/**
 * One timed session (focus, break or breath): when it started and stopped, its planned length
 * ([pausedAt], in ms, set by the owner of the timer), the pauses taken and whether it ran to its
 * end ([isPaused], set when the timer stops).
 */
class TimerRecord(val startTime: Long) {
    /** Planned length of the session in milliseconds; 0 when it has none (infinite timer). */
    var pausedAt: Long = 0L

    /** True when the session ran to its planned end. */
    var isPaused: Boolean = false

    /** Wall-clock time the session stopped; 0 while it runs. */
    var stopTime: Long = 0L

    private val pauses = mutableListOf<PauseRecord>()

    val pauseRecords: List<PauseRecord>
        get() = pauses

    val isStopped: Boolean
        get() = stopTime > 0L

    val isPausedNow: Boolean
        get() = pauses.lastOrNull()?.let { it.endTime == 0L } ?: false

    fun beginPause(time: Long = System.currentTimeMillis()) {
        if (!isPausedNow) {
            pauses.add(PauseRecord(time, 0L))
        }
    }

    fun endPause(time: Long = System.currentTimeMillis()) {
        pauses.lastOrNull()?.let { if (it.endTime == 0L) it.endTime = time }
    }

    fun stop(completed: Boolean, time: Long = System.currentTimeMillis()) {
        endPause(time)
        isPaused = completed
        stopTime = time
    }

    /** Time spent running (pauses left out) up to [time]. */
    fun elapsedAt(time: Long): Long {
        val paused = pauses.sumOf { (if (it.endTime == 0L) time else it.endTime) - it.startTime }
        return (time - startTime - paused).coerceAtLeast(0L)
    }

    /** Running time until now, or until the stop for a stopped session. */
    val elapsedNow: Long
        get() = elapsedAt(if (isStopped) stopTime else System.currentTimeMillis())

    /** Running time of a stopped session (the planned length when it ran to its end). */
    val stoppedElapsed: Long
        get() = if (isPaused && pausedAt > 0L) pausedAt else elapsedNow

    override fun toString(): String =
        "TimerRecord(startTime=$startTime, duration=$pausedAt, stopTime=$stopTime, completed=$isPaused, pauses=${pauses.size})"

    class PauseRecord(val startTime: Long, var endTime: Long)
}

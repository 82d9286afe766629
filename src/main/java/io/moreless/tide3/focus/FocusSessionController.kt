package io.moreless.tide3.focus

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.TimeUnit

/**
 * Runs one focus or break timer: starts a [TimerRecord], pauses and resumes it, ticks its
 * listeners on the main thread and stops it, by itself when the [timerPolicy] says the time is up
 * (fromUser = false) or when asked (fromUser = true).
 */
class FocusSessionController(val timerPolicy: DurationTimerPolicy?) {

    enum class SessionState { IDLE, RUNNING, PAUSED }

    interface FocusSessionListener {
        fun onTick(elapsed: Long, record: TimerRecord) {}
        fun onStateChanged(from: SessionState, to: SessionState) {}
        fun onSessionStarted(fromUser: Boolean, record: TimerRecord) {}
        fun onSessionPaused(record: TimerRecord) {}
        fun onSessionResumed(record: TimerRecord) {}
        fun onSessionStopped(fromUser: Boolean, record: TimerRecord) {}
    }

    private val logTag = "FocusSessionController"
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<FocusSessionListener>()
    private var tickPeriodMillis = 0L
    private val tickRunnable = object : Runnable {
        override fun run() {
            tick()
            if (tickPeriodMillis > 0L) {
                handler.postDelayed(this, tickPeriodMillis)
            }
        }
    }

    var session: TimerRecord? = null
        private set

    var state: SessionState = SessionState.IDLE
        private set

    /** Share of the planned time done, 0 to 1; 0 for an infinite or idle timer. */
    val progress: Float
        get() {
            val record = session ?: return 0f
            if (record.pausedAt <= 0L) return 0f
            return (record.elapsedNow.toFloat() / record.pausedAt).coerceIn(0f, 1f)
        }

    fun addListener(listener: FocusSessionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: FocusSessionListener) {
        listeners.remove(listener)
    }

    private fun changeState(to: SessionState) {
        val from = state
        state = to
        if (from != to) listeners.toList().forEach { it.onStateChanged(from, to) }
    }

    @JvmOverloads
    fun start(fromUser: Boolean = true, startTime: Long = System.currentTimeMillis()) {
        if (state != SessionState.IDLE) return
        val record = TimerRecord(startTime)
        record.pausedAt = timerPolicy?.takeUnless { it.isInfinite }?.duration ?: 0L
        timerPolicy?.onStarted(startTime)
        session = record
        Log.i(logTag, "start: $record")
        changeState(SessionState.RUNNING)
        listeners.toList().forEach { it.onSessionStarted(fromUser, record) }
    }

    fun pause() {
        val record = session ?: return
        if (state != SessionState.RUNNING) return
        record.beginPause()
        changeState(SessionState.PAUSED)
        listeners.toList().forEach { it.onSessionPaused(record) }
    }

    fun resume() {
        val record = session ?: return
        if (state != SessionState.PAUSED) return
        record.endPause()
        timerPolicy?.onResumed(record)
        changeState(SessionState.RUNNING)
        listeners.toList().forEach { it.onSessionResumed(record) }
    }

    /**
     * Stops the session; [fromUser] false means the planned time ran out, which marks the record
     * complete. Does nothing when already idle.
     */
    @JvmOverloads
    fun stop(fromUser: Boolean = true) {
        val record = session ?: return
        if (state == SessionState.IDLE) return
        stopTicker()
        val now = System.currentTimeMillis()
        val completed = !fromUser || timerPolicy?.isFinished(record) == true
        record.stop(completed, now)
        Log.i(logTag, "stop: fromUser=$fromUser $record")
        changeState(SessionState.IDLE)
        listeners.toList().forEach { it.onSessionStopped(fromUser, record) }
    }

    fun startTicker(period: Long, unit: TimeUnit) {
        handler.removeCallbacks(tickRunnable)
        tickPeriodMillis = unit.toMillis(period).coerceAtLeast(1L)
        handler.post(tickRunnable)
    }

    fun stopTicker() {
        tickPeriodMillis = 0L
        handler.removeCallbacks(tickRunnable)
    }

    private fun tick() {
        val record = session ?: return
        if (state != SessionState.RUNNING) return
        val elapsed = record.elapsedNow
        listeners.toList().forEach { it.onTick(elapsed, record) }
        if (timerPolicy?.isFinished(record) == true) {
            stop(false)
        }
    }
}

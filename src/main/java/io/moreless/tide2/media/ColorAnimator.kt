/*
 * Ramps a player's level in fixed steps on the Handler's thread. start sets the first value at
 * once and schedules tick. Each tick moves current one step toward the last element of values. The
 * run ends when current reaches that element or when stop cancels the pending tick. onEnd runs
 * once per started run.
 */
package io.moreless.tide2.media

import android.os.Handler
import android.os.SystemClock
import com.google.android.exoplayer2.SimpleExoPlayer
import io.moreless.tide2.util.media.setProgressPercent

/**
 * Steps a player's volume (percent) from values[0] to values[1] over [duration] ms, in steps of
 * [step] percent, on [handler]. [onEnd] gets true when stopped before the end.
 */
class ColorAnimator private constructor(
        private val player: SimpleExoPlayer,
        private val handler: Handler,
        private val values: IntArray,
        private val step: Int,
        private val duration: Long,
        private val onEnd: (Boolean) -> Unit
) {
    private var running = false
    /**
     * Only the first and last elements of values are read; any elements in between play no part.
     */
    private var current = values[0]
    private val target = values[values.size - 1]
    private var startedAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            // A tick already taken off the queue when stop runs ends here without touching the
            // player.
            if (!running) return
            val delta = if (target > current) step else -step
            // From 95 toward 100 with step 10, the gap of 5 is within one step, so current snaps
            // to 100 instead of passing it to 105.
            current = if (Math.abs(target - current) <= step) target else current + delta
            player.setProgressPercent(current)
            if (current == target) {
                running = false
                onEnd(false)
            } else {
                handler.postDelayed(this, interval())
            }
        }
    }

    private fun interval(): Long {
        // For values [0, 100], step 10 and duration 2000 there are 10 steps, 200 ms apart. Equal
        // first and last values give one step lasting the whole duration.
        val steps = Math.max(1, Math.abs(values[0] - target) / Math.max(1, step))
        return Math.max(1L, duration / steps)
    }

    fun start() {
        // A second start during a run is ignored. After a run ends, start begins again from
        // values[0].
        if (running) return
        running = true
        startedAt = SystemClock.uptimeMillis()
        current = values[0]
        player.setProgressPercent(current)
        handler.postDelayed(tick, interval())
    }

    fun stop() {
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        onEnd(true)
    }

    object Factory {
        fun create(player: SimpleExoPlayer, handler: Handler, values: IntArray, step: Int, duration: Long,
                   onEnd: (Boolean) -> Unit): ColorAnimator =
                ColorAnimator(player, handler, values, step, duration, onEnd)
    }
}

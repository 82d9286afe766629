/*
 * Helpers that configure Animators: timing in any TimeUnit, the interpolator, and listeners given
 * as optional lambdas.
 */
package io.moreless.tide2.util.animation

import android.animation.Animator
import android.animation.TimeInterpolator
import io.moreless.tide2.util.AnimatorCallbacks
import java.util.concurrent.TimeUnit

/** Starts the animation [time] [unit]s after start() is called. */
fun Animator.delay(time: Long, unit: TimeUnit) {
    // Converted to milliseconds, e.g. delay(2, TimeUnit.SECONDS) sets 2000; parts below a
    // millisecond are truncated.
    startDelay = unit.toMillis(time)
}

/** Runs the animation for [time] [unit]s. */
fun Animator.applyDuration(time: Long, unit: TimeUnit) {
    // Same millisecond conversion as delay.
    duration = unit.toMillis(time)
}

/** Paces the animation with [value]. */
fun Animator.applyInterpolator(value: TimeInterpolator) {
    interpolator = value
}

/** Adds a listener that forwards each event to the matching callback; null callbacks are skipped. */
fun Animator.listen(
    onRepeat: ((Animator) -> Unit)? = null,
    onEnd: ((Animator) -> Unit)? = null,
    onCancel: ((Animator) -> Unit)? = null,
    onPause: ((Animator) -> Unit)? = null,
    onStart: ((Animator) -> Unit)? = null,
    onResume: ((Animator) -> Unit)? = null
): Animator.AnimatorListener =
    AnimatorCallbacks(onRepeat, onEnd, onCancel, onPause, onStart, onResume).also { addListener(it) }

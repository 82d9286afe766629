/*
 * Draws expanding, fading rings around a focus point. It can also draw a rotating gradient arc
 * inside them. Both are redrawn from the elapsed real-time clock rather than driven by animators.
 * Each onDraw asks the nested RippleTimer which rings exist now, derives each ring's radius and
 * alpha from its age, and requests another frame while anything still moves. The focus point is
 * the centre of the view named by anchorId, measured relative to this view and cached in
 * focusBounds until a layout change empties it.
 */
package io.moreless.tide2.focus.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SweepGradient
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.R.styleable
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.computeRectRelativeTo
import kotlin.math.ceil
import kotlin.math.max

class FocusRippleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Its alpha channel is the peak opacity each ring fades down from.
     */
    var rippleColor = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The arc paint is kept one dp wider than the rings, so both widths are updated together here.
     */
    var rippleStrokeSize = 0f
        set(value) {
            field = value
            ripplePaint.strokeWidth = value
            infinityPaint.strokeWidth = value + context.dpToPx(1f)
            invalidate()
        }
    /**
     * A positive ratio makes the inner diameter this fraction of the larger side; otherwise
     * focusRippleInnerSize in pixels is used.
     */
    var focusRippleInnerRatio = -1f
        set(value) {
            field = value
            invalidate()
        }
    var focusRippleInnerSize = -1
        set(value) {
            field = value
            invalidate()
        }

    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val rippleInterpolator = DecelerateInterpolator()
    /**
     * Empty means not yet computed; onDraw fills it on demand.
     */
    private val focusBounds = Rect()

    private val infinityPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Fraction of the 24 s arc cycle, e.g. 18000 ms gives 0.75. Reading it has a side effect: at 1
     * or more the cycle start resets to now and a redraw is requested.
     */
    private val progress: Float
        get() {
            val progress = if (infinityAnimStopped) {
                    infinityAnimStopTime
                } else {
                    SystemClock.elapsedRealtime() - animStartTime
                }.toFloat() / infinityAnimDuration
            if (progress >= 1f) {
                animStartTime = SystemClock.elapsedRealtime()
                invalidate()
            }
            return progress
        }
    private var animStartTime = SystemClock.elapsedRealtime()
    private val infinityAnimDuration = 24 * 1000f
    /**
     * Spawn interval 2680 ms and lifetime 6000 ms, so up to ceil(6000 / 2680) = 3 rings overlap.
     */
    private val rippleTimer =
        RippleTimer(2680L, 6000L)
    private var infinitySweepGradient: SweepGradient? = null
    private var infinityAngle = 0f
    private var infinityAnimStopped = false
    private var infinityAnimStopTime = 0L

    /**
     * onDraw requests the next frame only when this is true; init stores the negation of
     * isReduceMotion.
     */
    private var reduceMotion = false

    var showInfinityAnim = false

    /**
     * If this value is greater than 0, the view is measured as a square.
     */
    private var aspectRatio = 0f

    var rippleDuration: Long
        get() = rippleTimer.duration
        set(value) {
            rippleTimer.duration = value
        }
    var rippleSpawnInterval: Long
        get() = rippleTimer.spawnInterval
        set(value) {
            rippleTimer.spawnInterval = value
        }

    /**
     * True from spawnRipple until a stop begins; assigning it acts only when the state actually
     * changes.
     */
    var isRippleShown: Boolean
        get() = rippleTimer.startTime > 0 && rippleTimer.stopTime <= 0
        set(value) {
            if (value && !isRippleShown) {
                spawnRipple()
            } else if (!value && isRippleShown) {
                stopRipple()
            }
        }

    private var anchorId: Int = 0

    /**
     * Attributes are read by index, and each property setter above runs, so the paint widths are
     * set here too.
     */
    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, styleable.FocusRippleView)
        rippleColor =
            styledAttributes.getColor(2, -1)
        rippleStrokeSize =
            styledAttributes.getDimension(5, 0f)
        focusRippleInnerRatio =
            styledAttributes.getFraction(3, 1, 1, -1f)
        focusRippleInnerSize =
            styledAttributes.getDimensionPixelSize(4, -1)
        aspectRatio =
            styledAttributes.getFloat(0, 0f)
        anchorId = styledAttributes.getResourceId(1, 0)
        reduceMotion = !CommonUtils.animationSettings.isReduceMotion(context)
        styledAttributes.recycle()
    }

    /**
     * With empty bounds the gradient stays null, so onDraw retries on a later frame.
     */
    private fun initInfinityGradient() {
        if (focusBounds.isEmpty) {
            return
        }
        val infinityAnimStart = ContextCompat.getColor(context, R.color.focus_infinity_anim_start)
        val infinityAnimEnd = ContextCompat.getColor(context, R.color.focus_infinity_anim_end)
        val cx = focusBounds.exactCenterX()
        val cy = focusBounds.exactCenterY()
        val transparent = ContextCompat.getColor(context, android.R.color.transparent)
        // Colour goes from start to end over the first quarter turn and is transparent for the
        // rest, giving a 90 degree arc that onDraw rotates.
        val colors = intArrayOf(infinityAnimStart, infinityAnimEnd, transparent, transparent)
        val p = floatArrayOf(0f, 0.25f, 0.25f, 1f)
        infinitySweepGradient = SweepGradient(cx, cy, colors, p)
        infinityPaint.shader = infinitySweepGradient
    }

    /**
     * Resets the cycle clock only when the arc was off, so repeated calls don't make it jump back.
     */
    private fun startInfinityAnim() {
        if (!showInfinityAnim) {
            showInfinityAnim = true
            animStartTime = SystemClock.elapsedRealtime()
            invalidate()
        }
    }

    private fun stopInfinityAnim() {
        showInfinityAnim = false
        invalidate()
    }

    // focusBounds is relative to this view.
    private fun updateFocusBounds() {
        // Searches under the parent; without an anchor the focus falls back to this view's own
        // rect.
        val anchor = (parent as View).findViewById<View>(anchorId)
        if (anchor != null) {
            anchor.computeRectRelativeTo(focusBounds, this)
        } else {
            this.computeRectRelativeTo(focusBounds)
        }
    }

    fun setInfinityAnimating(animating: Boolean) {
        if (animating) {
            startInfinityAnim()
        } else {
            stopInfinityAnim()
        }
    }

    /**
     * Restarts the sequence from now and clears any pending stop, even while rings already show.
     */
    fun spawnRipple() {
        rippleTimer.apply {
            startTime = SystemClock.elapsedRealtime()
            stopTime = -1
        }
        invalidate()
    }

    /**
     * A graceful stop freezes ring creation at the stop moment and lets existing rings fade;
     * immediate clears startTime, so the next draw shows none.
     */
    fun stopRipple(immediate: Boolean = false) {
        if (immediate) {
            rippleTimer.startTime = -1
            invalidate()
        } else if (rippleTimer.stopTime < 0) {
            // Only the first graceful stop is recorded.
            rippleTimer.stopTime = SystemClock.elapsedRealtime()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val now = SystemClock.elapsedRealtime()
        // Null while the timer isn't started, which skips ring drawing.
        val ripples = rippleTimer.getRipplesAt(now)

        var invalidate = false
        val size = max(width, height)
        val innerSize =
            if (focusRippleInnerRatio > 0) size * focusRippleInnerRatio else focusRippleInnerSize.toFloat()

        if (focusBounds.isEmpty) {
            updateFocusBounds()
        }
        val cx = focusBounds.exactCenterX()
        val cy = focusBounds.exactCenterY()

        if (ripples != null) {
            var anyRippleVisible = false

            for (ripple in ripples) {
                // Slots not yet placed, or placed before the start, carry negative times.
                if (ripple.creationTime < 0) {
                    continue
                }
                // Age over lifetime: elapsed 5000 with a ring created at 2680 and duration 6000
                // gives 0.387.
                var progress =
                    (now - rippleTimer.startTime - ripple.creationTime) / rippleDuration.toFloat()
                anyRippleVisible = anyRippleVisible || (progress in 0f..1f)
                ripplePaint.color = rippleColor
                // Fades linearly with raw progress; past the lifetime the value goes negative and
                // is clamped to 0.
                ripplePaint.alpha =
                    ((1 - progress) * Color.alpha(rippleColor)).toInt().coerceIn(0, 255)
                progress = rippleInterpolator.getInterpolation(progress)
                // With size 400 and innerSize 100 the radius eases from 50 to 200.
                val r = innerSize / 2 + progress * (size - innerSize) / 2
                canvas.drawCircle(cx, cy, r, ripplePaint)
            }

            if (anyRippleVisible) {
                invalidate = true
            } else {
                // If all ripples has faded, just stop trigger drawing.
                rippleTimer.apply {
                    // Resetting both times makes getRipplesAt return null and isRippleShown false,
                    // ending ring redraws.
                    stopTime = -1
                    startTime = -1
                }
            }
        }

        if (showInfinityAnim) {
            if (infinitySweepGradient == null) {
                initInfinityGradient()
            }
            if (!infinityAnimStopped) {
                // Starts half a turn round: progress 0.75 gives 450, wrapped to 90 below.
                infinityAngle = progress.coerceIn(0f, 1f) * 360 + 180
                if (infinityAngle > 360f) {
                    infinityAngle -= 360f
                }
            }
            canvas.save()
            canvas.rotate(infinityAngle, cx, cy)
            // Drawn 1 dp inside the inner ring radius; the rotation is undone by restore.
            canvas.drawCircle(cx, cy, innerSize / 2 - context.dpToPx(1f), infinityPaint)
            canvas.restore()
            invalidate = true
        }

        if (invalidate && reduceMotion) {
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // Forces updateFocusBounds on the next draw, since the anchor may have moved.
            focusBounds.setEmpty()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The square side comes from the width spec only.
        if (aspectRatio > 0) {
            val size = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            setMeasuredDimension(size, size)
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Hidden while rings are only fading or idle, the remainder is dropped at once.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (
            changedView == this && visibility != VISIBLE && !isRippleShown
        ) {
            stopRipple(true)
        }
    }

    private data class Ripple(
        // Relative to RippleTimer.startTime.
        var creationTime: Long = -1
    )

    /**
     * Maps a time to ring creation times, reusing one list that only grows.
     */
    private class RippleTimer(var spawnInterval: Long, var duration: Long) {

        // SystemClock#elapsedRealTime()
        var startTime = -1L
        var stopTime = -1L

        private val ripples = ArrayList<Ripple>()

        /**
         * Example with interval 2680, duration 6000, 5000 ms elapsed: spawnCount 2, activeCount 3,
         * the list grows to 2, the newest ring gets 2680 and the older 0.
         */
        fun getRipplesAt(time: Long): List<Ripple>? {
            if (startTime <= 0) {
                return null
            }
            val elapsedTime = time - startTime
            // stopTime - startTime
            val relativeStopTime = stopTime - startTime
            val spawnCount =
                ceil(elapsedTime / spawnInterval.toDouble()).toInt()
            val activeCount =
                ceil(duration / spawnInterval.toDouble()).toInt()
            val count = spawnCount.coerceAtMost(activeCount)
            // After a restart, extra slots get earlier, negative times that onDraw skips.
            if (ripples.size < count) {
                for (i in ripples.size until count) {
                    ripples.add(Ripple())
                }
            }
            // Elapsed rounded down to a multiple of the interval: 5000 becomes 2680.
            var creationTime = elapsedTime - elapsedTime % spawnInterval
            // Walks newest to oldest, each slot one interval earlier than the next.
            for (i in ripples.lastIndex downTo 0) {
                ripples[i].apply {
                    // After a stop, slots that would be born at or after it keep their old time,
                    // so no new rings appear while old ones finish.
                    if (stopTime > 0 && creationTime >= relativeStopTime) {
                        // Ripple spawn is finished, skip update
                    } else {
                        this.creationTime = creationTime
                    }
                }
                creationTime -= spawnInterval
            }
            return ripples
        }
    }
}

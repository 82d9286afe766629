/*
 * Paints a circular progress ring sized to its bounds. Each draw paints the whole track and then,
 * for a level above zero, the arc for the level's share, held between fraction and a full circle.
 * Every setter and every level change invalidates, so the next draw picks up the new value.
 */
package io.moreless.tide2.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Progress drawable of ProgressIndicator: a full ring in [ringColor] and, over it, an arc in
 * [arcColor] from 12 o'clock clockwise over the level's share of the circle (ProgressBar sets the
 * level, 0..10000). A non-zero level never draws less than [fraction] of the circle.
 */
class ProgressRingDrawable : Drawable() {

    /**
     * One paint is shared by the track and the arc; draw sets color, width and cap each time
     * before use.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * Reused on every draw so that draw allocates nothing.
     */
    private val ovalBounds = RectF()

    var strokeWidth: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    var ringColor: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    var arcColor: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    /** Cap of the arc: [STYLE_BUTT] or [STYLE_ROUND]. */
    var style: Int = STYLE_ROUND
        set(value) {
            field = value
            invalidateSelf()
        }

    /** Smallest share of the circle the arc covers once there is any progress. */
    var fraction: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        ovalBounds.set(bounds)
        // The stroke is centred on the path, so the oval is inset by half of it to stay inside.
        val inset = strokeWidth / 2
        ovalBounds.inset(inset, inset)
        paint.strokeWidth = strokeWidth
        // The track always gets a butt cap, because the arc's cap from the previous draw stays on
        // the shared paint.
        paint.strokeCap = Paint.Cap.BUTT
        paint.color = ringColor
        canvas.drawOval(ovalBounds, paint)
        val level = level
        if (level <= 0) return
        // For example, fraction 0.05 turns level 2500 into 0.25 (90 degrees) and raises level 100,
        // which is 0.01, to 0.05 (18 degrees). A fraction above 1 is cut to a full circle.
        val share = maxOf(level / 10000f, fraction).coerceAtMost(1f)
        paint.color = arcColor
        paint.strokeCap = if (style == STYLE_ROUND) Paint.Cap.ROUND else Paint.Cap.BUTT
        // Canvas angles start at 3 o'clock, so -90 puts the start at the top; useCenter false
        // strokes only the arc, with no lines to the centre.
        canvas.drawArc(ovalBounds, -90f, 360f * share, false, paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        // Returning true tells Drawable that the look changed with the level.
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        const val STYLE_BUTT = 0
        const val STYLE_ROUND = 1
    }
}

package io.moreless.tide3.home

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.CycleInterpolator
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.util.dpToPx

/**
 * Pulsing dot: a filled circle plus a ring, driven by fraction. As fraction grows, both shrink
 * inward and their colours blend.
 */
class HomeGuideView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    val paintCircle: Paint
    val paintRing: Paint

    val paintStartColor =
        ContextCompat.getColor(context, R.color.fix_light_W3)

    val paintEndColor =
        ContextCompat.getColor(context, R.color.fix_light_W2)

    val ringStartColor =
        ContextCompat.getColor(context, R.color.fix_light_W4)

    val ringEndColor =
        ContextCompat.getColor(context, R.color.fix_light_W3)

    val strokeWidth = context.dpToPx(2f)

    /**
     * 48dp / 4 gives a 12dp circle radius before shrinking.
     */
    var radius = context.dpToPx(48f) / 4
    var minus = 0f
    val maxMinus = context.dpToPx(4f)
    var animatorSet: AnimatorSet? = null
    /**
     * CycleInterpolator(1) runs a sine wave once, from 0 to 1, back through 0 to -1, then to 0, so
     * fraction can go negative. At -1 minus is -4dp, so the circle grows instead of shrinking.
     */
    val interpolator = CycleInterpolator(1F)
    val evaluator = FloatEvaluator()
    val colorEvaluator = ArgbEvaluator()

    var fraction = 0f
        set(fraction) {
            field = fraction
            // Linear interpolation: at fraction 0.5, minus is 2dp.
            minus = evaluator.evaluate(fraction, 0F, maxMinus)
            // ArgbEvaluator returns an Object, so it is cast to Int.
            paintCircle.color = colorEvaluator.evaluate(fraction, paintStartColor, paintEndColor) as Int
            paintRing.color = colorEvaluator.evaluate(fraction, ringStartColor, ringEndColor) as Int
            // A redraw is needed because onDraw reads minus and the paint colours.
            invalidate()
        }

    init {
        paintCircle = Paint()
        paintRing = Paint()
        paintCircle.color = paintStartColor
        paintRing.color = ringStartColor
        paintRing.style = Paint.Style.STROKE
        paintRing.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At fraction 1 the radius is 12dp - 4dp = 8dp.
        canvas.drawCircle(width / 2f, height / 2f, radius - minus , paintCircle)
        // The ring is inset by strokeWidth plus minus on every side, so it fills the view's bounds
        // and follows any non-square size as an oval.
        canvas.drawOval(
            strokeWidth + minus,
            strokeWidth + minus,
            width - strokeWidth - minus,
            height - strokeWidth - minus,
            paintRing)
    }
}

/*
 * Draws only the day-of-month number as text; the calendar outline comes from another drawable
 * beneath it. setDate and setInset store state and invalidate, and draw works out the size and
 * position from the current bounds each time, so the number scales with whatever size it is laid
 * out at.
 */
package io.moreless.tide2.drawable

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import java.util.Calendar
import java.util.Date

/**
 * The day of the month of [setDate], drawn centred in the bounds less the inset; laid over the
 * empty calendar icon it makes the toolbar's date icon.
 */
class CalendarIconDrawable(context: Context, private val resources: Resources) : Drawable() {
    /**
     * With Align.CENTER, drawText's x is the middle of the number, so passing exactCenterX centres
     * it horizontally.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.fix_light_W1)
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    private var inset = 0
    private var dayText = ""

    fun setInset(inset: Int) {
        this.inset = inset
        invalidateSelf()
    }

    /** A null date draws nothing. */
    fun setDate(date: Date?) {
        // Uses the default time zone's calendar; for example, any time on the 7th gives "7".
        dayText = date?.let { Calendar.getInstance().apply { time = it }.get(Calendar.DAY_OF_MONTH).toString() } ?: ""
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (dayText.isEmpty()) return
        val area = bounds
        val height = area.height() - inset * 2
        // An inset of half the height or more leaves no room, so nothing is drawn.
        if (height <= 0) return
        // The number takes about half the icon height and sits a little below the middle, under
        // the calendar's binding rings.
        paint.textSize = height * 0.45f
        // descent + ascent is negative, so subtracting half of it puts the text's vertical middle
        // at 58% of the inner height. For example, with bounds 56 tall and an inset of 4, height
        // is 48, the text size is 21.6 and the middle lands at 4 + 27.84.
        val baseline = area.top + inset + height * 0.58f - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(dayText, area.exactCenterX(), baseline, paint)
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

    /**
     * -1 means no intrinsic size, so the drawable takes whatever bounds it is given.
     */
    override fun getIntrinsicWidth(): Int = -1

    override fun getIntrinsicHeight(): Int = -1
}

package io.moreless.tide2.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

/**
 * The app's rounded button: a centred label with an optional start icon on a filled, optionally
 * bordered, rounded background. Corner style [CORNER_STYLE_ROUND] rounds the ends fully (radius
 * half the height); [CORNER_STYLE_RADIUS] uses [buttonCornerRadius].
 */
open class TideButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val backgroundDrawable = GradientDrawable()
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var buttonCornerStyle: Int = CORNER_STYLE_ROUND
        set(value) {
            field = value
            updateBackground()
        }

    var buttonCornerRadius: Float = 0f
        set(value) {
            field = value
            updateBackground()
        }

    var buttonBackgroundColor: ColorStateList? = null
        set(value) {
            field = value
            updateBackground()
        }

    var buttonBackgroundBorderColor: ColorStateList? = null
        set(value) {
            field = value
            updateBackground()
        }

    /** Marks the button as the way the user signed in last time (a small dot at the top end). */
    var isLastLogin: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Which text colour the label takes: [TEXT_COLOR_STYLE_DEFAULT] keeps the colour from the
     * layout or theme, [TEXT_COLOR_STYLE_DARK] black, [TEXT_COLOR_STYLE_LIGHT] white.
     */
    var buttonTextColorStyle: Int = TEXT_COLOR_STYLE_DEFAULT
        set(value) {
            field = value
            when (value) {
                TEXT_COLOR_STYLE_DARK -> setTextColor(Color.BLACK)
                TEXT_COLOR_STYLE_LIGHT -> setTextColor(Color.WHITE)
            }
        }

    /** Bounds of the background and its corner radius, for outlines drawn by a parent. */
    val outlineRectAndRadius: Pair<Rect, Float>
        get() = Pair(Rect(0, 0, width, height), cornerRadius())

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        if (background == null) {
            background = backgroundDrawable
        }
        markerPaint.color = ContextCompat.getColor(context, android.R.color.holo_red_light)
        updateBackground()
    }

    fun setButtonElevation(elevation: Float) {
        ViewCompat.setElevation(this, elevation)
    }

    fun setButtonCornerRadius(radius: Int) {
        buttonCornerRadius = radius.toFloat()
    }

    fun setButtonBackgroundColor(color: Int) {
        buttonBackgroundColor = ColorStateList.valueOf(color)
    }

    fun setIsLastLogin(lastLogin: Boolean) {
        isLastLogin = lastLogin
    }

    /** Shows [icon] before the text; 0 removes it. */
    fun setIcon(@DrawableRes icon: Int) {
        val drawable = if (icon != 0) ContextCompat.getDrawable(context, icon) else null
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    /** Tints the icon set by [setIcon], now and after later changes of it. */
    fun setIconTint(color: Int) {
        androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
    }

    private fun cornerRadius(): Float =
        if (buttonCornerStyle == CORNER_STYLE_ROUND) height / 2f else buttonCornerRadius

    private fun updateBackground() {
        backgroundDrawable.cornerRadius = cornerRadius()
        backgroundDrawable.color = buttonBackgroundColor
        val border = buttonBackgroundBorderColor
        // A colour or border set on the button takes the place of the background that the theme's
        // button style gave it.
        if (buttonBackgroundColor != null || border != null) background = backgroundDrawable
        if (border != null) {
            backgroundDrawable.setStroke(Math.max(1, (resources.displayMetrics.density).toInt()), border)
        } else {
            backgroundDrawable.setStroke(0, 0)
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBackground()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isLastLogin) {
            val r = 4 * resources.displayMetrics.density
            canvas.drawCircle(width - cornerRadius() / 2 - r, r * 2, r, markerPaint)
        }
    }

    companion object {
        const val CORNER_STYLE_ROUND = 0
        const val CORNER_STYLE_RADIUS = 1
        const val TEXT_COLOR_STYLE_DEFAULT = 0
        const val TEXT_COLOR_STYLE_DARK = 1
        const val TEXT_COLOR_STYLE_LIGHT = 2
    }
}

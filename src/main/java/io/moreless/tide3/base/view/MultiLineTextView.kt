/*
 * Measures the text at its normal size and, if it wraps, shrinks it and measures again so a
 * wrapped title takes less room. The normal size is the size the view had when it was built, from
 * XML or the style.
 */
package io.moreless.tide3.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view for titles that may wrap: when the text takes more than one line it is shown at the
 * size made smaller by the sp set with [setSmallerSp], otherwise at its own size.
 */
open class MultiLineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val normalSizePx: Float = textSize
    private var smallerSizePx: Float = 0f

    /** How many sp smaller the text is shown when it wraps; 0 or less keeps one size. */
    fun setSmallerSp(sp: Int) {
        // With a text size of 48 px and 2 sp on a display that scales sp by 3, the smaller size is
        // 48 - 6 = 42 px; it never goes below 1 px.
        smallerSizePx = if (sp > 0) {
            (normalSizePx - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics))
                .coerceAtLeast(1f)
        } else 0f
        requestLayout()
    }

    /** The widest the text may be shown, in px; longer text wraps. */
    fun setLimitWidth(px: Int) {
        maxWidth = px
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each measure starts over at the normal size, so text that stops wrapping grows back.
        if (smallerSizePx > 0f && textSize != normalSizePx) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSizePx)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (smallerSizePx > 0f && lineCount > 1 && textSize != smallerSizePx) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSizePx)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}

/*
 * Keeps one GradientDrawable as the background, plus an outline provider that reads cornerRadius
 * each time it is asked, so the background corners and the child clipping share one radius.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * Frame whose background is a rounded rectangle in one colour; children are clipped to the same
 * rounded outline.
 */
open class RoundRectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable()

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            shape.cornerRadius = value
            // The view keeps its outline until told to rebuild it, so without this call the
            // children would stay clipped at the old radius.
            invalidateOutline()
        }

    init {
        background = shape
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    override fun setBackgroundColor(color: Int) {
        // Colours the shared shape instead of letting View replace the background with a plain
        // colour drawable, which would lose the rounded corners.
        shape.setColor(color)
        invalidate()
    }
}

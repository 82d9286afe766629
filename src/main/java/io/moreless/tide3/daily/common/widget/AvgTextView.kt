/*
 * Sets letter spacing to 0.1 em and turns on tabular figures ("tnum") so all digits take equal
 * widths. Both are set after the XML attributes are applied, so they replace any letter spacing or
 * font features given there.
 */
package io.moreless.tide3.daily.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Date label of the daily note ("AUG 2026"): a text view that spreads its letters evenly, each
 * character getting the same advance, so month names of any length keep one width per letter.
 */
class AvgTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        letterSpacing = 0.1f
        fontFeatureSettings = "tnum"
    }
}

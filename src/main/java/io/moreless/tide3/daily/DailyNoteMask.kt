package io.moreless.tide3.daily

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The mask over the daily note pictures: darker at the top and the bottom, where the toolbar and
 * the note's text sit, clear in the middle.
 */
val Context.dailyNoteMaskDrawable: Drawable
    get() = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(Color.argb(0x66, 0, 0, 0), Color.TRANSPARENT, Color.argb(0x66, 0, 0, 0))
    )

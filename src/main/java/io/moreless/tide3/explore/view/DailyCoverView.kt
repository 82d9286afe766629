/*
 * Image view whose cardBitmap property doubles as its displayed image: assigning a bitmap stores
 * it and shows it at once.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The small blurred cover on the explore daily card; shows [cardBitmap] once it is loaded. */
class DailyCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    var cardBitmap: Bitmap? = null
        set(value) {
            field = value
            // Display always follows the field, so reading cardBitmap returns exactly what is on
            // screen.
            setImageBitmap(value)
        }
}

/*
 * Data binding adapters for the daily note screens: they format dates into day, month and
 * month-year text, show or hide views by nullability, size and load a watermark image, and reset
 * overlay alpha. The three date formats are single English-locale SimpleDateFormat instances
 * shared by the adapters and exposed through static getters for binding expressions. The watermark
 * path first sets the view's ConstraintLayout aspect ratio from the watermark's size, then starts
 * a Glide load unless the host activity is destroyed.
 */
package io.moreless.tide2.extension.databinding

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import io.moreless.tide2.binding.DailyNoteBinding
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.StyledString
import io.moreless.tide3.base.view.setVisible
import io.moreless.tide3.daily.dailynote.DailyNoteViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BindingAdapters {
    private val locale = Locale.ENGLISH
    private val MONTH_YEAR_FORMAT = SimpleDateFormat("MMM yyyy", locale)
    private val MONTH_FORMAT = SimpleDateFormat("MMM", locale)
    private val DAY_FORMAT = SimpleDateFormat("dd", locale)

    /**
     * These getters are marked JvmStatic so binding expressions can reach the shared formats as
     * static members.
     */
    @JvmStatic
    val dayFormat get() = DAY_FORMAT
    @JvmStatic
    val monthFormat get() = MONTH_FORMAT
    @JvmStatic
    val monthYearFormat get() = MONTH_YEAR_FORMAT

    @BindingAdapter("dayText")
    @JvmStatic
    fun setDayText(view: TextView, date: Date?) {
        view.text = date?.let { DAY_FORMAT.format(it) }
    }

    @BindingAdapter("styledTextVisibility")
    @JvmStatic
    fun setStyledTextVisibility(view: TextView, string: StyledString?) {
        view.setVisible(string != null)
    }

    @BindingAdapter("monthText")
    @JvmStatic
    fun setMonthText(view: TextView, date: Date?) {
        // Month abbreviations are uppercased, so "Mar" becomes "MAR"; a null date clears the text.
        view.text = date?.let { MONTH_FORMAT.format(it) }?.toUpperCase(Locale.US)
    }

    @BindingAdapter("monthYearText")
    @JvmStatic
    fun setMonthYearText(view: TextView, date: Date?) {
        view.text = date?.let { MONTH_YEAR_FORMAT.format(it) }?.toUpperCase(Locale.US)
    }

    private fun applyWatermarkAspectRatio(view: View, watermark: DailyPic.Watermark) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // A zero height lets the constraint layout derive the height from the width and the ratio
        // set below.
        layoutParams.height = 0
        // A 300 by 200 watermark gives "1.500"; Locale.ROOT keeps the decimal separator a dot
        // whatever the device locale is.
        layoutParams.dimensionRatio = String.format(Locale.ROOT, "%.3f",
                ((watermark.width.toDouble() / watermark.height.toDouble())))
        view.layoutParams = layoutParams

        (view.parent as ConstraintLayout).also {
            // The parent is measured and laid out again so the new ratio takes effect.
            it.measure(it.measuredWidth, it.measuredHeight)
            it.requestLayout()
        }
    }

    @BindingAdapter(value = ["watermark", "watermarkVisible"])
    @JvmStatic
    fun loadWatermark(view: ImageView, watermark: DailyPic.Watermark?, watermarkVisible: Boolean) {
        // A missing watermark or a false watermarkVisible hides the view and loads nothing.
        if (watermark != null && watermarkVisible) {
            view.setVisible(true)
            applyWatermarkAspectRatio(view, watermark)
            when (val context = view.context) {
                is Activity -> {
                    // Returning here avoids starting a Glide request for an activity that has
                    // already been destroyed.
                    if (context.isDestroyed) return
                }
                is Fragment -> {
                    if (context.isDetached) return
                }
            }
            Glide
                    .with(view.context)
                    .load(DailyNoteViewHolder.Companion.buildWatermarkUrl(view, watermark))
                    .dontAnimate()
                    .into(view)
        } else {
            view.setVisible(false)
        }
    }

    /**
     * Resets the alpha of the title, texts and buttons to 1.0.
     */
    @BindingAdapter("resetOverlayAlpha")
    @JvmStatic
    fun resetOverlayAlpha(binding: DailyNoteBinding) = with(binding) {
        arrayOf(
            footerText,
            dateText,
            titleText,
            divider,
            animation,
            watermarkLayout,
            watermarkIcon,
            closeButton,
            subtitleText
        ).forEach { elem ->
            elem.alpha = 1f
        }
        secretText.textVisible = true
    }
}

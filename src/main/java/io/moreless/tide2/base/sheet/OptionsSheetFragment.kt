/*
 * Builds the sheet's whole layout in code instead of inflating XML: a vertical LinearLayout with
 * the title row first and one tappable TextView per option below it. Subclasses answer
 * getSheetTitle and getOptions, which are called each time the view is created, so a changed
 * option list shows only after the view is rebuilt.
 */
package io.moreless.tide2.base.sheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moreless.tide2.util.dpToPx

/**
 * Bottom sheet with a title and one row per [Option]; a tap on a row runs its action. Subclasses
 * supply the title and the options.
 */
abstract class OptionsSheetFragment : BottomSheetDialogFragment() {

    abstract fun getSheetTitle(): CharSequence

    abstract fun getOptions(): List<Option>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp converted to pixels serves as the outer padding, the title's bottom gap and the
        // gap between icon and text.
        val padding = dpToPx(context, 16f).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, padding, 0, padding)
            addView(TextView(context).apply {
                text = getSheetTitle()
                textSize = 13f
                setPadding(padding, 0, padding, padding)
            })
            getOptions().forEach { option ->
                addView(TextView(context).apply {
                    text = option.title
                    textSize = 17f
                    gravity = Gravity.CENTER_VERTICAL
                    minHeight = dpToPx(context, 48f).toInt()
                    setPadding(padding, 0, padding, 0)
                    // An iconRes of 0 leaves the row without a drawable and without the extra icon
                    // padding.
                    if (option.iconRes != 0) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(option.iconRes, 0, 0, 0)
                        compoundDrawablePadding = padding
                    }
                    // The sheet does not dismiss itself here; an option that should close it must
                    // do so in its own action.
                    setOnClickListener { option.action() }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /** One row: [iconRes] (0 for none), its [title] and the [action] a tap runs. */
    class Option(val iconRes: Int, val title: String, val action: () -> Unit)
}

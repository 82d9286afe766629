/*
 * A category header that can take a title colour from its styled attributes. The colour is read at
 * construction and applied each time the header is bound. Binding also passes whether icon space
 * is reserved to the icon frame, when the layout has one.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.R.styleable
import io.moreless.tide3.base.view.setOutlineClip

open class TidePreferenceCategory(context: Context, attrs: AttributeSet) : PreferenceCategory(context, attrs) {

    private val titleColor: ColorStateList?

    init {
        context.obtainStyledAttributes(attrs, io.moreless.tide2.R.styleable.TidePreferenceCategory).apply {
            titleColor = getColorStateList(0)
            recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        with(holder) {
            (findViewById(android.R.id.title) as TextView).apply {
                // Without the attribute the title keeps the colour the base binding gave it.
                titleColor?.let {
                    setTextColor(it)
                }
            }
            // Layouts without an icon_frame view return null here and are skipped.
            findViewById(R.id.icon_frame)?.setOutlineClip(isIconSpaceReserved)
        }
    }
}

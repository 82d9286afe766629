/*
 * Extends a standard preference with an optional title colour, an optional link and an icon flag;
 * the colour and link are read from styled attributes at construction. On binding, a disabled
 * preference with a link is made clickable and opens the link through the router. The colour is
 * applied when it is given, and the icon flag is passed to the widget frame.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R.styleable
import android.net.Uri
import io.moreless.tide2.activity.route.Router
import io.moreless.tide3.base.view.setOutlineClip

open class TidePreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    private val titleColor: ColorStateList?
    val link: String?

    var showIcon: Boolean? = null
        set(value) {
            field = value
            // Changing the flag notifies the hierarchy, so rows are bound again with the new
            // value.
            notifyHierarchyChanged()
        }

    init {
        context.obtainStyledAttributes(attrs, styleable.TidePreference).apply {
            titleColor = getColorStateList(0)
            link = getString(1)
            recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The preference itself stays disabled; only its row is re-enabled, and the listener set
        // here handles taps.
        if (!isEnabled && !TextUtils.isEmpty(link)) {
            holder.itemView.isEnabled = true
            holder.itemView.setOnClickListener {
                Router.open(context, Uri.parse(link!!))
            }
        }

        with(holder) {
            (findViewById(android.R.id.title) as TextView).apply {
                titleColor?.let {
                    setTextColor(it)
                }
            }
            // While showIcon is null, the widget frame is left as it is.
            showIcon?.let {
                findViewById(android.R.id.widget_frame)?.setOutlineClip(it)
            }
        }
    }
}

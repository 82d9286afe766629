/*
 * Embeds a TimePicker in the preference row and stores the chosen time as TimeOfDay.toString text,
 * which is parsed back with TimeOfDay.valueOf. onSetInitialValue supplies the starting value, and
 * each picker change goes through updateValue, which persists it.
 */
package io.moreless.tide2.preference.reminder

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.model.time.TimeOfDay

class TimePreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    private lateinit var timePicker: TimePicker
    private var value: String? = null
    private var hasValue: Boolean = false

    init {
        layoutResource = R.layout.preference_reminder_editor_time
    }

    /**
     * hasValue lets the first call persist and record the value even when it equals the current
     * null, but notifyChanged runs only on a real change.
     */
    private fun updateValue(newValue: String?) {
        val changed = value != newValue
        if ((changed || !hasValue) && callChangeListener(newValue)) {
            value = newValue
            hasValue = true
            persistString(newValue)

            if (changed) {
                notifyChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        timePicker = holder.findViewById(R.id.timePicker) as TimePicker

        // With no stored value, the picker starts at TimeOfDay(0, 0).
        val cv = value?.let { TimeOfDay.valueOf(it) } ?: TimeOfDay(0, 0)
        timePicker.setTime(cv)

        timePicker.setListener(object : TimePicker.TimeListener {
            override fun onTimeChanged(time: TimeOfDay) {
                updateValue(time.toString())
            }

            // Scroll-state changes need no handling here, so the interface's default behaviour is
            // used.
            override fun onScrollStateChanged(state: Int) =
                TimePicker.TimeListener.DefaultImpls.onScrollStateChanged(this, state)
        })
    }

    override fun onGetDefaultValue(ta: TypedArray, index: Int): String? {
        return ta.getString(index)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted string takes precedence; the XML default is used only when nothing has been
        // stored.
        updateValue(getPersistedString(defaultValue as? String))
    }
}

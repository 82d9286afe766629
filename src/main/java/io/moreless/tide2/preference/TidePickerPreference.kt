/*
 * Lets the user pick one of a preference's values from a picker inside a dialog. Binding fills the
 * picker with the preference's entries and selects the position of the current value. A confirm
 * maps the picked position back through the values list and stores that value. Entries and values
 * are matched by position, so they must line up.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.base.BasePickerDialog
import io.moreless.tide3.base.view.picker.ValuePicker

class TidePickerPreference(context: Context, attrs: AttributeSet) : BasePickerDialogPreference(context, attrs) {

    override fun createDialogFragment(): PreferenceDialogFragmentCompat {
        return TidePickerDialog()
    }

    class TidePickerDialog : BasePickerDialog() {

        private lateinit var durationPicker: ValuePicker

        override val inputMethodRequired: Boolean = true

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            val preference = preference as TidePickerPreference
            val values = preference.values
            with(view) {
                durationPicker = findViewById(R.id.durationPicker)
                durationPicker.entries = preference.entries
                // indexOf gives -1 when the current value is not among the values.
                durationPicker.setValue(values.indexOf(preference.value))
                // The unit label is only changed when the preference has a unit; otherwise the
                // layout's text stays.
                preference.unit?.let { findViewById<TextView>(R.id.tv_unit).text = it }
            }
        }

        override fun onDialogClosed(positive: Boolean) {
            if (!positive) return
            val preference = preference as TidePickerPreference
            val values = preference.values
            // For example, picking the third entry stores values[2]; the picked index has to fall
            // within values.
            preference.value = values[durationPicker.getValue()]
        }

    }
}

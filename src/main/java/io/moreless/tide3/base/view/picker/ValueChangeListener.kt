/*
 * Persists a picker's selection: each value change maps the new index through the values array and
 * writes that value under the preference key via CacheStore.
 */
package io.moreless.tide3.base.view.picker

import android.content.SharedPreferences
import prefs.delegate.CacheStore
import prefs.delegate.Preference2
import com.shawnlin.numberpicker.NumberPicker as BasePicker

internal class ValueChangeListener(
        private val values: IntArray,
        private val preferences: SharedPreferences,
        private val key: Preference2<Int>) : BasePicker.OnValueChangeListener {
    override fun onValueChange(picker: BasePicker, oldVal: Int, newVal: Int) {
        CacheStore.write(preferences, key, values[newVal])
    }
}

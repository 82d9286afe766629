/*
 * Sets up a list preference for a breath mode's frequency. The mode comes from the first styled
 * attribute, falling back to the first name in BreathMode.modeArrays. The key and the stored value
 * come from that mode's BreathPrefs entry. The selectable values are the mode's range with -1
 * prepended as the standard option, and each value gets a label string. Tracking reports whether
 * the mode is the balance mode.
 */
package io.moreless.tide3.breath.settings.preference

import android.content.Context
import android.util.AttributeSet

import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide3.base.view.preference.DialogIntListPreference

import prefs.delegate.CacheStore

class FrequencyPreference(context: Context, attrs: AttributeSet) :
    DialogIntListPreference(context, attrs) {

    private var mode: BreathMode


    init {
        val a = context.obtainStyledAttributes(
            attrs, TideR.styleable.FrequencyPreference
        )
        mode = BreathMode.load(
            context,
            a.getString(0) ?: BreathMode.modeArrays.first()
        )
        a.recycle()


        val preferences = AppPreferences.BreathPrefs.INSTANCE
        val dto = preferences.getModePreference(mode)

        val range = mode.actions.range
        val frequencyDef = mode.actions.frequencyDef
        key = dto.key
        // The stored value is cast to Int, and -1 means standard frequency. For example, 6 shows
        // the balance label formatted with 6.
        val frequency = CacheStore.read(sharedPreferences, preferences.getModePreference(mode)) as Int
        if (frequency == -1) {
            summary = context.getString(R.string.breath_preference_standard_frequncy_label)
        } else {
            summary = context.getString(R.string.label_preference_breath_balance_frequncy, frequency)
        }
        val frequencyList = range.toMutableList()
        // A range of 4..6 yields the values -1, 4, 5, 6, and the labels built below follow the
        // same order.
        frequencyList.add(0, -1)
        entryValues = frequencyList.toIntArray()
        val map = entryValues.map {
            if (it == -1) {
                context.getString(R.string.breath_preference_standard_frequncy_label)
            } else {
                context.getString(R.string.label_preference_breath_balance_frequncy, it)
            }
        }

        var array = map.toTypedArray()

        // 设置item 文案
        entries = array
        // The default is the mode's frequencyDef, not the -1 standard option.
        setDefaultValue(frequencyDef)
    }

    /**
     * 埋点配置
     */
    override fun getTrackingInfo(): Pair<Int, Map<String, String>> {
        val map = mutableMapOf<String, String>()
        // Only the first mode in modeArrays is tracked as balance; any other mode is tracked with
        // the 478 value.
        map[context.getString(R.string.tracking_map_key_mode)] = if (mode.mode == BreathMode.modeArrays.first()) {
            context.getString(R.string.tracking_map_value_balance)
        } else {
            context.getString(R.string.tracking_map_value_478)
        }
        return Pair(R.string.tracking_on_breath_mode_setting, map)
    }

}

/*
 * Shows a single-choice list of int values as child rows under one group, each row with a radio
 * widget, and persists the chosen int. The init block reads index-aligned entry, value and summary
 * arrays from styled attributes. Once the group is attached, addEntries rebuilds one
 * ListItemPreference per entry. A row click goes to selectEntry, then setValue, which calls the
 * change listener, persists the value and ends with updateCheckedState. updateCheckedState checks
 * the row whose value equals the persisted int.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.R.styleable
import io.moreless.tide2.util.TypedArrayResources
import io.moreless.tide2.util.XmlParsing
import io.moreless.tide3.base.view.visible
import org.xmlpull.v1.XmlPullParser

class IntListPreferenceGroup constructor(
    context: Context, attrs: AttributeSet
) : PreferenceGroup(context, attrs) {

    init {
        // Children stay in the order of the entries array.
        isOrderingAsAdded = true
        layoutResource = R.layout.preference_material_tide
    }

    /**
     * The three arrays are read by the same index: row i shows entries[i] and summaries[i] and
     * stands for values[i].
     */
    private var entries: Array<String>? = null
    private var values: IntArray? = null
    private var summaries: Array<String>? = null
    private var selectedValue = 0
    /**
     * Lets the first setValue persist and notify even when the value equals selectedValue's
     * starting 0.
     */
    private var valueSet = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.IntListPreferenceGroup).run {
            entries = TypedArrayResources.getStringArray(this, 0)
            values = TypedArrayResources.getIntArray(this, 1)
            summaries = TypedArrayResources.getStringArray(this, 2)
            // The TypedArray is returned to the system once read and must not be used after this.
            recycle()
        }
    }

    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)
        // Rows are built only once the group has a PreferenceManager. removeAll in addEntries
        // keeps a repeated attach from duplicating them.
        addEntries()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The icon frame is handled only when no intent is set; visible() receives the enabled
        // state.
        if (intent == null) {
            holder.findViewById(R.id.icon_frame)?.apply {
                visible(this@IntListPreferenceGroup.isEnabled)
            }
        }
        holder.isDividerAllowedBelow = false
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted int wins over the default. A default that is not an Int falls back to 0.
        setValue(getPersistedInt((defaultValue as? Int) ?: 0))
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Int = a.getInt(index, 0)

    fun setValue(value: Int) {
        // Example: selectedValue 0, valueSet false, setValue(0). changed is false, but !valueSet
        // lets the listener run and the value persist, while notifyChanged is skipped.
        val changed = selectedValue != value
        if (changed || !valueSet) {
            // If the listener rejects the value, nothing is stored, but the checked state is still
            // refreshed below.
            if (callChangeListener(value)) {
                selectedValue = value
                valueSet = true
                persistInt(value)
                if (changed) {
                    notifyChanged()
                }
            }
        }
        // Runs on every call, so the rows match the persisted value even when nothing changed.
        updateCheckedState()
    }

    private fun updateCheckedState() {
        val values = values ?: return
        // getPersistedInt falls back to selectedValue when nothing is stored or persistence is
        // off.
        val resolved = getPersistedInt(selectedValue)
        for (i in 0 until preferenceCount) {
            // The cast expects the rows that addEntries creates.
            val pref = getPreference(i) as ListItemPreference
            // Example: values [10, 20, 30] with 20 persisted checks only the row with index 1.
            pref.setChecked(resolved == values[pref.index])
        }
    }

    private fun selectEntry(index: Int) {
        // If no values array was given, a click changes nothing.
        setValue(values?.get(index) ?: return)
    }

    fun addEntries() {
        removeAll()
        entries?.let { entries ->
            val parser = context.resources.getXml(R.xml.preference_no_divider_below)
            XmlParsing.skipToEventType(parser, XmlPullParser.START_TAG)
            entries.forEachIndexed { index, value ->
                ListItemPreference(context, parser, index).apply {
                    title = value
                    // A missing summaries array leaves each summary null.
                    summary = summaries?.get(index)
                }.also {
                    addPreference(it)
                }
            }
            // The parser is shared by all rows, so it is closed only after the last row is built.
            parser.close()
            updateCheckedState()
        }
    }

    private class ListItemPreference(context: Context, attrs: AttributeSet, val index: Int) : Preference(context, attrs) {
        /**
         * Read at bind time for the radio widget and the title weight; setChecked triggers the
         * rebind.
         */
        private var checked = false

        init {
            widgetLayoutResource = R.layout.layout_preference_widget_radio_button
            layoutResource = R.layout.preference_material_tide
        }

        override fun onBindViewHolder(holder: PreferenceViewHolder) {
            super.onBindViewHolder(holder)
            holder.findViewById(R.id.radioButton).visible(checked)
            (holder.findViewById(android.R.id.title) as TextView).apply {
                setTypeface(null, if (checked) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        /**
         * A click only reports this row's index to the parent group, which decides the value and
         * updates the checks.
         */
        override fun onClick() {
            (parent as IntListPreferenceGroup).selectEntry(index)
        }

        fun setChecked(checked: Boolean) {
            this.checked = checked
            notifyChanged()
        }
    }
}

/*
 * Shows the days of the week as a multi-select list, labelled in the default locale and stored as
 * Calendar day-of-week numbers in string form. showDialog opens the nested dialog fragment. The
 * fragment keeps its own copy of the selection, toggles it as items are checked, and writes it
 * back only when the dialog is confirmed after a change. setValues then calls notifyChanged so
 * that the summary, built from the sorted day numbers, is redrawn.
 */
package io.moreless.tide2.preference.reminder

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import io.moreless.tide2.extension.databinding.ReminderBindings
import io.moreless.tide2.preference.DialogHost
import java.util.Calendar
import java.util.HashSet
import java.util.Locale

class RepeatPreference(
    context: Context, attrs: AttributeSet
) : MultiSelectListPreference(context, attrs), DialogHost {

    init {
        val calendar = Calendar.getInstance()
        // For a Gregorian calendar this range is 1 (SUNDAY) to 7 (SATURDAY).
        val range = IntRange(calendar.getMinimum(Calendar.DAY_OF_WEEK), calendar.getMaximum(Calendar.DAY_OF_WEEK))
        entries = range.map {
            // Setting the day on the one shared calendar lets getDisplayName return that day's
            // name, so entries[i] always labels entryValues[i].
            calendar[Calendar.DAY_OF_WEEK] = it
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        }.toTypedArray()
        // Each value is the bare day number, for example "2" for Monday, which getSummary parses
        // back with toInt.
        entryValues = range.map { "$it" }.toTypedArray()
    }

    override fun showDialog(pf: PreferenceFragmentCompat) {
        RepeatDialogFragment().apply {
            arguments = Bundle().apply {
                // PreferenceDialogFragmentCompat looks up its preference through the "key"
                // argument and the target fragment, so both must be set before the dialog is
                // shown.
                putString("key", key)
            }
            setTargetFragment(pf, 0)
            pf.fragmentManager?.let {
                // The tag includes the key so each preference gets its own dialog tag; if the
                // fragment manager is null, no dialog appears.
                show(it, "tide.dialog.fragment.$key")
            }
        }
    }

    override fun setValues(newValues: Set<String>) {
        super.setValues(newValues)
        // The list row is only rebound after notifyChanged, so without this call the summary would
        // keep showing the old days.
        notifyChanged()
    }

    override fun getSummary(): CharSequence {
        // A null set is treated as empty, and the numbers are sorted, so {"6", "2"} becomes [2,
        // 6].
        val days = (values ?: emptySet())
            .map { it.toInt() }.sorted().toIntArray()
        return ReminderBindings.describeRepeatDays(context, days)
    }

    /**
     * Adapted from [androidx.preference.MultiSelectListPreferenceDialogFragmentCompat]
     **/
    class RepeatDialogFragment : PreferenceDialogFragmentCompat() {

        /**
         * Holds the working selection, which reaches the preference only in onDialogClosed.
         */
        private val values = HashSet<String>()
        private var changed = false
        private var entries: Array<CharSequence>? = null
        private var entryValues: Array<CharSequence>? = null
        private val pref: RepeatPreference
            get() = preference as RepeatPreference

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // Saving the working state lets a recreated fragment restore the user's unconfirmed
            // choices instead of rereading the preference.
            outState.putStringArrayList("MultiSelectListPreferenceDialogFragmentCompat.values", ArrayList(values))
            outState.putBoolean("MultiSelectListPreferenceDialogFragmentCompat.changed", changed)
            outState.putCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entries", entries)
            outState.putCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entryValues", entryValues)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return super.onCreateDialog(savedInstanceState).apply {
                // The positive button exists only once the dialog is shown, so its enabled state
                // can first be set here.
                setOnShowListener { updateOkButton(it) }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Only a fresh fragment copies from the preference; the check throws
            // IllegalStateException if either array is missing.
            if (savedInstanceState == null) {
                val pref = pref
                check(pref.entries != null && pref.entryValues != null) {
                    "MultiSelectListPreference requires an entries array and an entryValues array."
                }
                values.clear()
                values.addAll(pref.values)
                changed = false
                entries = pref.entries
                entryValues = pref.entryValues
            } else {
                values.run {
                    clear()
                    addAll(
                        savedInstanceState.getStringArrayList("MultiSelectListPreferenceDialogFragmentCompat.values") ?: setOf()
                    )
                }
                changed = savedInstanceState.getBoolean("MultiSelectListPreferenceDialogFragmentCompat.changed", false)
                entries = savedInstanceState.getCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entries")
                entryValues = savedInstanceState.getCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entryValues")
            }
        }

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)
            entryValues!!.run {
                // Item i starts checked when the string form of entryValues[i] is in the working
                // set.
                val checkedItems = BooleanArray(size) { i -> values.contains(this[i].toString()) }
                builder.setMultiChoiceItems(
                    entries,
                    checkedItems
                ) { dialogInterface, which, isChecked ->
                    changed = changed or (if (isChecked) {
                        values.add(this[which].toString())
                    } else {
                        values.remove(this[which].toString())
                    })
                    updateOkButton(dialogInterface)
                }
            }
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            val pref = pref
            if (positiveResult && changed) {
                val value = this.values
                // The change listener can veto, in which case the stored days stay as they were.
                if (pref.callChangeListener(value)) {
                    // This assignment goes through the setValues override, so the summary
                    // refreshes.
                    pref.values = value
                }
            }
            changed = false
        }

        // The OK button is only enabled while at least one day is selected.
        private fun updateOkButton(dialog: DialogInterface) {
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = values.isNotEmpty()
        }
    }
}

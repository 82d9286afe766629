/*
 * Shows an int list preference as a custom dialog of rows, each with a title, a subtitle and a
 * radio icon. When useEntriesAsSummary holds, selectedIndex is itself a row position; otherwise it
 * is a stored value that is looked up in entryValues. createDialogFragment seeds pendingIndex from
 * that mapping and keeps the fragment so that updateSubtitle can reach it. Row clicks move
 * pendingIndex, and commitSelection or onDialogClosed writes it back as selectedIndex and summary.
 * Subclasses can add a row binder and analytics tracking info.
 */
package io.moreless.tide3.base.view.preference

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R as AppR
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceDialog
import io.moreless.tide2.download.SharedPreferencesHolder

open class DialogIntListPreference(
        context: Context, attrs: AttributeSet
) : BaseIntListDialogPreference(context, attrs) {
    protected val preferences: SharedPreferences = SharedPreferencesHolder.get(context)
    val selectedIndex2: Int
        get() {
            // Gives the row position of the current selection, or -1 when the stored value is not
            // in entryValues.
            return if (useEntriesAsSummary) selectedIndex else entryValues.indexOf(selectedIndex)
        }

    open val itemBinder: ((View, Int, String) -> Unit)? = null

    /**
     * Holds the last fragment created, and stays null until createDialogFragment runs, so until
     * then updateSubtitle does nothing.
     */
    private var dialog: IntListDialog? = null

    fun updateSubtitle(subTitle: String) {
        dialog?.updateSubtitle(subTitle)
    }

    override fun createDialogFragment(): PreferenceDialogFragmentCompat {
        Log.d("TideIntListPreference", "onCreateDialogFragment")
        // For example, entryValues [15,30,60] with a selectedIndex of 30 give a pendingIndex of 1.
        pendingIndex = if (useEntriesAsSummary) selectedIndex else entryValues.indexOf(selectedIndex)
        return IntListDialog(itemBinder).also {
            dialog = it
        }
    }

    fun getSelectedEntry(): String {
        // Uses the same row mapping as selectedIndex2.
        return entries[if (useEntriesAsSummary) selectedIndex else entryValues.indexOf(selectedIndex)]
    }

    class IntListDialog(
            private val itemBinder: ((View, Int, String) -> Unit)? = null
    ) : BasePreferenceDialog() {
        private fun setRadioChecked(group: ViewGroup, selected: Int) {
            for (i in 0 until group.childCount) {
                val childAt = group.findViewById<LinearLayout>(R.id.ll_list_container).getChildAt(i)
                val radioButton: ImageView = childAt.findViewById(R.id.radioButton)
                // Only the row at selected shows its radio icon, and every other row hides it.
                val id = if (selected == i) View.VISIBLE else View.GONE
                radioButton.visibility = id
            }
        }

        fun updateSubtitle(subTitle: String) {
            view?.let { root ->
                root.findViewById<LinearLayout>(R.id.ll_list_container).let { parent ->
                    for (i in 0 until parent.childCount) {
                        val childAt = parent.getChildAt(i)
                        // Only the pending row carries the subtitle, and the subtitle of every
                        // other row is cleared.
                        if (i == (preference as DialogIntListPreference).pendingIndex) {
                            childAt.findViewById<AppCompatTextView>(R.id.tv_sub_title).text = subTitle
                        } else {
                            childAt.findViewById<AppCompatTextView>(R.id.tv_sub_title).text = ""
                        }
                    }
                }
            }
        }

        private fun commitSelection() {
            (preference as DialogIntListPreference).let {
                // Converts the row back to stored form, either the row itself or its entryValues
                // value; selecting the current value again returns before any tracking happens.
                val index = if (it.useEntriesAsSummary) it.pendingIndex else it.entryValues[it.pendingIndex]
                if (it.selectedIndex == index) return@let
                it.selectedIndex = index
                (preference as DialogIntListPreference).getTrackingInfo()?.let { pair ->
                    context?.let { ctx ->
                        val query = mapOf(ctx.getString(AppR.string.tracking_param_name_from) to ctx.getString(AppR.string.tracking_map_value_toolbar),
                                ctx.getString(AppR.string.tracking_map_key_value) to it.selectedIndex.toString())
                        // The event name is the string resource in the first part of the pair, and
                        // the extras in the second part are merged over the fixed from and value
                        // parameters, replacing any that share a key.
                        val extras = pair.second
                        ctx.getString(pair.first).apply {
                            AnalyticsTracker.defaultTracker.tracker.onEvent(this, if (extras != null) query.plus(extras) else query)
                        }
                    }
                }
            }
        }

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            (preference as DialogIntListPreference).let { preference ->
                for (s in preference.entries.withIndex()) {
                    LayoutInflater.from(context).inflate(
                            AppR.layout.dialog_int_list_preference_item,
                            view.findViewById(R.id.ll_list_container), false
                    ).apply {
                        val item: AppCompatTextView = findViewById(R.id.title)
                        item.text = "" + s.value + " " + preference.suffix
                        // The tag keeps the row index so that the click handler knows which row
                        // was tapped.
                        tag = s.index
                        val radioButton: ImageView = findViewById(R.id.radioButton)
                        var id = if (s.index != preference.pendingIndex) View.GONE else View.VISIBLE
                        radioButton.visibility = id
                        setOnClickListener {
                            val index = (it.tag ?: 0) as Int
                            if (preference.pendingIndex != index) {
                                setRadioChecked(view.findViewById(R.id.ll_list_container), index)
                                preference.pendingIndex = index
                                Log.d("TideIntListPreference", "selected values:$index title:${preference.entries[index]} ${preference.suffix}")
                            }
                            // When clicks do not dismiss the dialog on their own, the selection is
                            // committed here and the positive button and dismiss steps are run by
                            // hand.
                            if (isDismissOnClick().not()) {
                                commitSelection()
                                dialog?.let {
                                    onClick(it, DialogInterface.BUTTON_POSITIVE)
                                    onDismiss(it)
                                }

                            }
                        }
                        // The binder runs after the default setup, so it can override the title or
                        // the radio state.
                        itemBinder?.invoke(this, s.index, s.value)
                        view.findViewById<LinearLayout>(R.id.ll_list_container).addView(this)
                    }
                }
            }
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            // Cancelling keeps the stored value.
            if (!positiveResult) {
                return
            }
            Log.d("TideIntListPreference", "selected onDialogClosed")
            (preference as DialogIntListPreference).let { preference ->
                if (preference.pendingIndex < 0) return@let
                // A negative pendingIndex skips this step. Otherwise the summary takes summaries
                // when there are any, else entries, plus the suffix; row 2 of entries [5,10,15]
                // with the suffix min gives 15 min.
                preference.selectedIndex = if (preference.useEntriesAsSummary) preference.pendingIndex else preference.entryValues[preference.pendingIndex]
                preference.setSummary(
                        (if (preference.summaries.isEmpty()) preference.entries else preference.summaries)[preference.pendingIndex] + " " + preference.suffix
                )
            }
        }
    }

    /**
     * Returns an event-name resource and optional extra parameters; the default, null, turns off
     * tracking in commitSelection.
     */
    open fun getTrackingInfo(): Pair<Int, Map<String, String>?>? = null
}

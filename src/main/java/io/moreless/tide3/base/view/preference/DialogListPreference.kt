/*
 * Provides a string list preference shown in the same custom row dialog as the int variant. The
 * styleable supplies entries and entryValues as parallel arrays, selectedValue holds the persisted
 * string, and selectedIndex is the row position recomputed from it each time a dialog is created.
 * Row clicks change only selectedIndex. A positive close maps it back through entryValues into
 * setSelectedValue, which persists the value, notifies listeners and refreshes the summary.
 */
package io.moreless.tide3.base.view.preference

import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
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
import io.moreless.tide2.base.BasePreferenceDialog
import io.moreless.tide2.preference.BaseDialogPreference
import io.moreless.tide2.util.TypedArrayResources

open class DialogListPreference(context: Context, attrs: AttributeSet?) : BaseDialogPreference(context, attrs) {

    /**
     * Must be set by the styleable or by a caller before setSelectedValue or createDialogFragment,
     * since both read it and an unset lateinit throws.
     */
    lateinit var entryValues: Array<String>
    /**
     * Gives the row position in entries, which is -1 when selectedValue is not in entryValues.
     */
    var selectedIndex = 0
    private var selectedValue: String = ""
    lateinit var entries: Array<String>

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ListPreference).apply {
            if (hasValue(0)) {
                entries = TypedArrayResources.getStringArray(this, 0)!!
            }
            if (hasValue(1)) {
                entryValues = TypedArrayResources.getStringArray(this, 1)!!
            }
            recycle()
        }
        // Reuses the int list dialog layout, whose ll_list_container receives the rows.
        dialogLayoutResource = AppR.layout.dialog_int_list_preference
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // Restores the persisted string and passes it through setSelectedValue, which writes only
        // when the string differs from the current value.
        setSelectedValue(this.getPersistedString(defaultValue as? String?))
    }

    override fun createDialogFragment(): PreferenceDialogFragmentCompat {
        Log.d("TideIntListPreference", "onCreateDialogFragment")
        selectedIndex = entryValues.indexOf(selectedValue)
        return ListDialog()
    }

    /**
     * A missing default becomes an empty string, not null.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): String? = a.getString(index) ?: ""

    fun setSelectedValue(value: String) {
        val oldValue = selectedValue
        val valueChanged = oldValue != value
        if (valueChanged) {
            //?: 如果该Preference有相关的监听,调用对应的监听为了验证value的合法性(如果在监听中验证了value的合法性,必须数值合法才会相等)
            if (callChangeListener(value)) {
                selectedValue = value
                persistString(value)
                if (valueChanged) {
                    notifyChanged()
                }
            }
        }
        // The summary is refreshed from the value argument even when it is unchanged or rejected.
        // An unknown value, or entryValues [a,b,c] against entries [A,B] with value c (index 2,
        // size 2), leaves the summary as it is.
        val index = entryValues.indexOf(value)
        val s = entries.size
        if (index < 0 || s <= index) return
        setSummary(entries[index])
    }

    class ListDialog : BasePreferenceDialog() {
        /**
         * Shows the radio icon only on the row at selected and hides it on the rest.
         */
        private fun setRadioChecked(parent: ViewGroup, selected: Int) {
            for (i in 0 until parent.childCount) {
                val childAt = parent.findViewById<LinearLayout>(R.id.ll_list_container).getChildAt(i)
                val radioButton: ImageView = childAt.findViewById(R.id.radioButton)
                val id = if (selected == i) View.VISIBLE else View.GONE
                radioButton.visibility = id
            }
        }

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            (preference as DialogListPreference).let { preference ->
                for (s in preference.entries.withIndex()) {
                    LayoutInflater.from(context).inflate(
                            AppR.layout.dialog_int_list_preference_item,
                            view.findViewById(R.id.ll_list_container), false
                    ).apply {
                        val item: AppCompatTextView = findViewById(R.id.title)
                        item.text = s.value
                        // The tag keeps the row index so that the shared click handler can read it
                        // back.
                        tag = s.index
                        val radioButton: ImageView = findViewById(R.id.radioButton)
                        var id = if (s.index != preference.selectedIndex) View.GONE else View.VISIBLE
                        radioButton.visibility = id

                        setOnClickListener {
                            val index = (it.tag ?: 0) as Int
                            if (preference.selectedIndex != index) {
                                setRadioChecked(view.findViewById(R.id.ll_list_container), index)
                                preference.selectedIndex = index
                                Log.d("TideIntListPreference", "selected values:$index title:${preference.entries[index]}")
                            }

                            // With dismiss on click turned off, the positive button and dismiss
                            // steps are run by hand, so the tapped row is applied through
                            // onDialogClosed at once.
                            if (!isDismissOnClick()) {
                                dialog?.let {
                                    onClick(it, DialogInterface.BUTTON_POSITIVE)
                                    onDismiss(it)
                                }
                            }
                        }
                        view.findViewById<LinearLayout>(R.id.ll_list_container).addView(this)
                    }
                }
            }
        }


        override fun onDialogClosed(positiveResult: Boolean) {
            if (!positiveResult) {
                return
            }
            Log.d("TideIntListPreference", "selected onDialogClosed")
            (preference as DialogListPreference).let { preference ->
                // Nothing was chosen when the stored value matched no row.
                if (preference.selectedIndex < 0) return
                // setSelectedValue already sets the summary when the row is in range, and this
                // call sets it again from the same row.
                preference.setSelectedValue(preference.entryValues[preference.selectedIndex])
                preference.setSummary(
                        preference.entries[preference.selectedIndex]
                )
            }
        }
    }
}

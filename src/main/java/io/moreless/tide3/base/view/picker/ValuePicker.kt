/*
 * Extends the number picker so it shows string entries by index, and loads the first list from the
 * ValuePicker styleable. The entries setter resets the range before it installs new labels.
 * initTimePicker2 detaches any listener, builds zero-padded labels, selects the stored preference
 * value and only then attaches a ValueChangeListener, so the initial selection is not written
 * back. Down touches can be vetoed through downPositionChecker.
 */
package io.moreless.tide3.base.view.picker

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.AbsListView
import io.moreless.tide2.R
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.util.TypedArrayResources
import prefs.delegate.CacheStore
import prefs.delegate.Preference2
import com.shawnlin.numberpicker.NumberPicker as BasePicker

class ValuePicker(context: Context, attrs: AttributeSet) : BasePicker(context, attrs) {
    var scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE
    var downPositionChecker: OnTouchListener? = null
    private val logTag = "ValuePicker"

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attributeSet: AttributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.ValuePicker)
                .run {
                    entries = TypedArrayResources.getStringArray(this, 0)
                    this.recycle()
                }
    }

    var entries: Array<String>?
        get() = this.displayedValues
        set(value) {
            // The old labels and range are cleared first so that the old labels never have to
            // match the new range midway.
            this.maxValue = 0
            this.displayedValues = null
            this.minValue = 0
            // A null list leaves one slot at index 0, and five entries give a range of 0..4.
            this.maxValue = if (value == null) 0 else value.lastIndex
            this.displayedValues = value
        }

    // a down event is swallowed when the checker rejects its position
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && downPositionChecker?.onTouch(this, event) == false) return false
        return super.dispatchTouchEvent(event)
    }

    fun initTimePicker2(values: IntArray, preferenceKey: Preference2<Int>) {
        Log.d(logTag, "initTimePicker() ")
        setOnValueChangedListener(null)
        val preferences = SharedPreferencesHolder.get(context)
        // Assumes the stored preference value is numeric, then narrows it to Int for the lookup.
        val defaultValue = CacheStore.read(preferences, preferenceKey) as Number
        entries = values.map { TimePicker.ZeroPadFormatter.INSTANCE.format(it) }.toTypedArray()
        selectValue(values, defaultValue.toInt())
        setOnValueChangedListener(ValueChangeListener(values, preferences, preferenceKey))
    }

    fun setEntryValues(time: IntArray?) {
        entries = time?.map { it.toString() }?.toTypedArray()
    }

    fun selectValue(values: IntArray, selectedValue: Int) {
        val indexOf = values.indexOf(selectedValue)
        // An unknown value falls back to row 0; with values [5,10,15], 10 selects row 1 and 7
        // selects row 0.
        if (value != indexOf) value = if (indexOf >= 0) indexOf else 0
    }

}

/*
 * A NumberPicker that shows string entries while its values are the indices 0 to lastIndex.
 * Entries come from XML, from setEntryValues, or from direct assignment. An optional listener can
 * refuse a touch sequence at ACTION_DOWN, and child views cannot take focus.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.shawnlin.numberpicker.NumberPicker
import io.moreless.tide2.R
import io.moreless.tide2.util.TypedArrayResources

class ValuePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet)
  : NumberPicker(context, attrs) {

  var entries: Array<String>?
    get() {
      return displayedValues
    }
    set(value) {
      // Arrays compare by reference here, so only the same instance is skipped; a new array with
      // equal contents still resets the picker.
      if (value == displayedValues) {
        return
      }
      // Range and displayed values are cleared before the new range is set, so the old array is
      // never paired with a range that does not fit it.
      maxValue = 0
      displayedValues = null
      minValue = 0
      // Example: three entries give maxValue 2; null or empty gives 0.
      maxValue = value?.lastIndex?.coerceAtLeast(0) ?: 0
      // An empty array is stored as null, so the picker shows plain numbers.
      displayedValues = value?.takeIf { it.isNotEmpty() }
    }

  /**
   * When it returns false on ACTION_DOWN, the whole gesture is dropped.
   */
  var downPositionChecker: View.OnTouchListener? = null

  init {
    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    readAttributes(context, attrs)
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (ev.action == MotionEvent.ACTION_DOWN) {
      downPositionChecker?.apply {
        if (!onTouch(this@ValuePicker, ev)) {
          return false
        }
      }
    }
    return super.dispatchTouchEvent(ev)
  }

  private fun readAttributes(context: Context, attrs: AttributeSet) {
    val attributes = context.obtainStyledAttributes(attrs, R.styleable.ValuePicker)
    entries = TypedArrayResources.getStringArray(attributes, 0)
    attributes.recycle()
  }

  fun setEntryValues(values: IntArray?) {
    // Example: [5, 10] shows "5" and "10", but the picker's value is the index 0 or 1, not the
    // number.
    entries = values?.map { it.toString() }?.toTypedArray()
  }
}

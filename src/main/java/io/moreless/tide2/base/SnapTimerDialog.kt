/*
 * Bottom sheet for choosing a duration from 5 to 120 minutes, kept in the alarmSnoozeMinutes
 * preference through CacheStore. onCreateView places the picker layout inside the shared
 * bottom-sheet frame, onViewCreated fills the picker and preselects the stored value, and each
 * change refreshes a hint with the clock time that duration would end at. Saving dismisses the
 * sheet and writes the chosen minutes back.
 */
package io.moreless.tide2.base

import prefs.delegate.CacheStore
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.helper.TimeOfDayFormatter
import io.moreless.tide3.base.view.picker.ValuePicker
import prefs.delegate.IntPreference
import prefs.delegate.LongPreference

class SnapTimerDialog : BottomSheetFragment() {
    // Selectable snap durations in minutes: 5, 10, ..., 120.
    private val snapDurations = (5..120 step 5).toList().toIntArray()

    // Makes the bottom sheet container behind the dialog transparent.
    override fun onStart() {
        super.onStart()
        // A missing parent leaves the background untouched.
        val window = getView()?.parent as FrameLayout?
        window?.background = ColorDrawable(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = getContext()
        if (context != null) {
            view.findViewById<TextView>(TideR.id.tv_dialog_title).text = context.getString(R.string.lable_change_snap_time)
            view.findViewById<TextView>(TideR.id.tv_btn_save).setOnClickListener {
                saveDuration()
            }

            val savedDuration = CacheStore.read(getPreferences(), AppPreferences.TimePrefs.INSTANCE.alarmSnoozeMinutes)

            view.findViewById<ValuePicker>(TideR.id.durationPicker).apply {
                entries = snapDurations.map {
                    TimePicker.ZeroPadFormatter.INSTANCE.format(it)
                }.toTypedArray()

                // A stored value in the list selects its index, e.g. 15 gives index 2; a value not
                // in the list, e.g. 7, gives -1 and falls back to index 0, meaning 5 minutes.
                value = snapDurations.indexOf(savedDuration).takeIf { it >= 0 } ?: 0
                updateHintText()
                setOnValueChangedListener { picker, oldVal, newVal ->
                    updateHintText()
                }
            }
        }
    }

    fun saveDuration() {
        dismissAllowingStateLoss()
        // The picker value is an index into snapDurations, e.g. index 3 saves 20.
        CacheStore.write(getPreferences(), AppPreferences.TimePrefs.INSTANCE.alarmSnoozeMinutes,
                snapDurations[getView()!!.findViewById<ValuePicker>(TideR.id.durationPicker).value])
    }

    // Shows the wall-clock time at which the snap alarm would ring.
    fun updateHintText() {
        val context = getContext()
        if (context != null) {
            // Minutes become milliseconds added to the current time: 30 minutes adds 1,800,000 ms;
            // the largest, 120, gives 7,200,000, which fits in an Int before joining the Long
            // clock.
            getView()!!.findViewById<TextView>(TideR.id.tv_hint).text =
                    context.getString(R.string.hint_nap_alarm_time,
                            TimeOfDayFormatter.formatTime(TimeOfDay(
                                    snapDurations[getView()!!.findViewById<ValuePicker>(TideR.id.durationPicker).value]
                                            * 60 * 1000 + System.currentTimeMillis()),
                                    context, true))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val containerView = inflater.inflate(R.layout.dialog_bottom_tide, container, false)

        // Inflated against fl_dialog_content only for its layout parameters; the frame is then
        // cleared and the picker added with full width and wrapped height.
        val pickerView = inflater.inflate(R.layout.layout_snap_timer_picker,
                containerView.findViewById<FrameLayout>(TideR.id.fl_dialog_content),
                false)

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        containerView.findViewById<FrameLayout>(TideR.id.fl_dialog_content).removeAllViews()
        containerView.findViewById<FrameLayout>(TideR.id.fl_dialog_content).addView(pickerView, lp)
        return containerView
    }
}

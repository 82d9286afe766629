/*
 * Shows a bottom-sheet dialog for choosing the alarm time. onCreateView places the time-picker
 * layout inside the shared dialog shell, and onViewCreated sets the title, wires the save button
 * and seeds the picker. The picker starts from the active sleep session's alarm time or, failing
 * that, the stored preference. Every picker change recomputes the hint showing how long until the
 * target time. Saving writes the picker's time back to that preference and closes the dialog.
 */
package io.moreless.tide2.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.moreless.tide2.R
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import io.moreless.tide2.sleep2.SleepTimeInfo.SleepTimeOfDay
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleep.alarm.SleepState
import kotlinx.android.synthetic.main.dialog_bottom_tide.view.*
import kotlinx.android.synthetic.main.layout_alarm_timer_picker.*
import prefs.delegate.CacheStore

class AlarmEditDialog : BottomSheetFragment() {

    /**
     * Once started, clears the background of the view's parent container so only the inflated
     * layout's own background is visible.
     */
    override fun onStart() {
        super.onStart()
        (getView()?.parent as FrameLayout?)?.background = ColorDrawable(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // アラーム設定画面を表示する場合  タイトルテキストを アラーム時刻設定 に変える
        getContext()?.let { context ->
            view.tv_dialog_title.text = context.getString(R.string.title_edit_alarm)

            val saveBtn = view.tv_btn_save
            saveBtn.setOnClickListener {
                saveAlarm()
            }

            // アラーム設定画面 設定済みの内容を反映させる
            alarmPicker.listener = object : TimePicker.TimeListener {
                override fun onTimeChanged(time: TimeOfDay) {
                    updateHint(time)
                }
            }
            // While the sleep controller's state is a SleepState, its listener's alarm time is
            // used; otherwise the stored alarm preference is read.
            val time = (SleepController.state as? SleepState)?.let {
                TimeOfDay(it.listener.alarmTime)
            } ?: CacheStore.read(getPreferences(), TimePrefs.INSTANCE.alarmClock)

            alarmPicker.time = time
            updateHint(time)
        }
    }

    private fun saveAlarm() {
        CacheStore.write(getPreferences(), TimePrefs.INSTANCE.alarmClock,
                alarmPicker.time)
        dismiss()
    }

    fun updateHint(time: TimeOfDay) {
        // Whole minutes from now until the target time, truncated by integer division. A target 2
        // hours, 5 minutes and 40 seconds away gives 7540000 ms, then 7540 s, then 125 minutes.
        val minutes = SleepTimeOfDay(time).targetTime.let {
            val currentTimeMillis = System.currentTimeMillis()
            (it.timeInMillis - currentTimeMillis) / 1000 / 60
        }
        tv_hint.text = getString(R.string.label_sleeping_time,
                TimeFormats.formatShortDuration(getContext()!!, minutes))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.dialog_bottom_tide, container, false)

        // アラーム時間設定など ダイアログ固有のレイアウト
        val content = inflater.inflate(R.layout.layout_alarm_timer_picker,
                contentView.fl_dialog_content, false)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // Empties the content frame before adding the picker so it holds only this layout, full
        // width and wrapped to its height.
        contentView.fl_dialog_content.removeAllViews()
        contentView.fl_dialog_content.addView(content, params)

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

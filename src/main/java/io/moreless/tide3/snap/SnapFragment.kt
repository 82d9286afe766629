/*
 * Builds the nap screen on top of BaseModuleFragment. It inflates the button and main layouts,
 * ties a duration picker to the snooze-minutes preference, and fills the bottom action bar with
 * alarm, auto-stop, content and scene actions. Preference values are read and written through
 * CacheStore and observed as LiveData. Toggling the alarm writes the preference, and its icons and
 * visibility follow from the observers set up in onActivityCreated. The base class animates the
 * views returned by createViewList, and createTransition2 overrides that animation only for the
 * start button. Settings open in a separate activity whose theme and mode depend on whether the
 * controller has started.
 */
package io.moreless.tide3.snap

import android.animation.Animator
import prefs.delegate.CacheStore
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.SingleChoiceListFragment
import io.moreless.tide2.base.SnapTimerDialog
import io.moreless.tide2.common.view.ModuleBottomActionButton
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.ToastPresenter
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.AppPreferences.NapPrefs
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import io.moreless.tide2.preferences.entries
import io.moreless.tide2.preferences.nap
import io.moreless.tide2.preferences.preferenceKey
import io.moreless.tide2.preferences.questionDesc
import io.moreless.tide2.preferences.questionTitle
import io.moreless.tide2.preferences.title
import io.moreless.tide2.preferences.values
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.animation2.ViewAnimations
import io.moreless.tide2.helper.SleepDurationMapper
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.module.BaseModuleFragment.ActionItem
import io.moreless.tide3.base.view.picker.ValuePicker
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.ExploreSleepActivity
import io.moreless.tide3.snap.common.widget.TextColorClockView
import io.moreless.tide3.snap.nap.NapSettingsFragment
import app.util.LiveDataFactory
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Most members look views up through requireView, which throws when there is no view, so they must
 * run between view creation and destruction; the few that use view?. do nothing when the view is
 * gone.
 */
class SnapFragment : BaseModuleFragment() {

    /**
     * The controller handed to the base class is the SnapController object itself, so every
     * instance of this fragment shares it.
     */
    private val moduleConfig: BaseModule = SnapController

    /**
     * The snooze-minutes preference as LiveData, observed in onActivityCreated so that the picker
     * position and the alarm-time hint follow the stored value.
     */
    private val alarmDuration: LiveData<Int> = LiveDataFactory.toLiveData(TimePrefs.INSTANCE.alarmSnoozeMinutes)

    override fun getController(): BaseModule = moduleConfig

    override fun getDisplayMode(): Int = 3

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_title).text = getString(io.moreless.tide2.R.string.label_nap)

        // The picker offers 5, 10, … 120, which is 24 options; a picker position means an index
        // into this array, not a number of minutes.
        val movementAlarmDurationOptions = (5..120).step(5).toList().toIntArray()

        requireView().findViewById<ValuePicker>(R.id.durationPicker).initTimePicker2(movementAlarmDurationOptions, TimePrefs.INSTANCE.alarmSnoozeMinutes)

        context?.let { context ->
            alarmDuration.observe(viewLifecycleOwner) { value ->
                val index = movementAlarmDurationOptions.indexOf(value)
                // indexOf gives -1 for a stored value outside this list, such as 7 or 0. The
                // picker then shows index 0, which is 5 minutes, without changing the stored
                // preference.
                requireView().findViewById<ValuePicker>(R.id.durationPicker).setValue(if (index >= 0) index else 0)

                // In debug mode the nap duration counts in seconds instead of minutes
                val debugMode = CacheStore.read(preferences, NapPrefs.INSTANCE.debugMode)
                // The hint reads the preference again through CacheStore instead of using the
                // observed value. For example, with 20 minutes and debug off it shows now + 20 ×
                // 60 × 1000 = now + 1,200,000 ms. With debug on it shows now + 20,000 ms.
                val time = System.currentTimeMillis() + CacheStore.read(preferences, TimePrefs.INSTANCE.alarmSnoozeMinutes) * (if (debugMode) {
                    1
                } else {
                    60
                }) * 1000
                // The time pattern comes from TimeFormats for this context, so the hint uses the
                // same clock style as showAlarmTime.
                val dateFormat = SimpleDateFormat(TimeFormats.getTimePattern(context))
                // view?. skips the update when the observer fires after the view has gone.
                view?.findViewById<TextView>(R.id.napAlarmDurationHint)?.text = getString(io.moreless.tide2.R.string.hint_nap_alarm_time, dateFormat.format(Date(time)))
            }

            requireView().findViewById<TextColorClockView>(R.id.textClockView).setColorText(true)

            // These preference handles are shared by the click listener, the action items and the
            // observers below, so they all read and write the same keys.
            val alarmPref = NapPrefs.INSTANCE.alarmEnabled
            val autoStopPref = NapPrefs.INSTANCE.napDelay

            // Tapping the alarm area opens the timer dialog only while the alarm preference is on;
            // otherwise a toast is shown and nothing else changes.
            requireView().findViewById<ConstraintLayout>(R.id.fl_bottom_alarm).setOnClickListener {
                if (CacheStore.read(preferences, alarmPref)) {
                    showDialogSafely(SnapTimerDialog(), requireContext(), "snap.alarm.timer")
                } else {
                    requireContext().showToast(io.moreless.tide2.R.string.toast_unable_to_edit)
                }
            }

            // The action flips the stored flag and then reads it back for the toast. The toast's
            // summary and icon therefore match the value just written. The button icon and
            // tracking param change through the alarm observer further down.
            val alarmItem = ActionItem(io.moreless.tide2.R.drawable.icon_alarm, io.moreless.tide2.R.string.label_alarm_setup_tab_sleep, null, getString(io.moreless.tide2.R.string.tracking_on_nap_alarm_switch_option_click)) {
                CacheStore.write(preferences, alarmPref, !CacheStore.read(preferences, alarmPref))
                ToastPresenter.show(context, ToastPresenter(
                        getString(io.moreless.tide2.R.string.label_alarm_setup_tab_sleep),
                        getString(if (CacheStore.read(preferences, alarmPref)) io.moreless.tide2.R.string.preference_summary_on else io.moreless.tide2.R.string.preference_summary_off),
                        if (CacheStore.read(preferences, alarmPref)) io.moreless.tide2.R.drawable.icon_alarm else io.moreless.tide2.R.drawable.icon_alarm_off,
                        io.moreless.tide2.R.color.label_light_L3
                ))
            }
            // Opens a single-choice list bound to the napDelay key. Values come from an integer
            // array resource, and labels are mapped from those values in the same order, so entry
            // i labels value i.
            val autoStopItem = ActionItem(io.moreless.tide2.R.drawable.icon_sound_stop, io.moreless.tide2.R.string.preference_title_sleep_sound, null, getString(io.moreless.tide2.R.string.tracking_on_nap_auto_stop_option_click)) {
                val fragment = SingleChoiceListFragment()
                val args = Bundle()
                args.preferenceKey = autoStopPref.key
                args.title = context.getString(io.moreless.tide2.R.string.preference_title_sleep_sound)
                val soundDurationVals = context.resources.getIntArray(io.moreless.tide2.R.array.values_auto_sound_duration)
                args.values = soundDurationVals
                args.entries = soundDurationVals.map {
                    SleepDurationMapper.getSleepDurationLabel(it, context)
                }.toTypedArray()
                args.questionTitle = io.moreless.tide2.R.string.alert_title_what_auto_stop
                args.questionDesc = io.moreless.tide2.R.string.alert_desc_what_auto_stop
                fragment.arguments = args
                // The listener sends an analytics event carrying the duration as a string and
                // shows a toast with the chosen label. The button icon is refreshed by the
                // napDelay observer, not here.
                fragment.setOnValueSelectedListener(object : SingleChoiceListFragment.OnValueSelectedListener {
                    override fun onValueSelected(index: Int, label: String, duration: Int) {
                        AnalyticsTracker.defaultTracker.tracker.onEvent(
                                context.getString(io.moreless.tide2.R.string.tracking_on_auto_stop_setting),
                                mapOf(
                                        context.getString(io.moreless.tide2.R.string.tracking_param_name_from) to context.getString(io.moreless.tide2.R.string.tracking_map_value_option),
                                        context.getString(io.moreless.tide2.R.string.tracking_map_key_value) to duration.toString(),
                                        context.getString(io.moreless.tide2.R.string.tracking_map_key_module) to context.getString(io.moreless.tide2.R.string.tracking_map_value_nap)
                                )
                        )
                        ToastPresenter.show(context, ToastPresenter(
                                getString(io.moreless.tide2.R.string.preference_title_sleep_sound),
                                label
                        ))
                    }
                })
                // The tag lets the fragment manager identify this dialog among others shown from
                // the same parent.
                fragment.show(parentFragmentManager, "snap.auto.stop")
            }
            // This item carries an animation asset name, which none of the other items pass.
            val sceneItem = ActionItem(io.moreless.tide2.R.mipmap.bg_scene_button, io.moreless.tide2.R.string.label_general_sound_scene, "sound_wave_16.json", getString(io.moreless.tide2.R.string.tracking_on_nap_scene_option_click)) {
                openScenes()
            }
            // The order of this list fixes the child indices used below: 0 is alarm, 1 is
            // auto-stop, 2 is content and 3 is scene. setVisibleChildren and the getChildAt(0) and
            // getChildAt(1) casts rely on that order.
            setBottomActions(arrayListOf(
                    alarmItem,
                    autoStopItem,
                    ActionItem(io.moreless.tide2.R.drawable.icon_sleep_content, io.moreless.tide2.R.string.module_sleeping_content_label, null, getString(io.moreless.tide2.R.string.tracking_on_nap_content_option_click)) {
                        // The flags tell ExploreSleepActivity that it was opened from the nap
                        // module's action bar.
                        val args = Bundle().also {
                            it.nap = true
                            it.putBoolean("PARAM_IS_MODULE_ACTION", true)
                        }
                        startActivity(Intent(context, ExploreSleepActivity::class.java).also {
                            it.putExtras(args)
                        })
                    },
                    sceneItem
            ))

            // Checked once when the activity is created. While started, only content and scene (2,
            // 3) show; otherwise alarm, auto-stop and scene (0, 1, 3) show.
            if (controller.isStarted()) {
                requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).setVisibleChildren(arrayListOf(2, 3), true)
            } else {
                requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).setVisibleChildren(arrayListOf(0, 1, 3), true)
            }

            (requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).getChildAt(0) as ModuleBottomActionButton).analyzerParams[getString(io.moreless.tide2.R.string.tracking_map_key_on)] = (!CacheStore.read(preferences, alarmPref)).toIntString()

            // Switches the with-alarm and without-alarm views and the hint. As with the initial
            // value set just above, the tracking param stores the opposite of the current state:
            // "on" is set from false while the alarm is enabled, and from true while it is
            // disabled.
            LiveDataFactory.toLiveData(alarmPref).observe(viewLifecycleOwner) { alarmEnabled ->
                requireView().findViewById<View>(R.id.ll_with_alarm).setVisibleIf(alarmEnabled)
                requireView().findViewById<View>(R.id.ll_with_alarm_hint).setVisibleIf(alarmEnabled)
                requireView().findViewById<View>(R.id.ll_without_alarm).setVisibleIf(!alarmEnabled)
                requireView().findViewById<TextView>(R.id.napAlarmDurationHint).setVisibleIf(alarmEnabled)
                if (alarmEnabled) {
                    (requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).getChildAt(0) as ModuleBottomActionButton).apply {
                        setIcon(io.moreless.tide2.R.drawable.icon_alarm)
                        requireView().findViewById<AppCompatImageView>(R.id.iv_alarm).setImageResource(io.moreless.tide2.R.drawable.icon_alarm)
                        analyzerParams[getString(io.moreless.tide2.R.string.tracking_map_key_on)] = false.toIntString()
                    }
                } else {
                    (requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).getChildAt(0) as ModuleBottomActionButton).apply {
                        setIcon(io.moreless.tide2.R.drawable.icon_alarm_off)
                        requireView().findViewById<AppCompatImageView>(R.id.iv_alarm).setImageResource(io.moreless.tide2.R.drawable.icon_alarm_off)
                        analyzerParams[getString(io.moreless.tide2.R.string.tracking_map_key_on)] = true.toIntString()
                    }
                }
            }

            // The auto-stop button, child 1, takes its icon from SleepDurationMapper for the
            // stored duration, so it updates after each choice made in the list.
            LiveDataFactory.toLiveData(autoStopPref).observe(viewLifecycleOwner) { stopDuration ->
                (requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).getChildAt(1) as ModuleBottomActionButton).apply {
                    setIcon(SleepDurationMapper.getSoundStopIcon(stopDuration, context))
                }
            }

        }

    }

    /**
     * Only the start button gets custom animators: a pulse when it goes GONE, and an appear
     * animation when it becomes VISIBLE. INVISIBLE, and every other view, fall through to the base
     * class.
     */
    override fun createTransition2(view: View?, visibility: Int, fromController: AnimatedController<*>, toController: AnimatedController<*>): Animator? {
        // The check compares references. When this.view is null the lookup is null and nothing
        // matches, unless view is null too.
        if (view == this.view?.findViewById<TideButton>(R.id.iv_start_action)) {
            if (visibility == View.GONE) {
                return ViewAnimations.INSTANCE.createPulseAnimator(view)
            } else if (visibility == View.VISIBLE) {
                return ViewAnimations.INSTANCE.createAppearAnimator(view)
            }
        }
        return super.createTransition2(view, visibility, fromController, toController)
    }

    override fun inflateButtonArea(inflater: LayoutInflater, layoutParent: FrameLayout) {
        // inflate with a parent attaches the layout to layoutParent, so nothing is returned or
        // added here.
        inflater.inflate(io.moreless.tide2.R.layout.layout_snap_button_area, layoutParent)
    }

    override fun inflateMainArea(inflater: LayoutInflater, layoutParent: FrameLayout) {
        // Like the button area, the main layout is attached directly to the frame supplied by the
        // base class.
        inflater.inflate(io.moreless.tide2.R.layout.layout_snap_main_area, layoutParent)
    }

    /**
     * These are the views the base class animates between module states. The start button in this
     * list is the one that createTransition2 matches.
     */
    override fun createViewList(): MutableList<View> {
        return mutableListOf(
                requireView().findViewById(R.id.ll_running),
                requireView().findViewById<FrameLayout>(R.id.fl_idle),
                requireView().findViewById(R.id.ll_with_alarm_hint),
                requireView().findViewById<TideButton>(R.id.iv_start_action),
                requireView().findViewById<ImageView>(R.id.iv_end_action),
                requireView().findViewById<TextView>(R.id.tv_action_start),
                requireView().findViewById<TextView>(R.id.tv_action_end),
                requireView().findViewById<TextView>(R.id.tv_title),
                requireView().findViewById<ConstraintLayout>(R.id.fl_bottom_alarm)
        )
    }

    override fun refreshBottomActions() {
        // Delegates to the base class without changes.
        super.refreshBottomActions()
    }

    override fun updateBackground(scene: Scene) {
        super.updateBackground(scene)
        // The scene name text is resolved with the view's own context before being set.
        requireView().findViewById<TideTextView>(R.id.sceneName).text = scene.name.text(requireView().findViewById<TideTextView>(R.id.sceneName).context)
    }

    /**
     * Logs a settings-click event for the nap module before opening NapSettingsFragment in
     * GeneralSettingFragmentActivity.
     */
    override fun onCloseRequested() {
        AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(io.moreless.tide2.R.string.tracking_on_setting_click),
                mapOf(getString(io.moreless.tide2.R.string.tracking_map_key_module) to getString(io.moreless.tide2.R.string.tracking_map_value_nap))
        )
        val args = Bundle()
        // Three values depend on isStarted: the isDark argument, the theme (Dark_ModeHost or
        // ModeHost) and the final mode argument (1 or 0).
        args.putBoolean("isDark", controller.isStarted())
        // activity!! throws if the fragment is not attached when close is requested.
        GeneralSettingFragmentActivity.launch(activity!!, NapSettingsFragment::class.java.name, args, if (controller.isStarted()) io.moreless.tide2.R.style.Theme_Tide_Dark_ModeHost else io.moreless.tide2.R.style.Theme_Tide_ModeHost, if (controller.isStarted()) 1 else 0)
    }

    /**
     * A positive time is shown formatted as a clock time; 0 or a negative time shows the
     * silent-alarm hint. view?. makes this a no-op when there is no view.
     */
    fun showAlarmTime(context: Context?, time: Long) {
        if (time > 0) {
            val dateFormat = SimpleDateFormat(TimeFormats.getTimePattern(context))
            view?.findViewById<AppCompatTextView>(R.id.tv_alarm)?.text = dateFormat.format(Date(time))
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_alarm)?.text = getString(io.moreless.tide2.R.string.hint_sleep_alarm_silent)
        }
    }

    // One full turn of the clock image every 40 seconds
    val rotationAnimator: Animator by lazy {
        // Created on first access and then kept, so it stays bound to the clock ImageView found at
        // that moment. If accessed while there is no view, it has no target.
        ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.iv_snap_clock), View.ROTATION, 0F, 360F).apply {
            duration = 40 * 1000L
            interpolator = LinearInterpolator()
        }
    }

    override fun onDestroyView() {
        // Delegates to the base class and does nothing about the rotation animator.
        super.onDestroyView()
    }
}

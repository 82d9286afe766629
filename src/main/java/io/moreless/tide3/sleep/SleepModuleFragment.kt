/*
 * Runs the sleep module screen. onCreateView stacks a StarryView and an inflated before-sleep
 * overlay into the module container. onActivityCreated then wires click handlers, four bottom
 * action items, and LiveData observers on the alarm-enabled, alarm-clock and alarm-delay
 * preferences. Those observers keep labels, icons and tracking parameters in step with stored
 * values. Preferences are read and written through CacheStore, and sleep state lives in the shared
 * SleepController object, so onCreateView must run before anything touches beforeSleepView.
 */
package io.moreless.tide3.sleep

import android.animation.Animator
import prefs.delegate.CacheStore
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.animation2.ViewAnimations
import io.moreless.tide2.base.AlarmEditDialog
import io.moreless.tide2.base.SingleChoiceListFragment
import io.moreless.tide2.common.view.ModuleBottomActionButton
import io.moreless.tide2.common.view.ToastPresenter
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.entries
import io.moreless.tide2.preferences.preferenceKey
import io.moreless.tide2.preferences.questionDesc
import io.moreless.tide2.preferences.questionTitle
import io.moreless.tide2.preferences.title
import io.moreless.tide2.preferences.values
import io.moreless.tide2.sleep2.SleepTimeInfo
import io.moreless.tide2.helper.SleepDurationMapper
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.ExploreSleepActivity
import io.moreless.tide3.sleep.fragment.SleepSettingsFragment
import io.moreless.tide3.sleep.alarm.SleepState
import io.moreless.tide3.sleep.alarm.SleepModule
import kotlinx.android.synthetic.main.base_module_layout.*
import kotlinx.android.synthetic.main.layout_begin_sleep.view.*
import kotlinx.android.synthetic.main.layout_sleep_button_area.*
import kotlinx.android.synthetic.main.layout_sleep_main_area.*
import app.util.LiveDataFactory

/**
 * The casts `controller as SleepController` below hold only because getController always returns
 * the SleepController object.
 */
class SleepModuleFragment : BaseModuleFragment() {

    private val logTag = "SleepFragment"

    override fun getController(): BaseModule = SleepController

    override fun getDisplayMode(): Int {
            return 2
        }

    /**
     * Created in onCreateView and released in onDestroyView. It is nullable so that release is
     * skipped if creation never happened.
     */
    private var starryView: StarryView? = null

    /**
     * Assigned in onCreateView. Reading it earlier, for example from createViewList, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var beforeSleepView: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i(logTag, "onActivityCreated() called with: savedInstanceState = [$savedInstanceState]")
        tv_title.alpha = 0.7f
        iv_title_left.alpha = 0.7f
        iv_title_right.alpha = 0.7f
        tv_title.text = getString(R.string.label_sleep)
        textClockView.setColorText(true)

        // If the fragment has no context here, none of the handlers, bottom actions or observers
        // below are set up.
        context?.let { ctx ->
            ctx.setTheme(R.style.Theme_Tide_Dark_ModeHost)

            val alarmEnabledKey = AppPreferences.SleepPrefs.INSTANCE.alarmEnabled
            val alarmClockKey = AppPreferences.TimePrefs.INSTANCE.alarmClock
            val alarmDelayKey = AppPreferences.SleepPrefs.INSTANCE.alarmDelay

            // Opens the alarm editor only while the alarm is enabled. Otherwise it shows a toast
            // saying the alarm can't be edited.
            fl_bottom_alarm.setOnClickListener {
                if (CacheStore.read(preferences, alarmEnabledKey)) {
                    showDialogSafely(AlarmEditDialog(), ctx, "sleep.alarm.timer")
                } else {
                    ctx.showToast(R.string.toast_unable_to_edit)
                }
            }

            // Consume clicks so they don't fall through to the views below
            beforeSleepView.setOnClickListener { }
            // Stores the "don't show again" flag only when the checkbox view is selected. It then
            // starts sleep in either case.
            beforeSleepView.tv_ok.setOnClickListener {
                if (beforeSleepView.cb_no_again.isSelected) {
                    CacheStore.write(preferences, AppPreferences.INSTANCE.beforeSleepNotAgain, true)
                }
                (controller as SleepController).startSleep()
            }

            // The view's selected state serves as the checkbox value that the tv_ok handler reads.
            beforeSleepView.ll_no_again.setOnClickListener {
                beforeSleepView.cb_no_again.isSelected = !beforeSleepView.cb_no_again.isSelected
            }

            // Alarm toggle. It flips the stored flag, then reads it back for the toast summary and
            // icon. For example, stored false becomes true, so the toast shows
            // preference_summary_on with icon_alarm.
            val alarmItem = ActionItem(
                    R.drawable.icon_alarm,
                    R.string.label_alarm_setup_tab_sleep,
                    null,
                    getString(R.string.tracking_on_sleep_alarm_switch_option_click),
                    {
                        // Read-then-write inversion. The observer on alarmEnabledKey reacts to
                        // this write and updates the alarm views.
                        CacheStore.write(preferences, alarmEnabledKey, !CacheStore.read(preferences, alarmEnabledKey))
                        ToastPresenter.show(ctx, ToastPresenter(
                                title = getString(R.string.label_alarm_setup_tab_sleep),
                                summary = getString(
                                        if (CacheStore.read(preferences, alarmEnabledKey)) {
                                            R.string.preference_summary_on
                                        } else {
                                            R.string.preference_summary_off
                                        }),
                                icon = if (CacheStore.read(preferences, alarmEnabledKey)) {
                                    R.drawable.icon_alarm
                                } else {
                                    R.drawable.icon_alarm_off
                                },
                                alpha = 0.56f,
                                tintRes = R.color.label_dark_L2
                        ))
                    }
            )

            val soundItem = ActionItem(
                    R.drawable.icon_sound_stop,
                    R.string.preference_title_sleep_sound,
                    null,
                    getString(R.string.tracking_on_sleep_auto_stop_option_click),
                    {
                        // Builds the auto-stop chooser from the values_auto_sound_duration int
                        // array.
                        SingleChoiceListFragment().run {
                            arguments = Bundle().apply {
                                preferenceKey = alarmDelayKey.key
                                title = ctx.getString(R.string.preference_title_sleep_sound)
                                val values = ctx.resources.getIntArray(R.array.values_auto_sound_duration)
                                this.values = values
                                // The entries are mapped from the same array as the values, so
                                // entries[i] is always the label for values[i].
                                entries = values.map { SleepDurationMapper.getSleepDurationLabel(it, ctx) }.toTypedArray()
                                questionTitle = R.string.alert_title_what_auto_stop
                                questionDesc = R.string.alert_desc_what_auto_stop
                            }
                            setOnValueSelectedListener(object : SingleChoiceListFragment.OnValueSelectedListener {
                                // Reports the chosen duration to analytics with the sleep module
                                // tag. It then shows the chosen label (autoStop) in a toast.
                                override fun onValueSelected(index: Int, autoStop: String,
                                        duration: Int) {
                                    val anchorMap: Map<String, String> = mapOf(
                                            ctx.getString(R.string.tracking_param_name_from) to
                                                    ctx.getString(R.string.tracking_map_value_option),
                                            ctx.getString(R.string.tracking_map_key_value) to
                                                    duration.toString(),
                                            ctx.getString(R.string.tracking_map_key_module) to
                                                    ctx.getString(R.string.tracking_map_value_sleep))
                                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                                            ctx.getString(R.string.tracking_on_auto_stop_setting),
                                            anchorMap)
                                    ToastPresenter.show(ctx, ToastPresenter(
                                            title = this@SleepModuleFragment.getString(R.string.preference_title_sleep_sound),
                                            summary = autoStop))
                                }
                            })
                            // Shown on the parent fragment manager under the tag
                            // "sleep.auto.stop".
                            show(this@SleepModuleFragment.parentFragmentManager, "sleep.auto.stop")
                        }
                    }
            )

            val sceneItem = ActionItem(
                    R.mipmap.bg_scene_button,
                    R.string.label_general_sound_scene,
                    "sound_wave_16.json",
                    getString(R.string.tracking_on_sleep_scene_option_click),
                    { openScenes() }
            )

            val contentItem = ActionItem(
                    R.drawable.icon_sleep_content,
                    R.string.module_sleeping_content_label,
                    null,
                    getString(R.string.tracking_on_sleep_content_option_click),
                    {
                        startActivity(Intent(ctx, ExploreSleepActivity::class.java).apply {
                            putExtra("PARAM_IS_MODULE_ACTION", true)
                        })
                    })

            // List order fixes the indexes: alarm is 0, sound is 1, content is 2 and scene is 3.
            // Later code casts child 0 as the alarm button and child 1 as the sound button.
            setBottomActions(
                    listOf(alarmItem, soundItem, contentItem, sceneItem))

            // A started session shows content and scene (2, 3). Otherwise alarm, sound and scene
            // (0, 1, 3) are shown.
            if (controller.isStarted()) {
                with(mba_list) {
                    setVisibleChildren(listOf(2, 3), true)
                }
            } else {
                with(mba_list) {
                    setVisibleChildren(listOf(0, 1, 3), true)
                }
            }
            (mba_list.getChildAt(0) as ModuleBottomActionButton).analyzerParams[getString(R.string.tracking_map_key_on)] =
                    (!CacheStore.read(preferences, AppPreferences.SleepPrefs.INSTANCE.alarmEnabled)).toIntString()

            // Swaps the with-alarm and without-alarm layouts and the alarm icons. The tracking
            // parameter is again stored as the inverse of the new state, which overwrites the seed
            // above.
            LiveDataFactory.toLiveData(alarmEnabledKey).observe(viewLifecycleOwner, Observer<Boolean> {
                ll_with_alarm.setVisibleIf(it)
                ll_without_alarm.setVisibleIf(!it)
                if (it) {
                    mba_list.run {
                        (getChildAt(0) as ModuleBottomActionButton).apply {
                            setIcon(R.drawable.icon_alarm)
                            iv_alarm.setImageResource(R.drawable.icon_alarm)
                            analyzerParams[getString(R.string.tracking_map_key_on)] =
                                    false.toIntString()
                        }
                    }
                } else {
                    mba_list.run {
                        (getChildAt(0) as ModuleBottomActionButton).apply {
                            setIcon(R.drawable.icon_alarm_off)
                            iv_alarm.setImageResource(R.drawable.icon_alarm_off)
                            analyzerParams[getString(R.string.tracking_map_key_on)] =
                                    true.toIntString()
                        }
                    }
                }
            })

            LiveDataFactory.toLiveData(alarmClockKey).observe(viewLifecycleOwner, Observer<TimeOfDay> {
                // Recomputes the estimated sleep text each time the stored alarm clock time
                // changes.
                val sleepTimeInfo: SleepTimeInfo = SleepTimeInfo.SleepTimeOfDay(it)
                tv_estimated_sleep.text = sleepTimeInfo.formatSleepingTime(ctx)
            })

            LiveDataFactory.toLiveData(alarmDelayKey).observe(viewLifecycleOwner, Observer<Int> {
                (mba_list.getChildAt(1) as ModuleBottomActionButton).apply {
                    // Keeps the sound button's icon matched to the stored auto-stop duration.
                    setIcon(SleepDurationMapper.getSoundStopIcon(it, ctx))
                }
            })
        }

    }

    /**
     * While the controller state is a SleepModule, back returns the controller to idle and
     * consumes the press. Any other state defers to the base handling.
     */
    override fun dispatchBackPress(hasListItems: Boolean): Boolean {
        return if (controller.state is SleepModule) {
            (controller as SleepController).goIdle()
            true
        } else {
            super.dispatchBackPress(hasListItems)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        Log.i(logTag,
                "onCreateView() called with: inflater = [$inflater], container = [$container], savedInstanceState = [$savedInstanceState]")
        // The `!!` requires the base class to return a view. Both additions go into
        // fl_module_container after the base layout exists.
        return super.onCreateView(inflater, container, savedInstanceState)!!.also {
            it.findViewById<FrameLayout>(R.id.fl_module_container).run {
                starryView =
                        StarryView(context).also {
                            // Inserting at index 2 needs the container to already hold at least
                            // two children, or addView throws IndexOutOfBoundsException. Views
                            // after that index stay above the starry layer.
                            addView(it, 2)
                        }
                beforeSleepView =
                        layoutInflater.inflate(R.layout.layout_begin_sleep, this, false).also {
                            // Appended last, so the overlay sits on top of everything in the
                            // container. That is why its empty click listener blocks the views
                            // beneath it.
                            addView(it)
                        }
            }
        }
    }

    override fun onDestroyView() {
        // The starry view is released after the base class tears down the view.
        super.onDestroyView()
        starryView?.release()
    }

    override fun createTransition2(target: View, state: Int, from: AnimatedController<*>,
            to: AnimatedController<*>): Animator? {
        // Only iv_start_action gets custom animators, and only for states 8 and 0. Every other
        // target or state uses the base transition.
        return if (target == iv_start_action) {
            when (state) {
                8 -> ViewAnimations.INSTANCE.createPulseAnimator(target)
                0 -> ViewAnimations.INSTANCE.createAppearAnimator(target)
                else -> super.createTransition2(target, state, from, to)
            }
        } else {
            super.createTransition2(target, state, from, to)
        }
    }

    override fun inflateButtonArea(inflater: LayoutInflater, container: FrameLayout) {
        Log.i(logTag, "initButtonArea() called with: inflater = [$inflater], container = [$container]")
        // Passing container as the root attaches the inflated button area to it directly.
        inflater.inflate(R.layout.layout_sleep_button_area, container)
    }

    override fun inflateMainArea(inflater: LayoutInflater, container: FrameLayout) {
        Log.i(logTag, "initMainArea() called with: inflater = [$inflater], container = [$container]")
        // Attaches the sleep main area layout the same way as the button area.
        inflater.inflate(R.layout.layout_sleep_main_area, container)
    }

    override fun createViewList(): List<View> {
        // listOfNotNull drops any view reference that resolves to null, so a missing view shortens
        // the list instead of throwing.
        return listOfNotNull(
                ll_container,
                beforeSleepView,
                ll_running,
                fl_idle,
                iv_start_action,
                iv_end_action,
                tv_start_action,
                tv_end_action,
                tv_title,
                fl_bottom_alarm)
    }

    override fun refreshBottomActions() {
        super.refreshBottomActions()
    }

    override fun updateBackground(scene: Scene) {
        super.updateBackground(scene)
        // The scene name label is refreshed after the base class updates the background for the
        // new scene.
        sceneName.text = scene.name.text(sceneName.context)
    }

    override fun onCloseRequested() {
        // Logs the settings click for the sleep module, then opens SleepSettingsFragment in the
        // dark mode-host theme with request code 1.
        AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_setting_click),
                                  mapOf(getString(R.string.tracking_map_key_module) to getString(
                                          R.string.tracking_map_value_sleep)))
        // `activity!!` throws if the fragment has already been detached.
        GeneralSettingFragmentActivity.launch(activity!!,
                                              SleepSettingsFragment::class.java.name,
                                              theme = R.style.Theme_Tide_Dark_ModeHost,
                                              requestCode = 1)
    }

    /**
     * Picks the alarm label from three cases. A disabled alarm shows the silent hint. During a
     * SleepState the listener's alarmTime is used. In any other state the stored alarm clock
     * preference is used.
     */
    fun updateAlarmText() {
        context?.also {
            if (CacheStore.read(preferences, AppPreferences.SleepPrefs.INSTANCE.alarmEnabled)) {
                if (SleepController.state is SleepState) {
                    // The listener's value, named in minutes, is wrapped in a TimeOfDay before
                    // formatting.
                    val stateTimeMin: Long = (SleepController.state as SleepState).listener.alarmTime
                    // The safe call skips the update when tv_alarm can't be resolved, for instance
                    // once the view is gone.
                    tv_alarm?.text =
                            SleepTimeInfo.SleepTimeOfDay(TimeOfDay(
                                    stateTimeMin)).formatTime(it).toString()
                } else {
                    tv_alarm?.text =
                            SleepTimeInfo.SleepTimeOfDay(CacheStore.read(preferences, AppPreferences.TimePrefs.INSTANCE.alarmClock))
                                    .formatTime(it).toString()
                }
            } else {
                tv_alarm?.text =
                        getString(R.string.hint_sleep_alarm_silent)
            }
        }
    }
}

/*
 * Runs sleep mode as one module whose current state is a single AnimatedController, replaced
 * through changeState. startSleep creates and starts a SleepTimer, wraps it in a
 * SleepRunningState, starts SleepService and may post battery or charging notifications.
 * startPreWake and onAlarmTriggered move that timer into SleepPrewakeState or SleepAlarmState.
 * When no session is live, they rebuild the timer from the backup stored in preferences. The alarm
 * and shake dialogs route their buttons to snooze, endSleep or shakePhone. endSleep logs
 * analytics, releases the timer, returns to SleepIdleModule and stops scene playback.
 */
package io.moreless.tide3.sleep

import android.app.Application
import android.content.Intent
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.DialogLayout
import com.txusballesteros.bubbles.DialogType
import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.model.sleep.WakeTask
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import io.moreless.tide2.service.ModeBubbleStyle
import io.moreless.tide2.util.getBatteryLevel
import io.moreless.tide2.util.isCharging
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.sleep.alarm.SleepAlarm
import io.moreless.tide3.sleep.alarm.SleepAlarmState
import io.moreless.tide3.sleep.alarm.SleepIdleModule
import io.moreless.tide3.sleep.alarm.SleepModule
import io.moreless.tide3.sleep.alarm.SleepPrewakeState
import io.moreless.tide3.sleep.alarm.SleepRunningState
import io.moreless.tide3.sleep.alarm.SleepState
import io.moreless.tide3.sleep.alarm.SleepTimer
import io.moreless.tide3.sleepstory.SleepStoryController
import prefs.delegate.CacheStore

object SleepController : BaseModule() {
    /**
     * Backing field for the overridden state property; every session starts from and returns to an
     * idle module bound to this object.
     */
    private var currentState: AnimatedController<*> = SleepIdleModule(this)
    private val logTag: String = "SleepController"
    private val labelResId: Int = R.string.label_sleeping
    /**
     * Public and mutable. startSleep loads it from the sleepMinutes preference, and canSnooze
     * compares it against that same preference.
     */
    var snoozeCount: Int = 0
    override val sceneName: String
        get() = SleepPrefs.INSTANCE.soundScene.name

    override val tag: String
        get() = logTag

    override var state: AnimatedController<*>
        get() = currentState
        set(value) {
            currentState = value
        }
    override val serviceConfig: ModeBubbleStyle
        get() = ModeBubbleStyle(R.mipmap.icon_home_sleep, R.color.bubble_sleep)
    override val stateValue: Int
        get() = labelResId
    override val titleRes: Int
        get() = R.string.sleep_allow_notify_title

    override val messageRes: Int
        get() = R.string.sleep_allow_notify_content

    /**
     * A positive title is read as a string resource; zero or a negative value falls back to the
     * raw text argument, which defaults to empty.
     */
    fun showNotification(title: Int, desc: Int, text: String = "") {
        val context: Application = TideApplication.appContext
        app.util.showNotification(
            context,
            (if (title > 0) context.getString(title) else text),
            context.getString(desc),
            R.mipmap.icon_home_sleep,
            21,
            "main"
        )
    }

    /**
     * Pauses meditation and sleep-story audio before any state check, so they stop even when the
     * alarm state is already active.
     */
    fun onAlarmTriggered() {
        Log.i(tag, "alarm called")
        MeditationController.pauseSilently()
        SleepStoryController.pausePlayback()
        val controller = state
        // A repeated trigger while already alarming does nothing, so the running alarm state is
        // not rebuilt.
        if (controller is SleepAlarmState) return
        var listener: SleepTimer? = (controller as? SleepState)?.listener
        if (listener == null) {
            // No running session: rebuild it from the stored backup
            val record = CacheStore.read(
                preferences,
                SleepPrefs.INSTANCE.backup
            )
            if (record != null) {
                val sleepAlarm = SleepTimer()
                sleepAlarm.recoverFromBackup(
                    record
                )
                listener = sleepAlarm
            }
        }
        // If there was neither a live session nor a stored backup, the state is left unchanged.
        if (listener != null) {
            changeState(
                SleepAlarmState(
                    listener
                )
            )
        }
    }

    /**
     * Stores wall-clock now plus the duration; for example, 30 minutes gives now + 1,800,000 ms.
     * The product is computed in Int before it is added to the Long, so minutes must stay below
     * about 35,791 to avoid overflow.
     */
    override fun onDurationSet(minutes: Int) {
        CacheStore.write(
            preferences,
            TimePrefs.INSTANCE.alarmClock,
            TimeOfDay(System.currentTimeMillis() + minutes * 1000 * 60)
        )
    }

    override fun canShowBubble(): Boolean = true

    override fun onShouldStart() {
        startSleep()
    }

    override fun isStarted(): Boolean = state is SleepState

    /**
     * Ready only while a session exists and its alarm time is still in the future; once the alarm
     * time has passed, this returns false even though isStarted stays true.
     */
    override fun isReady(): Boolean {
        val controller = state
        return if (controller !is SleepState) false else controller.listener.alarmTime > System.currentTimeMillis()
    }

    override fun setupBubble(bubble: BubbleLayout) {
        super.setupBubble(bubble)
        // A bubble click takes the same route as shakePhone, through SleepIntents.startSleep.
        bubble.setOnBubbleClickListener { SleepIntents.startSleep() }
    }

    fun goIdle() {
        changeState(SleepIdleModule(this))
    }

    fun showAlarmDialog(timeLabel: String) {
        Log.i(tag, ("createAlarmDialog:  [timeLabel:" + timeLabel + "] "))
        // Labels of four characters or fewer are only logged and no dialog appears; for example,
        // "7:30" is skipped and "07:30" is shown.
        if (timeLabel.length > 4) {
            val builder = DialogLayout.builder(DialogType.SLEEP_WAKEUP)
            builder.setTimeLabel(timeLabel)
            builder.setPositiveAction { snooze() }
            builder.setNegativeAction { endSleep() }
            builder.setCloseAction { shakePhone() }
            initDialog(builder)
        }
    }

    fun showShakeDialog(timeLabel: String) {
        Log.i(tag, ("createShakeDialog:  [timeLabel:" + timeLabel + "] "))
        val builder = DialogLayout.builder(DialogType.SLEEP_SHAKE)
        builder.setDescription(timeLabel)
        builder.setContentAction { shakePhone() }
        // The extra action first dismisses every open dialog, then takes the same path as the
        // other actions.
        builder.setExtraAction {
            dialogManager.dismissAll()
            shakePhone()
        }
        builder.setCloseAction { shakePhone() }
        initDialog(builder)
    }

    fun endSleep(longPress: Boolean = false, fromWakeUp: Boolean = false) {
        Log.i(tag, ("endSleep:  [longPress:" + longPress + "] "))
        // A no-op unless the state is a SleepState, so no end event is tracked without a session.
        if (!isStarted()) return
        val props = LinkedHashMap<String, String>()
        props[ApplicationHolder.getApplication().getString(R.string.tracking_map_key_alarm_enable)] =
            CacheStore.read(
                preferences,
                SleepPrefs.INSTANCE.alarmEnabled
            ).toIntString()
        props[ApplicationHolder.getApplication().getString(R.string.tracking_map_key_shake_enable)] =
            (CacheStore.read(
                preferences,
                SleepPrefs.INSTANCE.wakeTask
            ) != WakeTask.NONE).toIntString()
        // The "from" value prefers long press over wake-up, and the alarm value applies when both
        // flags are false; fromWakeUp matters only when longPress is false.
        if (longPress) {
            props[ApplicationHolder.getApplication().getString(R.string.tracking_param_name_from)] =
                ApplicationHolder.getApplication().getString(R.string.tracking_map_value_long_press)
        } else {
            if (fromWakeUp) {
                props[ApplicationHolder.getApplication().getString(R.string.tracking_param_name_from)] =
                    ApplicationHolder.getApplication().getString(R.string.tracking_map_value_wake_up)
            } else {
                props[ApplicationHolder.getApplication().getString(R.string.tracking_param_name_from)] =
                    ApplicationHolder.getApplication().getString(R.string.tracking_map_value_alarm)
            }
        }
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            ApplicationHolder.getApplication().getString(R.string.tracking_on_sleep_end),
            props
        )
        val controller = state
        // The timer is released, with the long-press flag, while it is still reachable through the
        // old state, before the state is replaced by idle.
        if (controller is SleepState) controller.listener.release(longPress)
        changeState(SleepIdleModule(this))
        // The charging status saved here is what the next startSleep reads to decide whether to
        // ask the user to charge.
        CacheStore.write(
            preferences,
            SleepPrefs.INSTANCE.lastSleepCharging,
            ApplicationHolder.getApplication().isCharging()
        )
        ScenePlayer.instance.stopAll()
    }

    fun enterWakeState() {
        changeState(SleepModule(this))
    }

    fun startSleep() {
        val controller = state
        // Returns early when a session already exists, so a second call does not start another
        // timer or service.
        if (controller is SleepState) return
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            ApplicationHolder.getApplication().getString(R.string.tracking_on_sleep_start), null
        )
        val sleepTimer = SleepTimer()
        sleepTimer.start()
        changeState(SleepRunningState(sleepTimer))
        ApplicationHolder.getApplication().startService(
            Intent(
                ApplicationHolder.getApplication(), SleepService::class.java
            )
        )
        snoozeCount =
            CacheStore.read(preferences, SleepPrefs.INSTANCE.sleepMinutes)
        // Scene audio resumes only when sound is enabled and a sleep story is not already playing.
        if (CacheStore.read(preferences, SleepPrefs.INSTANCE.soundEnabled) && !SleepStoryController.isPlayingStory()) {
            ScenePlayer.instance.resume()
        }
        // Battery advice applies only when not charging. Below 0.4 the low-battery notice is
        // shown; otherwise a charge reminder is shown only if the previous session ended off the
        // charger. For example, 0.35 gives the low-battery notice, and 0.8 with lastSleepCharging
        // false gives the reminder.
        if (!ApplicationHolder.getApplication().isCharging()) {
            val level = ApplicationHolder.getApplication().getBatteryLevel()
            if (level < 0.4f) {
                showNotification(
                    R.string.notify_title_low_battery,
                    R.string.notify_desc_low_battery
                )
            } else {
                val lastSleepCharging = CacheStore.read(
                    preferences,
                    SleepPrefs.INSTANCE.lastSleepCharging
                )
                if (!lastSleepCharging) {
                    showNotification(
                        R.string.noitify_title_ask_charge,
                        R.string.notify_desc_ask_charge
                    )
                }
            }
        }
        initBubble()
    }

    fun snooze() {
        Log.i(tag, "snooze() called")
        if (!isStarted()) return
        val controller = state
        // Snoozing from the running state is ignored. The cast below holds because isStarted has
        // already confirmed a SleepState.
        if (controller is SleepRunningState) return
        val sleepTimer = (controller as SleepState).listener
        // The same timer is snoozed and put back into a running state, so the session and its
        // backup source stay the same object.
        sleepTimer.snooze3()
        changeState(SleepRunningState(sleepTimer))
    }

    fun shakePhone() {
        Log.i(tag, "shakePhone() called")
        SleepIntents.startSleep()
    }

    /**
     * Works like onAlarmTriggered, except that it does not pause other audio and it also returns
     * when prewake is already active.
     */
    fun startPreWake() {
        Log.i(tag, "prewake called")
        val controller = state
        if (controller is SleepAlarmState) return
        if (controller is SleepPrewakeState) return
        var listener: SleepTimer? = (controller as? SleepState)?.listener
        if (listener == null) {
            // No running session: rebuild it from the stored backup
            val record = CacheStore.read(
                preferences,
                SleepPrefs.INSTANCE.backup
            )
            if (record != null) {
                val sleepAlarm = SleepTimer()
                sleepAlarm.recoverFromBackup(
                    record
                )
                listener = sleepAlarm
            }
        }
        if (listener != null) {
            changeState(SleepPrewakeState(listener))
        }
    }

    /**
     * True while snoozeCount is below the sleepMinutes preference, which is read fresh on each
     * call.
     */
    fun canSnooze(): Boolean =
        snoozeCount < CacheStore.read(preferences, SleepPrefs.INSTANCE.sleepMinutes)

    /**
     * Returns the live session's timer, or null whenever the state is not a SleepState, including
     * the idle state.
     */
    fun getSleepSession(): SleepAlarm? {
        val controller = state
        return if (controller is SleepState) controller.listener else null
    }
}

/*
 * A singleton module that holds the nap's current state object and moves it through a cycle.
 * startSnap creates and starts a SnapTimer and enters RunningState; onAlarm switches to AlarmState
 * around the same timer; snooze returns that timer to RunningState. endSnap releases the timer,
 * resets progress, returns to the idle SnapModule and stops scene playback. The timer-carrying
 * states are found by testing for SnapState, and progress is a shared field that updateProgress
 * writes and readers poll.
 */
package io.moreless.tide3.snap

import android.app.Application
import android.content.Intent
import com.tencent.mars.xlog.Log
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.DialogLayout
import com.txusballesteros.bubbles.DialogType
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.util.DateHelper
import io.moreless.tide2.preferences.AppPreferences.NapPrefs
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import io.moreless.tide2.service.ModeBubbleStyle
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.sleep.alarm.SleepAlarm
import io.moreless.tide3.sleep.alarm.SnapModule
import io.moreless.tide3.snap.state.AlarmState
import io.moreless.tide3.snap.state.RunningState
import io.moreless.tide3.snap.state.SnapState
import prefs.delegate.CacheStore
import java.util.Date

/**
 * The nap module: idle (SnapModule), counting down (RunningState) and ringing (AlarmState). The
 * session itself is a SnapTimer, whose alarm reaches SnapService, which calls onAlarm().
 */
object SnapController : BaseModule() {
    /**
     * Starts in the idle SnapModule bound to this controller; the state setter replaces it.
     */
    private var currentState: AnimatedController<*> = SnapModule(this)
    private val logTag: String = "SnapController"
    private var moduleTag: String = "tide.snap"

    /** Share of the nap passed, 0 to 1, as the running state last reported it. */
    var progress: Float = 0f
        private set

    override val sceneName: String
        get() = NapPrefs.INSTANCE.soundScene.name

    override val tag: String
        get() = logTag

    override var state: AnimatedController<*>
        get() = currentState
        set(value) {
            currentState = value
        }
    override val serviceConfig: ModeBubbleStyle
        get() = ModeBubbleStyle(R.mipmap.icon_home_snap, R.color.bubble_nap)
    override val stateValue: Int
        get() = R.string.stat_title_nap_ongoing
    override val titleRes: Int
        get() = R.string.nap_allow_notify_title

    override val messageRes: Int
        get() = R.string.nap_allow_notify_content

    fun setModuleTag(tag: String) {
        moduleTag = tag
    }

    /** The nap length in minutes is the alarm delay the nap timer reads. */
    override fun onDurationSet(minutes: Int) {
        CacheStore.write(preferences, TimePrefs.INSTANCE.alarmSnoozeMinutes, minutes)
    }

    override fun canShowBubble(): Boolean = true

    override fun onShouldStart() {
        startSnap()
    }

    /**
     * Started means the current state is a SnapState, the type whose host is the nap timer.
     */
    override fun isStarted(): Boolean = state is SnapState

    override fun isReady(): Boolean {
        val controller = state
        // Ready while the nap counts down to an alarm still to come.
        return controller is RunningState && controller.host.alarmTime > System.currentTimeMillis()
    }

    override fun setupBubble(bubble: BubbleLayout) {
        super.setupBubble(bubble)
        // Set after the base setup, so a tap on the bubble sends the nap intent.
        bubble.setOnBubbleClickListener { SnapIntents.sendNap() }
    }

    fun getSnapData(): SleepAlarm? = (state as? SnapState)?.host

    fun startSnap() {
        Log.i(tag, "startSnap() called")
        // A nap already running is left alone.
        if (isStarted()) return
        // A fresh timer is made on every start and is started before the running state takes it.
        val timer = SnapTimer()
        timer.start("nap")
        progress = 0f
        changeState(RunningState(timer))
        val application: Application = ApplicationHolder.getApplication()
        // Started from the application context, so it does not depend on any open screen.
        application.startService(Intent(application, SnapService::class.java))
        // The scene only resumes when the nap sound setting is on; otherwise playback is left as
        // it was.
        if (CacheStore.read(preferences, NapPrefs.INSTANCE.soundEnabled)) {
            ScenePlayer.instance.resume()
        }
        initBubble()
    }

    /** Called by SnapService when the nap alarm fires, and by the running state on time-up. */
    fun onAlarm() {
        Log.i(tag, "onAlarm() called")
        val controller = state
        // A ringing alarm is not rebuilt by a second trigger.
        if (controller is AlarmState) return
        // A running nap's timer is reused, so the ringing state keeps that same timer.
        var timer: SnapTimer? = (controller as? SnapState)?.host
        if (timer == null) {
            // No running nap: rebuild it from the stored backup
            val record = CacheStore.read(preferences, NapPrefs.INSTANCE.backup)
            // With neither a running timer nor a stored backup, the state stays as it is and the
            // trigger is ignored.
            if (record != null) {
                timer = SnapTimer()
                timer.recoverFromBackup(record)
            }
        }
        if (timer != null) {
            changeState(AlarmState(timer))
        }
    }

    fun snooze() {
        Log.i(tag, "snooze() called")
        val controller = state
        // Only a ringing alarm is snoozed back to the countdown.
        if (controller !is AlarmState) return
        val timer = controller.host
        // The same timer is snoozed and handed back to a new RunningState.
        timer.snooze3()
        changeState(RunningState(timer))
    }

    fun endSnap(longPress: Boolean = false) {
        Log.i(tag, "endSnap:  [longPress:$longPress] ")
        val controller = state
        if (controller !is SnapState) return
        // The timer is released before the state switch and receives whether the end came from a
        // long press.
        controller.host.release(longPress)
        progress = 0f
        changeState(SnapModule(this))
        // Playback stops on every end, even when the nap sound setting was off.
        ScenePlayer.instance.stopAll()
    }

    fun updateProgress(fraction: Float) {
        // Worked: 1.2 is stored as 1, -0.1 as 0, and 0.37 unchanged.
        progress = fraction.coerceIn(0f, 1f)
    }

    /** The nap notification: desc is a string resource, title a text. */
    fun showNotification(desc: Int, title: String) {
        val context: Application = TideApplication.appContext
        // The icon, id 23 and channel "main" are the same for every nap notification; only the
        // title and text vary.
        app.util.showNotification(
            context,
            title,
            context.getString(desc),
            R.mipmap.icon_home_snap,
            23,
            "main"
        )
    }

    /** The floating alarm shown over other apps while the app is in the background. */
    fun showWakeupNotification() {
        val builder = DialogLayout.builder(DialogType.SLEEP_WAKEUP)
        // The label shows the current time as DateHelper formats it.
        builder.setTimeLabel(DateHelper.formatTime(Date(System.currentTimeMillis())))
        // Both actions go through the guards in snooze and endSnap, so they do nothing once the
        // alarm has stopped ringing or the nap has ended.
        builder.setPositiveAction { snooze() }
        builder.setNegativeAction { endSnap() }
        initDialog(builder)
    }
}

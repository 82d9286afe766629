/*
 * Singleton state machine for the focus module. onShouldStart reads the preferences into config
 * and starts a round: a FocusSessionController with a DurationTimerPolicy, a movement recorder and
 * FocusService. Each state switch follows the same order: set currentSession, swap the screen
 * state through changeState2, then post a FocusStateChangeEvent. Round endings go through
 * FlipStrategy to the end handlers, and breaks come and go through startBreak and endBreak.
 * reset() returns everything to idle. Finished sessions are inserted into the database off the
 * main thread and then synced.
 */
package io.moreless.tide3.focus

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.sleep.timer.FocusConfig
import app.util.showReminder
import com.tencent.mars.xlog.Log
import com.txusballesteros.bubbles.DialogLayout
import com.txusballesteros.bubbles.DialogType
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SensorWakeController
import io.moreless.tide2.helper.SettingsReader
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.event.FocusStateChangeEvent
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import io.moreless.tide2.service.ModeBubbleStyle
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.util.DurationFormatKt.formatClock
import io.moreless.tide2.util.DurationFormatKt.formatHoursAndMinutes
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.focus.end.FocusEndHandler
import io.moreless.tide3.focus.end.NormalEndHandler
import io.moreless.tide3.focus.end.NotifyEndHandler
import io.moreless.tide3.focus.end.WorkEndHandler
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.focus.focusscreen.FlipHintPage
import io.moreless.tide3.focus.focusscreen.FocusIdleState
import io.moreless.tide3.focus.focusscreen.FocusRestBreakModule
import io.moreless.tide3.focus.focusscreen.FocusRestReadyModule
import io.moreless.tide3.focus.focusscreen.FocusRunningState
import io.moreless.tide3.focus.focusscreen.FocusState
import io.moreless.tide3.focus.focusscreen.RestFocusMode
import io.moreless.tide3.focus.share.activity.FocusReportActivity
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import io.moreless.tide3.scene.SceneRepositoryProvider
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import prefs.delegate.CacheStore
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The focus module: one focus loop at a time, made of focus rounds and breaks. It owns the config
 * read from the focus preferences, the current tag, the round count and the flip and immersive
 * helpers, moves the focus screen between its states and stores finished sessions as focus
 * records.
 */
object FocusController : BaseModule() {
    private const val logTag = "FocusController"
    /**
     * One minute; shorter focus rounds are not long enough to record unless debug mode is on.
     */
    private const val minRecordMillis = 60_000L

    /**
     * The module starts idle; isStarted and isReady are both derived from whether this is a
     * FocusIdleState.
     */
    private var currentState: AnimatedController<*> = FocusIdleState(this)
    /**
     * Main-thread handler, used only to delay pausing the sound in stopTimer.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Filled from the preferences by SettingsReader before a round starts from onShouldStart or a
     * face-down flip.
     */
    val config: FocusConfig = FocusConfig()

    var currentTag: FocusTag = FocusTagPresets.focusTag

    /** A record kept for the user to save later (set when a session ended away from the screen). */
    var currentRecord: FocusRecord? = null

    /** Focus rounds finished in the current loop; every config.longBreakInterval-th gets a long break. */
    var focusRound: Int = 0

    var lastActiveTime: Long = 0L

    /** Movement log of the running focus round (flip/immersive sessions). */
    var flipState: FocusRunningState.MovementRecorder? = null
        private set

    var flipHelper: SensorWakeController? = null
        private set

    /** Progress of the running timer, 0 to 1, shown by the home module and the notification. */
    var progress: Float = 0f

    /** Text of the immersive countdown (seconds left before the session fails). */
    val countdownText: String
        get() = countdown
    private var countdown = ""

    /**
     * Gates canShowBubble; switched on by setModeVisible and cleared by reset.
     */
    private var modeVisible = false

    /** The timer of the current focus round or break, if any. */
    var currentSession: FocusSessionController? = null
        private set

    /**
     * Null whenever no session is current, for example on the idle screen.
     */
    val timerPolicy: DurationTimerPolicy?
        get() = currentSession?.timerPolicy

    /** Length of the next break in ms: long after every config.longBreakInterval-th round. */
    val focusDuration: Long
        get() = if (isRoundsCompleted()) config.longBreakDuration else config.shortBreakDuration

    /**
     * Read from the preferences on every access, so a changed scene preference takes effect
     * without restarting the module.
     */
    override val sceneName: String
        get() = FocusPrefs.INSTANCE.sceneId.name

    override val tag: String
        get() = logTag

    override var state: AnimatedController<*>
        get() = currentState
        set(value) {
            currentState = value
        }

    override val serviceConfig: ModeBubbleStyle
        get() = ModeBubbleStyle(R.mipmap.icon_home_focus, R.color.bubble_focus)

    override val stateValue: Int
        get() = R.string.stat_title_focus_ongoing

    override val titleRes: Int
        get() = R.string.focus_allow_notify_title

    override val messageRes: Int
        get() = R.string.focus_allow_notify_content

    fun getCurrentState(): AnimatedController<*> = state

    fun getModuleFragment(): BaseModuleFragment? = attachedView

    val fragment: BaseModuleFragment?
        get() = attachedView

    override fun isStarted(): Boolean = state !is FocusIdleState

    override fun isReady(): Boolean = state is FocusIdleState

    override fun onDurationSet(minutes: Int) {
        // Stored as minutes in the focus preferences; config picks it up on the next
        // loadPreferences.
        CacheStore.write(preferences, FocusPrefs.INSTANCE.focusMinutes, minutes)
    }

    override fun onShouldStart() {
        // The preferences must be loaded first so the new round uses the current duration and
        // mode.
        SettingsReader.loadPreferences(config, preferences)
        resetState()
    }

    override fun canShowBubble(): Boolean = modeVisible

    /** True in infinite mode: no duration to pick, the ripple runs without end. */
    fun isNotifyEnabled(): Boolean = config.isInfinite

    /** Devices without a motion sensor cannot flip to focus, so the settings offer less. */
    fun isSimplifiedMode(): Boolean {
        val sensors = ApplicationHolder.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Only the rotation-vector sensor is checked; a device without it counts as simplified.
        return sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null
    }

    /**
     * Example: with interval 4, rounds 4 and 8 qualify but 5 does not. A round count of 0 never
     * qualifies, and an interval of 0 or less turns long breaks off without dividing by zero.
     */
    fun isRoundsCompleted(): Boolean =
        focusRound > 0 && config.longBreakInterval > 0 && focusRound % config.longBreakInterval == 0

    fun isLongEnough(session: FocusSessionController): Boolean {
        // A session that has no record yet is never long enough.
        val record = session.session ?: return false
        return record.elapsedNow >= minRecordMillis || CacheStore.read(preferences, FocusPrefs.INSTANCE.debugMode)
    }

    /**
     * Built fresh for each round, so config changes apply from the next round on.
     */
    private fun newFocusPolicy(): DurationTimerPolicy =
        DurationTimerPolicy(config.duration, config.isInfinite)

    // ── States ───────────────────────────────────────────────────────────────

    /** Starts a focus round with the config just read from the preferences. */
    fun resetState() {
        Log.i(logTag, "resetState: start focus")
        startNewFocus(true)
    }

    private fun startNewFocus(fromUser: Boolean) {
        val session = FocusSessionController(newFocusPolicy())
        // Must come before the recorder line: the recorder takes session.session with !!, so that
        // record has to exist by now.
        session.start(fromUser)
        flipState = FocusRunningState.MovementRecorder(session.session!!)
        startFocusState(session)
        val app = ApplicationHolder.getApplication()
        // The service is started on every new round, not only the first.
        app.startService(Intent(app, FocusService::class.java))
    }

    fun startFocusState(session: FocusSessionController) {
        // Set before the state swap so timerPolicy and onTimerAlarm already refer to the session
        // the new page shows.
        currentSession = session
        changeState2(FocusRunningState(session, this))
        postSessionState(session)
    }

    /** A paused focus round: the page that resumes or ends it. */
    fun switchToRest(session: FocusSessionController) {
        currentSession = session
        // A paused focus round keeps its session; only the page changes.
        changeState2(FlipHintPage(session, this))
        postSessionState(session)
    }

    /** A paused break: the page that resumes or ends it. */
    fun switchToRestState(session: FocusSessionController) {
        currentSession = session
        changeState2(FocusRestReadyModule(session, this))
        postSessionState(session)
    }

    fun startBreakState(session: FocusSessionController) {
        currentSession = session
        changeState2(RestFocusMode(session, this, null))
        postSessionState(session)
    }

    @JvmOverloads
    fun startBreak(hint: String?, fromUser: Boolean = true) {
        // The break length is chosen by focusDuration at this moment, from the current focusRound.
        // Breaks are never infinite.
        val session = FocusSessionController(DurationTimerPolicy(focusDuration, false))
        session.start(fromUser)
        currentSession = session
        changeState2(RestFocusMode(session, this, hint))
        postSessionState(session)
    }

    /** A break ended; the next round starts by itself when the config says so. */
    @JvmOverloads
    fun endBreak(session: FocusSessionController, startNext: Boolean = config.isAutomaticFocus) {
        // A session that is already idle is not stopped a second time.
        if (session.state != FocusSessionController.SessionState.IDLE) {
            session.stop()
        }
        // A break that is no longer current still gets stopped above, but it does not move the
        // screen or start a round.
        if (currentSession !== session) return
        lastActiveTime = System.currentTimeMillis()
        if (startNext) {
            // Passed as not from the user because the loop continued by itself.
            startNewFocus(false)
        } else {
            // Back to the start screen; the rounds done so far still count towards the long break.
            currentSession = null
            // focusRound is left untouched, unlike in reset().
            progress = 0f
            changeState2(FocusIdleState(this))
        }
    }

    /** Goes on to the next phase of the loop without asking: a break after a focus round. */
    @JvmOverloads
    fun advanceLoop(hint: String? = null, automatic: Boolean = false) {
        // An automatic advance counts as not from the user.
        startBreak(hint, !automatic)
    }

    /** Ends the focus loop from a break page. */
    fun finishFocus(session: FocusSessionController?, startNext: Boolean) {
        if (session != null && session.state != FocusSessionController.SessionState.IDLE) {
            session.stop()
        }
        if (startNext) {
            // A new round that a break page asked for counts as started by the user.
            startNewFocus(true)
        } else {
            reset()
        }
    }

    /** Back to the idle screen: the loop, timer and progress are cleared. */
    fun reset() {
        Log.i(logTag, "reset")
        // Stopped first so no running timer outlives the cleared state.
        currentSession?.let { if (it.state != FocusSessionController.SessionState.IDLE) it.stop() }
        currentSession = null
        focusRound = 0
        progress = 0f
        flipState = null
        modeVisible = false
        // Both the focus end alarm and the break end alarm are cancelled, so neither can fire into
        // the idle screen.
        FocusService.cancelAlarm()
        FocusService.cancelAlarm(FocusService.ACTION_REST_END)
        changeState2(FocusIdleState(this))
        // Posts IDLE directly because no session is left to read a state from.
        EventBus.getDefault().post(FocusStateChangeEvent(FocusSessionController.SessionState.IDLE, null))
    }

    private fun postSessionState(session: FocusSessionController) {
        EventBus.getDefault().post(FocusStateChangeEvent(session.state, null))
    }

    /** Called by [FocusService] when an end alarm fires while the ticker may be asleep. */
    fun onTimerAlarm(action: String) {
        Log.i(logTag, "onTimerAlarm: $action")
        val session = currentSession ?: return
        val record = session.session ?: return
        // Only a running session whose policy reports it finished is stopped. A paused or early
        // alarm changes nothing, and the action is used only for logging.
        if (session.state == FocusSessionController.SessionState.RUNNING && session.timerPolicy?.isFinished(record) == true) {
            session.stop(false)
        }
    }

    // ── Ending a round ───────────────────────────────────────────────────────

    /** Stops what runs beside the timer: the end alarms, the flip sensor and, after [delayMillis], the sound. */
    @JvmOverloads
    fun stopTimer(delayMillis: Int = 0) {
        FocusService.cancelAlarm()
        flipHelper?.stop()
        progress = 0f
        handler.postDelayed({
            // Pausing waits delayMillis on the main thread, so an end sound can finish first; with
            // the default of 0 it still runs on a later loop pass.
            SceneRepositoryProvider.getPlayer(ApplicationHolder.getApplication()).pause()
        }, delayMillis.toLong())
    }

    /** The end handler for the current mode. */
    private fun endHandler(session: FocusSessionController): FocusEndHandler = when {
        // With breaks enabled, the work handler takes over the end of a round; otherwise the
        // normal handler does.
        config.isBreakEnabled -> WorkEndHandler(session)
        else -> NormalEndHandler(session)
    }

    /**
     * What the flip sensor, immersive mode and the running page do to the given focus round:
     * [finish] when its time ran out, [stop] when the user ends it, [flipForward] when the
     * immersive end button was held, [flipBack] when immersive mode failed.
     */
    fun createFlipStrategy(session: FocusSessionController): FlipStrategy = FlipStrategy(session)

    class FlipStrategy(private val session: FocusSessionController) {
        fun finish() {
            endHandler(session).finishFocus()
        }

        fun stop() {
            // With flip-to-focus on, a user stop goes through the notifying end handler; otherwise
            // through the plain one.
            if (config.isFlipToFocus) {
                NotifyEndHandler(session).trackAndFinish()
            } else {
                FocusEndHandler(session).trackAndFinish()
            }
        }

        fun flipForward() {
            FocusEndHandler(session).trackAndFinish()
        }

        fun flipBack() {
            FocusEndHandler(session).completeWithReminder()
        }
    }

    // ── Records ──────────────────────────────────────────────────────────────

    @JvmOverloads
    fun recordSession(session: FocusSessionController, upload: Boolean = true) {
        // Sessions without a buildable record are skipped without any notice.
        val record = buildFocusRecord(session) ?: return
        insertRecordAsync(upload, record)
    }

    @JvmOverloads
    fun saveRecord(record: FocusRecord, upload: Boolean = true, action: (FocusRecord) -> Unit) {
        // The action runs on the main thread, and only after a successful insert.
        insertRecordAsync(upload, record) { action(it) }
    }

    fun insertRecordAsync(upload: Boolean, record: FocusRecord) {
        insertRecordAsync(upload, record, null)
    }

    private fun insertRecordAsync(upload: Boolean, record: FocusRecord, onSaved: ((FocusRecord) -> Unit)?) {
        val app = ApplicationHolder.getApplication()
        task {
            val dao = TideDatabase.getInstance().focusRecordDao()
            // Runs in a background task, so the database write stays off the main thread.
            dao.insertRecord(record)
            record
        }.successUi {
            Log.i(logTag, "record saved: ${it.id}")
            // Sync is only requested after the row is stored; the same FocusRecord object goes to
            // the callback.
            if (upload) DataSyncManager.getInstance(app).syncFocusRecordsIfIdle()
            onSaved?.invoke(it)
        }.fail {
            // Insert failures are only logged; the callback is not called.
            Log.printErrStackTrace(logTag, it, "record not saved")
        }
    }

    /** Posts a notice with today's focus total, used when the report cannot be opened. */
    fun notifyWithTodaySum(record: FocusRecord) {
        val app = ApplicationHolder.getApplication()
        task {
            // Local midnight today. The range runs from there to exactly one day later, so only
            // records inside today's window are summed.
            val start = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // A null total from the query becomes 0.
            TideDatabase.getInstance().focusRecordDao()
                .getTotalDuration(start, start + TimeUnit.DAYS.toMillis(1))?.timeMillis ?: 0L
        }.successUi { total ->
            showReminder(
                app,
                app.getString(R.string.title_focus_finished_notice),
                app.getString(
                    R.string.desc_focus_today_sum,
                    formatHoursAndMinutes(TimeUnit.MILLISECONDS, app.resources, record.actualDuration.timeMillis, true),
                    formatHoursAndMinutes(TimeUnit.MILLISECONDS, app.resources, total, true)
                ),
                12,
                app.createPendingIntent()
            )
        }
    }

    // ── Dialogs, sound, bubble ───────────────────────────────────────────────

    fun showDialog(builder: DialogLayout.Builder): DialogLayout? = initDialog(builder)

    /** The bubble dialog shown over other apps when a round ends: completed, break time or failed. */
    fun showFinishDialog(session: FocusSessionController, type: DialogType) {
        val app = ApplicationHolder.getApplication()
        // With no record the dialog title shows a zero clock.
        val elapsed = session.session?.elapsedNow ?: 0L
        val builder = DialogLayout.builder(type)
        builder.setTitle(formatClock(TimeUnit.MILLISECONDS, elapsed))
        builder.setDescription(app.getString(R.string.title_focus_finished_notice))
        showDialog(builder)
    }

    /** A dialog on the focus screen; with a record, its button opens that record's report. */
    @JvmOverloads
    fun showEndDialog(title: String, desc: String, record: FocusRecord? = null, showReport: Boolean = record != null) {
        // Needs the attached fragment's activity as the dialog context; with none attached,
        // nothing is shown.
        val context = attachedView?.activity ?: return
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
        // The default of showReport is record != null. A record passed with showReport false gives
        // a button that only closes the dialog.
        if (showReport && record != null) {
            builder.setPositiveButton(R.string.action_ok) { _, _ -> FocusReportActivity.startActivity(record) }
        } else {
            builder.setPositiveButton(R.string.action_ok, null)
        }
        builder.show()
    }

    fun setModeVisible(visible: Boolean) {
        modeVisible = visible
        // Turning it off only clears the flag; no bubble is removed here.
        if (visible) initBubble()
    }

    fun setCountdownText(text: String) {
        countdown = text
    }

    fun playRingtone(rawId: Int) {
        // If the player cannot be created, nothing plays and nothing is reported.
        val player = MediaPlayer.create(ApplicationHolder.getApplication(), rawId) ?: return
        // Each player releases itself when it finishes, so repeated rings do not leak players.
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    fun stopRipple() {
        // Works only when the attached view is a FocusFragment with its view present.
        val fragment = attachedView as? FocusFragment ?: return
        fragment.view?.findViewById<io.moreless.tide2.focus.view.FocusRippleView>(R.id.focusTimerRipple)?.stopRipple()
    }

    // ── Flip to focus ────────────────────────────────────────────────────────

    fun initFlipHelper() {
        // The controller is created once and reused; its callback routes every flip to updateFlip.
        if (flipHelper == null) {
            flipHelper = SensorWakeController(ApplicationHolder.getApplication()) { flipped -> updateFlip(flipped) }
        }
        // The sensor starts only on the idle or running screens; on other states the helper exists
        // but is not started.
        if (state is FocusIdleState || state is FocusRunningState) {
            flipHelper?.start()
        }
    }

    fun clearFlipHelper2() {
        flipHelper?.stop()
        // Dropping the helper also disables flip-to-start, because updateFlip checks that it is
        // non-null.
        flipHelper = null
    }

    /** Face down (true) starts or resumes focus; face up pauses it (handled by the states). */
    fun updateFlip(flipped: Boolean) {
        val current = state
        if (current is FocusIdleState) {
            // Only a face-down flip with a live helper starts a round from idle. It reloads the
            // config first, exactly as onShouldStart does.
            if (flipped && flipHelper != null) {
                SettingsReader.loadPreferences(config, preferences)
                resetState()
            }
        } else if (current is FocusState) {
            // On other focus states the flip is handed to the state itself; any state that is
            // neither idle nor a FocusState ignores it.
            current.onFlipChanged(flipped)
        }
    }
}

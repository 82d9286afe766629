/*
 * Runs the breathing exercise as a singleton module that switches between idle, running and
 * suspended state objects. It builds a BreathRequest from stored preferences and starts
 * BreathTimer with it. When onSessionEnd is called, it builds a BreathRecord and saves it on a
 * background task, which then posts an insertion event and asks for a sync. On the UI thread it
 * then shows either a short notice or a report (an activity in the foreground, a notification
 * otherwise) and returns to idle. The sound controller exists only between startModule and
 * stopModule.
 */
package io.moreless.tide3.breath

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.util.Log
import androidx.media.AudioAttributesCompat
import io.moreless.tide2.R
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubbleWindows
import app.util.showNotification as postNotification
import app.sleep.timer.BreathConfig as TimerConfig
import io.moreless.tide2.ForegroundTracker
import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.bubble.style.model.BubbleStyle
import io.moreless.tide2.preferences.breath_record
import io.moreless.tide2.preferences.AppPreferences.BreathPrefs
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.toIntString
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.RunningMode
import io.moreless.tide2.model.event.BreathRecordInsertedEvent
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.service.ModeBubbleStyle
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.UriUtils
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.ModuleEvent
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.breath.module.BreathIdleState
import io.moreless.tide3.breath.session.BreathRequest
import io.moreless.tide3.breath.module.BreathRunningState
import io.moreless.tide3.breath.module.BreathSuspendedState
import io.moreless.tide3.breath.share.activity.BreathReportActivity
import io.moreless.tide3.focus.TimerRecord
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.sleepstory.SleepStoryController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import prefs.delegate.CacheStore
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

object BreathController : BaseModule() {

    /**
     * onSessionEnd reads the requested total duration, cycle duration and loop count from this; as
     * a lateinit property it throws if read before it is assigned.
     */
    @JvmStatic
    lateinit var request: BreathRequest

    /**
     * Created in startModule and released and cleared in stopModule, so the null-safe calls
     * through it do nothing while the module is idle.
     */
    private var soundController: SoundController? = null

    override val tag: String = "BreathController"

    /**
     * Starts idle; isStarted treats every other state as started.
     */
    override var state: AnimatedController<*> = BreathIdleState(this)

    override val stateValue: Int = R.string.label_breathing

    /**
     * Holds the duration in milliseconds written by startTimer, and the background sound id copied
     * into each saved record.
     */
    private var config = TimerConfig()

    @get:JvmName("timerValue")
    var timer = BreathTimer(android.os.Handler(android.os.Looper.getMainLooper()))
        private set

    /** The running timer's record of the session (null while idle). */
    val session: TimerRecord?
        get() = timer.getSession()

    /** Last session progress (0..1); the ongoing notification is refreshed on every change. */
    var progress: Float = 0f
        private set

    fun updateProgress(value: Float) {
        // No range check is made here; the posted ModuleEvent lets listeners redraw from the new
        // value.
        progress = value
        EventBus.getDefault().post(ModuleEvent(30))
    }

    /** The prepare countdown is over: the breathing timer starts and the running state shows. */
    fun onPrepareFinished() {
        // checkCanStart is asked again inside startTimer, so a refusal there only skips the timer
        // start.
        if (!RunningMode.checkCanStart(TideApplication.appContext, RunningMode.BREATH)) {
            stopModule()
            return
        }
        startTimer()
        changeState(BreathRunningState(this))
    }

    fun startModule() {
        // The scene is paused only if the preference is on and no sleep story is playing, but
        // stopModule resumes it in every case.
        val wikiMode = CacheStore.read<Boolean>(preferences, BreathPrefs.pauseSceneOnStart()) &&
            !SleepStoryController.isPlayingStory()
        if (wikiMode) {
            ScenePlayer.getInstance().pause()
        }
        // A new SoundController is made on each start.
        soundController = SoundController(this)
        changeState(BreathRunningState(this))
    }

    fun stopModule() {
        // Order is sound released, then idle state, then scene resumed.
        soundController?.release()
        soundController = null
        changeState(BreathIdleState(this))
        ScenePlayer.getInstance().resume()
    }

    fun suspendModule() {
        changeState(BreathSuspendedState(this))
    }

    /** A headset taken off suspends a running session, as the other players pause theirs. */
    fun onHeadsetStateChanged(connected: Boolean) {
        // Only a running session is suspended; a disconnect while idle or suspended changes
        // nothing, and a reconnect never resumes.
        if (!connected && state is BreathRunningState) suspendModule()
    }

    private fun playRingtone(rawId: Int = R.raw.ring_focus_complete) {
        val ringtone = RingtoneManager.getRingtone(
            TideApplication.appContext, UriUtils
                .resourceUri(
                    TideApplication.appContext,
                    rawId
                )
        )
        // If RingtoneManager cannot resolve the raw resource Uri to a ringtone, nothing plays and
        // no error is raised.
        if (ringtone != null) {
            val aa = AudioAttributesCompat.Builder().apply {
                this.setLegacyStreamType(3)
                setContentType(2)
                setUsage(1)
            }.build()
            // The attributes are set before play so they apply to this playback.
            ringtone.audioAttributes = aa.unwrap() as android.media.AudioAttributes
            ringtone.play()
        }
    }

    fun getModeName(): String {
        // The stored index picks a name from BreathMode.modeArrays; an index outside the array
        // throws.
        val index = CacheStore.read<Int>(preferences, BreathPrefs.modeIndex())
        return BreathMode.modeArrays[index]
    }

    @JvmStatic
    fun getBreathMode(): BreathMode {
        // The mode is loaded anew on every call from the name stored in preferences.
        return BreathMode.load(TideApplication.getInstance(), getModeName())
    }

    fun onStateChanged(prevState: BreathTimer.TimerState, state: BreathTimer.TimerState) {
        // The view is marked initial only when the previous timer state was IDLE; the new state is
        // not consulted.
        val isInit = prevState == BreathTimer.TimerState.IDLE
        (attachedView as BreathModule?)?.setInitial(isInit)
    }

    fun onSessionEnd(timerRecord: TimerRecord, breathCircleCount: Int) {
        Log.d(tag, "onEnd")
        // The analytics event records isPaused, converted by toIntString, under the complete key.
        AnalyticsTracker.defaultTracker.tracker
            .onEvent(
                TideApplication.appContext.getString(R.string.tracking_on_breath_end),
                mapOf(
                    TideApplication.appContext.getString(R.string.tracking_map_key_complete) to
                        timerRecord.isPaused.toIntString()
                )
            )

        val request = this.request

        val mode = getBreathMode()
        val config = this.config
        val startDate = Date(timerRecord.startTime)
        val endDate = Date(timerRecord.stopTime)
        // The id is a random UUID that saveRecordAsync replaces if it collides; actual loops come
        // from the circle count passed in.
        val record = BreathRecord(
            id = UUID.randomUUID().toString(),
            startTime = startDate,
            endTime = endDate,
            recordedTime = Date(),
            mode = mode.mode,
            requestedDuration = Duration(request.totalDuration),
            calculatedDuration = Duration(request.cycleDuration),
            actualDuration = if (timerRecord.isPaused) {
                Duration(request.totalDuration)
            } else {
                // The wall-clock span from start to stop, e.g. a start of 1000 and a stop of 61000
                // gives 60000 ms.
                Duration(endDate.time - startDate.time)
            },
            calculatedLoops = request.loopCount,
            actualLoops = breathCircleCount,
            backgroundSound = config.soundSceneId,
            guideSound = "",
            status = if (timerRecord.isPaused) {
                "finish"
            } else {
                ""
            }
        )

        // alwaysUi runs on the UI thread whether the save succeeded or failed, so the notice or
        // report still appears if the insert throws.
        saveRecordAsync(record).alwaysUi {
            // Debug mode skips the one-minute cutoff and flags the record.
            val isDebug = isDebugMode()
            // Sessions shorter than a minute only get a short notice instead of a report
            if (record.actualDuration.timeMillis < 60000 && !isDebug) {
                Log.d(
                    tag,
                    "breath time in one minute, no report"
                )
                showShortBreathNotification(record)
                // The short path stops the module right away; the report path stops it through
                // breathReport's delayed call.
                stopModule()
            } else {
                if (isDebug) {
                    record.debug = true
                }
                breathReport(record)
            }
        }
    }

    fun showShortBreathNotification(record: BreathRecord) {
        val application = TideApplication.getInstance()
        // No record is passed, so tapping this notification opens BreathActivity through
        // buildPendingIntent.
        showNotification(
            application.getString(R.string.stat_title_breath_end_short),
            application.getString(R.string.label_breath_time_short_title)
        )
    }

    private fun saveRecordAsync(record: BreathRecord): Promise<Pair<BreathRecord, Int>, Exception> {
        val application = TideApplication.getInstance()
        // Runs on a Kovenant background worker; the id check, the insert and the count all use the
        // same DAO.
        val task = task {
            val dao = TideDatabase.getInstance().breathDao()
            // Regenerate the id until it does not collide with a stored record
            while (dao.existsById(record.id)) {
                record.id = UUID.randomUUID().toString()
            }
            dao.insert(record)
            // The count is read after the insert, so it includes the new record.
            Pair(record, dao.count())
        }
        // The insertion event is posted on the UI thread, only on success.
        task.successUi { (savedRecord, count) ->
            EventBus.getDefault().post(BreathRecordInsertedEvent(savedRecord, count))
        }
        // The sync request runs only after a successful save, and a failure is only logged; the
        // same promise is returned to the caller.
        return task
            .success {
                DataSyncManager.instance
                    .syncBreathRecordsIfIdle()
            }
            .fail {
                TideLog.e(tag, throwable = it)
            }
    }

    fun getTodaySummary(record: BreathRecord, context: Context): StatSummary? {
        // Moves the record's start to midnight of that day, e.g. a 14:30 start becomes 00:00, and
        // the summary spans from then to now.
        val todayDate = Calendar.getInstance().apply {
            time = record.startTime
            clearTimeOfDay()
        }.timeInMillis
        return TideDatabase.getInstance().statSummaryDao().breath(todayDate, System.currentTimeMillis())
    }

    fun isBalanceMode(): Boolean {
        // Balance mode means the last name in modeArrays is the one selected.
        val defaultName = BreathMode.modeArrays.last()
        return getModeName() == defaultName
    }

    fun showNotification(contentTitle: String, contentText: String, record: BreathRecord? = null) {
        val application = TideApplication.getInstance()
        val pendingIntent = if (record != null) {
            // With a record, a tap opens BreathReportActivity with the record in the extras;
            // NEW_TASK is required to start an activity from the application context.
            Intent(application, BreathReportActivity::class.java).putExtras(Bundle().apply {
                breath_record = record
            }).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.let {
                // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras
                // of an earlier pending intent of the same kind.
                PendingIntent.getActivity(application, 0, it, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        } else {
            application.buildPendingIntent()
        }
        // The same notification id is used on every call, so each breath notification replaces the
        // previous one.
        postNotification(
            application, contentTitle, contentText,
            R.mipmap.icon_home_breathe, 31, "main", pendingIntent
        )
    }

    /**
     * Built anew on each read from the breathing icon, bubble colours and the default bubble
     * style.
     */
    override val serviceConfig: ModeBubbleStyle
        get() = ModeBubbleStyle(
            R.mipmap.icon_home_breathe,
            R.color.bubble_breath,
            progressColor = R.color.bubble_breath_progress,
            style = BubbleStyle.defaultStyle()
        )

    private fun Context.buildPendingIntent(
        action: String = Intent.ACTION_MAIN
    ): PendingIntent {
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one PendingIntent for
        // BreathActivity.
        return PendingIntent.getActivity(
            this,
            0,
            Intent(this, BreathActivity::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun breathReport(record: BreathRecord) {
        val application = TideApplication.getInstance()
        // Despite its name, this is the attached view cast to BreathModule, null when none is
        // attached.
        val state = attachedView as BreathModule?
        playRingtone()
        // The report activity opens only when the app is in the foreground and a BreathModule view
        // is attached; otherwise a notification is built.
        if (ForegroundTracker.isForeground() && state != null) {
            BreathReportActivity.Companion.start(record)
        } else {
            task {
                val minutes = record.actualDuration.convert(TimeUnit.MINUTES).toInt()
                // Database reads stay on the background task; the notification text on the UI
                // thread shows today's total minutes from the summary.
                val todaySummaryRecord = getTodaySummary(record, application)
                val todayMinutes =
                    todaySummaryRecord?.duration?.convert(TimeUnit.MINUTES)?.toInt()
                Pair(
                    minutes,
                    todayMinutes
                )
            }.successUi {
                val contentText =
                    if (isBalanceMode()) application.getString(R.string.label_breath_banlance_finish_notice_title) else
                        application.getString(R.string.label_breath_478_finish_notice_title)
                showNotification(
                    contentText,
                    String.format(
                        application.getString(R.string.label_breath_finish_notice_content),
                        it.second
                    ),
                    record
                )
            }
        }
        // In both branches the module returns to idle on the main thread after a delay of about
        // 300 ms.
        GlobalScope.launch {
            delay(300)
            launch(Dispatchers.Main) {
                stopModule()
            }
        }
    }

    @JvmStatic
    fun getTimer(): BreathTimer {
        return timer
    }

    override fun isStarted(): Boolean {
        // Both running and suspended states count as started.
        return state !is BreathIdleState
    }

    override fun isReady(): Boolean {
        // Ready means the same as started here.
        return isStarted()
    }

    override val sceneName: String
        get() = BreathPrefs.runningState().key

    fun startTimer() {
        com.tencent.mars.xlog.Log.i(tag, "timerStart: ")
        val mode = getBreathMode()
        if (!RunningMode.checkCanStart(TideApplication.appContext, RunningMode.BREATH)) {
            return
        }
        // The cycle count is stored separately for each mode.
        val cycleCount = CacheStore.read<Int>(preferences, BreathPrefs.INSTANCE.getModePreference(mode))
        // The stored setting is in minutes, e.g. 5 becomes 300000 ms.
        config.duration = TimeUnit.MINUTES.toMillis(CacheStore.read<Int>(preferences, BreathPrefs.cycleDurationSetting()).toLong())
        // Debug mode forces a single loop; otherwise the mode computes the loop count from the
        // cycle count and duration.
        val loopCount = if (isDebugMode()) 1 else {
            mode.calculateLoopCount(cycleCount, config.duration, TimeUnit.MILLISECONDS)
        }
        // The beginning, cycling and ending actions are each mapped to timer actions with the same
        // cycle count and mode.
        val request = BreathRequest(
            0L,
            config.duration,
            mode.actions.beginning.map {
                BreathSuspendedState.toTimerAction(
                    it,
                    cycleCount,
                    mode
                )
            },
            mode.actions.cycling.map {
                BreathSuspendedState.toTimerAction(
                    it,
                    cycleCount,
                    mode
                )
            },
            mode.actions.ending.map {
                BreathSuspendedState.toTimerAction(
                    it,
                    cycleCount,
                    mode
                )
            },
            1L,
            loopCount,
            cycleCount
        )
        // The start result is only logged.
        val startRes = timer.start2(request)
        Log.d(tag, "start breath res:$startRes request: ${timer.request}")
    }

    override val titleRes: Int
        get() = R.string.breath_allow_notify_title

    override val messageRes: Int
        get() = R.string.breath_allow_notify_content

    fun isDebugMode(): Boolean {
        return CacheStore.read<Boolean>(preferences, BreathPrefs.INSTANCE.debugMode)
    }

    fun refreshNotifier() {
        // Refreshes the sound controller; it does nothing while the module is idle.
        soundController?.update(true)
    }

    fun stopTimer(immediately: Boolean) {
        val stopRes = timer.stop(immediately)
        Log.d(tag, "immediately:$immediately timerStop result:$stopRes")
        // When the timer reports false, the module is stopped here; on true nothing more happens
        // in this method.
        if (!stopRes) {
            stopModule()
        }
    }

    fun getNotifier(): SoundController? {
        return soundController
    }

    fun resumeTimerIfNeeded(isLongTimerNow: Boolean) {
        // Refreshes only when no long timer is active and the module has started.
        if (!isLongTimerNow && isStarted()) {
            soundController?.update(true)
        }
    }

    override fun canShowBubble(): Boolean {
        return true
    }

    fun getConfig(): TimerConfig {
        return config
    }

    override fun onShouldStart() {
        startModule()
    }

    override fun onDurationSet(cycleDuration: Int) {
        // startTimer later reads this value as minutes.
        CacheStore.write(preferences, BreathPrefs.cycleDurationSetting(), cycleDuration)
    }

    override fun setupBubble(layout: BubbleLayout) {
        super.setupBubble(layout)
        // A tap removes every bubble window, then opens BreathActivity through the same pending
        // intent as the short notice.
        layout.setOnBubbleClickListener {
            BubbleWindows().removeAll()
            TideApplication.appContext.buildPendingIntent().send()
        }
    }
}

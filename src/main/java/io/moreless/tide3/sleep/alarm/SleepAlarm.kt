/*
 * Runs one sleep session with an optional wake-up alarm, with subclasses supplying settings, the
 * PendingIntent and record callbacks through the abstract members. start, or recoverFromBackup,
 * creates or restores a SleepTimerRecord, saves it under recordHolder, and starts a
 * once-per-second main-thread ticker, motion monitoring and an EventBus subscription. Setting
 * alarmTime registers an exact system alarm. onAlarmFired stops the scene sound and plays the
 * alarm through a lazily built alarm-usage player, while the ticker pauses scene sound once
 * soundStopTime passes. release tears all of this down, restores the alarm volume and stores the
 * record with its snooze and motion events in a background database insert.
 */
package io.moreless.tide3.sleep.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.AlarmManagerCompat
import androidx.media.AudioAttributesCompat
import app.core.player.event.PlayerStateEvent
import app.sleep.timer.SleepTimerRecord
import io.moreless.tide2.TideApplication
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.SenseyHolder
import io.moreless.tide2.helper.buildMediaSource
import io.moreless.tide2.helper.SleepScoreCalculator
import io.moreless.tide2.player.TidePlayer
import com.google.android.exoplayer2.Player
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepRecordEvent
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.model.toSleepRecord
import io.moreless.tide3.scene.ScenePlayer
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import prefs.delegate.CacheStore
import prefs.delegate.ObjectCacheKey
import java.io.FileNotFoundException
import java.util.Date
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit

abstract class SleepAlarm() {

    /**
     * Creating the player marks the scene active, so release only stops and releases it when it
     * was built or setSceneActive(true) was called; release never forces the lazy creation.
     * Repeat-all keeps the alarm sound looping until it is stopped.
     */
    val player: TidePlayer by lazy {
        setSceneActive(true)
        TidePlayer(TideApplication.appContext).apply {
            setRepeatMode(Player.REPEAT_MODE_ALL)
            setAudioAttributes(
                    AudioAttributesCompat.Builder().apply {
                        setUsage(AudioAttributesCompat.USAGE_ALARM)
                    }.build()
            )
        }
    }

    val preferences = SharedPreferencesHolder.get(TideApplication.appContext)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Appended by snooze3 and by MotionListener, and read by insertRecord, which stamps each event
     * with the stored record's id.
     */
    private val events: MutableList<SleepRecordEvent> = LinkedList()
    /**
     * Long.MIN_VALUE means no pending stop, Long.MAX_VALUE means never stop; onTick only acts on
     * values from 1 up to now.
     */
    private var soundStopTime: Long = Long.MIN_VALUE
    private var tickTask: Runnable? = null
    private var sceneActive = false
    private var motionListener: MotionListener? = null
    private var started = false
    lateinit var record: SleepTimerRecord
    private var released = false
    private var alarmCallback: (() -> Unit)? = null
    /**
     * -1 until the first audible playAlarm saves the system alarm-stream volume; release restores
     * it only when it is above 0.
     */
    private var savedVolume = -1

    /**
     * Cancels the main system alarm and records when it fired. It pauses the scene sound and
     * clears the alarm callback so onTick stops invoking it, then plays the "alarm" scene.
     */
    fun onAlarmFired() {
        com.tencent.mars.xlog.Log.i(tag, "alarm: ")
        cancelAlarm()
        record.alarmTime = System.currentTimeMillis()
        onSoundStopTimer()
        alarmCallback = null
        playAlarm("alarm")
    }

    fun cancelAlarm(preWake: Boolean = false) {
        com.tencent.mars.xlog.Log.i(tag, "cancelAlarm:  [pre_wake:$preWake] ")

        // FLAG_NO_CREATE makes createPendingIntent return null when no matching intent exists, so
        // there is nothing to cancel and the method returns early.
        val pendingIntent = createPendingIntent(preWake, PendingIntent.FLAG_NO_CREATE) ?: return
        val alarmManager = TideApplication.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun isReleased(): Boolean {
        return released
    }

    /**
     * Restores a saved record. The alarm is registered again only if its calculated time is still
     * in the future; otherwise alarmTime stays unchanged. The ticker, motion monitoring and
     * EventBus subscription restart as they do in start.
     */
    open fun recoverFromBackup(record: SleepTimerRecord) {
        com.tencent.mars.xlog.Log.i(tag, "recoverFromBackUp:  [record:$record] ")
        this.record = record
        if (record.calAlarmTime > System.currentTimeMillis()) {
            alarmTime = record.calAlarmTime
        }
        startTicker()
    }

    protected fun registerAlarm(calAlarmTime: Long, preWake: Boolean = false) {
        com.tencent.mars.xlog.Log.i(tag, "registerAlarm:  [ts:$calAlarmTime]  [pre_wake:$preWake] ")

        // Cancels any intent of the same kind first, then creates a fresh one with the default
        // FLAG_CANCEL_CURRENT, so only one alarm of each kind is pending.
        cancelAlarm(preWake)
        val pendingIntent = createPendingIntent(preWake)!!

        val alarmManager = TideApplication.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calAlarmTime, pendingIntent)
        // Only the main alarm is also set as an alarm clock, with the same intent as its show
        // intent; pre-wake alarms stay plain exact wake-ups.
        if (!preWake) {
            AlarmManagerCompat.setAlarmClock(alarmManager, calAlarmTime, pendingIntent, pendingIntent)
        }
    }

    /**
     * Clears the saved record so recoverFromBackup has nothing to restore, and stops the ticker,
     * motion listener, EventBus subscription and player. It cancels the main alarm and restores
     * the saved alarm volume, then stores the record. With preWake it gives one short vibration
     * pattern (no delay, 75 ms on, 75 ms off, 30 ms on, no repeat); otherwise it cancels any
     * running vibration, such as the looping alarm vibration.
     */
    open fun release(preWake: Boolean) {
        com.tencent.mars.xlog.Log.i(tag, "release: called ")
        this.released = true

        CacheStore.write(preferences, recordHolder, null)

        stopMotionListener()
        EventBus.getDefault().unregister(this)
        tickTask?.let { handler.removeCallbacks(it) }
        if (sceneActive) {
            player.stopPlayback()
            player.release()
        }
        alarmCallback = null
        cancelAlarm()

        if (savedVolume > 0) {
            val audioManager = TideApplication.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0)
            } catch(e: Exception) {
                com.tencent.mars.xlog.Log.i(tag, "playAlarm() with exception $e")
            }
        }

        insertRecord()
        if (preWake) {
            val vibrator = TideApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 75, 75, 30), -1))
                } else {
                    vibrator.vibrate(longArrayOf(0, 75, 75, 30), -1)
                }
            }
        } else {
            stopVibrator()
        }
    }

    /**
     * Returns 240 when the alarm is disabled. Otherwise it gives whole minutes until alarmTime, so
     * an alarm 5,400,000 ms away gives 5,400,000 / 1000 / 60 = 90.
     */
    protected val remainingMinutes: Int get() {
        if (!isAlarmEnabled()) {
            return 240
        }
        val current = System.currentTimeMillis()
        return ((alarmTime - current) / 1000 / 60).toInt()
    }

    /**
     * The setter needs record to be initialized, since it copies the time into
     * record.calAlarmTime. Only positive times register a system alarm; Long.MIN_VALUE means
     * unset.
     */
    var alarmTime: Long = Long.MIN_VALUE
        set(ts) {
            com.tencent.mars.xlog.Log.i(tag, "set alarmtime : $ts")

            field = ts
            record.calAlarmTime = ts
            if (ts > 0) {
                registerAlarm(ts)
            }
        }

    fun setAlarmCallback(callback: () -> Unit) {
        this.alarmCallback = callback
    }

    fun setSceneActive(active: Boolean) {
        this.sceneActive = active
    }

    fun getSoundStopTime(): Long {
        return soundStopTime
    }

    fun setSoundStopTime(ts: Long) {
        com.tencent.mars.xlog.Log.i(tag, "set sound stop ts : $ts")
        soundStopTime = ts
        record.calSoundStopTime = ts
    }

    /**
     * Stops the alarm sound and vibration and logs a "snooze" event; it re-registers no alarm
     * itself.
     */
    open fun snooze3() {
        com.tencent.mars.xlog.Log.i(tag, "snooze: ")
        player.stopPlayback()
        addEvent(System.currentTimeMillis(), "snooze", null)
        stopVibrator()
    }

    /**
     * Returns -1 when no stop is pending (soundStopTime at or below 0, including Long.MIN_VALUE);
     * with Long.MAX_VALUE the result is very large.
     */
    fun getSoundStopRemainingMillis(): Long {
        val timer = soundStopTime
        if (timer <= 0) {
            return -1
        }
        return timer - System.currentTimeMillis()
    }

    /**
     * A second call does nothing. record must be created before updateStopSoundTimer, because
     * setSoundStopTime writes into it.
     */
    open fun start(scene: String = "sleep") {
        com.tencent.mars.xlog.Log.i(tag, "start: ")

        if (started) {
            return
        }

        started = true
        record = SleepTimerRecord(scene)

        if (isAlarmEnabled()) {
            onRecordReady()
        }
        updateStopSoundTimer()

        startTicker()
    }

    protected open fun startTicker() {
        // Saving the record here lets recoverFromBackup rebuild the session later; release
        // overwrites it with null.
        CacheStore.write(preferences, recordHolder, record)

        val task = Runnable {
            if (!isReleased()) {
                onTick()
            }
        }
        // Only the first tick is posted here; onTick posts the same Runnable again each second
        // while tickTask is set.
        handler.postDelayed(task, 1000)
        tickTask = task

        startMotionMonitoring()
        EventBus.getDefault().register(this)
    }

    protected fun startMotionMonitoring() {
        // Removes any earlier listener first, so at most one MotionListener is registered at a
        // time.
        stopMotionListener()
        val listener = MotionListener()
        val duration = Duration(30, TimeUnit.MINUTES)
        SenseyHolder.INSTANCE
                .get(TideApplication.appContext)
                .startFlip(0.5f, duration.timeMillis, listener)
        motionListener = listener
    }

    private fun stopMotionListener() {
        motionListener?.let {
            SenseyHolder.INSTANCE
                    .get(TideApplication.appContext)
                    .removeListener(it)
            motionListener = null
        }
    }

    fun isAlarmDue(): Boolean {
        // alarmTime > 0 keeps the unset Long.MIN_VALUE from ever counting as due.
        return alarmTime > 0 && System.currentTimeMillis() > alarmTime
    }

    fun onSoundStopTimer() {
        com.tencent.mars.xlog.Log.i(tag, "timerStopSleepSound run() called")
        // Setting Long.MIN_VALUE clears the stop so onTick does not fire again.
        // scenePlayerStateChanged restarts the timer if scene playback resumes.
        setSoundStopTime(Long.MIN_VALUE)
        ScenePlayer.getInstance().pause()
    }

    protected fun addEvent(time: Long, @SleepRecordEvent.Type type: String, detail: String?) {
        val event = SleepRecordEvent(time = Date(time), identify = type, detail = detail)
        events.add(event)
    }

    fun refreshStopTimerIfAuto() {
        // A duration of 0 means the default duration is used, so only then is the stop time pushed
        // forward from now.
        if (getSoundDuration() == 0) {
            updateStopSoundTimer()
        }
    }

    fun getEvents(): List<SleepRecordEvent> {
        return events
    }

    /**
     * getSoundDuration returns -1 for never stop, 0 for defaultSoundDuration, or a length in
     * seconds or minutes. For example, 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms after now.
     */
    fun updateStopSoundTimer() {
        var duration = getSoundDuration()
        if (duration == -1) {
            setSoundStopTime(Long.MAX_VALUE)
            return
        }
        if (duration == 0) {
            duration = defaultSoundDuration
        }
        val offset = if (isDurationInSeconds()) 1L else 60L
        val millis = duration * offset * 1000
        setSoundStopTime(System.currentTimeMillis() + millis)
        com.tencent.mars.xlog.Log.i(tag, "updateStopSoundTimer: $duration  duration:$millis")
    }

    protected fun onTick() {

        alarmCallback?.invoke()

        // The range 1..now leaves out both Long.MIN_VALUE (no stop) and Long.MAX_VALUE (never
        // stop).
        if (soundStopTime in 1..System.currentTimeMillis()) {
            onSoundStopTimer()
        }

        tickTask?.let { handler.postDelayed(it, 1000) }

        // The state is posted only when something subscribes to SleepStateRegistry.
        if (EventBus.getDefault().hasSubscriberForEvent(SleepStateRegistry::class.java)) {
            EventBus.getDefault().post(SleepStateRegistry())
        }
    }

    fun playAlarm(scene: String) {
        val application = TideApplication.appContext
        val soundId = resolveSoundId(scene)

        // The pattern waits 1000 ms and vibrates for 500 ms. Repeat index 0 loops it until
        // stopVibrator or release cancels it.
        if (isVibrateEnabled && scene == "alarm") {
            val vibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (vibrator != null && vibrator.hasVibrator()) {
                val pattern = longArrayOf(
                        1000, 500
                )
                vibrator.vibrate(pattern, 0)
            } else {
                com.tencent.mars.xlog.Log.i(tag, "hasn't vibrator ")
            }
        } else {
            com.tencent.mars.xlog.Log.i(tag, "vibrator diasble")
        }

        // A silent sound only stops any current player output and skips the volume change and
        // loading.
        if (soundId == Scene.SILENT.id) {
            com.tencent.mars.xlog.Log.i(tag, "alarm play SILENT ")
            val playWhenReady = player.isPlayWhenReady()
            if (playWhenReady) {
                player.stopPlayback()
            }
            return
        }
        // Saves and overrides the alarm volume only once per session. For example, 80 percent of a
        // maximum of 7 gives 80 * 7 / 100 = 5 after integer division.
        if (savedVolume < 0) {
            val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            val alarmVolume = getAlarmVolumePercent() * maxVolume / 100
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0)
            } catch (e: Exception) {
                com.tencent.mars.xlog.Log.i(tag, "playAlarm() with exception $e")
            }
            com.tencent.mars.xlog.Log.i(tag, "playAlarm: alarmVolume :$alarmVolume  , systemVolume:$savedVolume, maxVolume :$maxVolume")
        }

        // Runs on a background task. With no sound id the scene name is looked up; otherwise the
        // id is tried, then the scene as uid. A missing or unplayable result falls back to lookup
        // by name, and if nothing is found the task fails with FileNotFoundException.
        val soundTask = task {
            val dao = TideDatabase.Companion.instance.sceneDao()
            var sound: Scene? = if (soundId.isNullOrEmpty()) {
                dao.findScene(scene)
            } else {
                dao.getScene(soundId) ?: dao.getSceneByUid(scene)
            }

            if (sound == null || !sound.isValidForPlay) {
                sound = dao.getSceneByName(scene)
            }

            val mediaSource = sound?.let {
                buildMediaSource(
                        it,
                        SceneFileManager.getInstance(application),
                        ScenePlayer.getInstance().dataSourceFactory
                )
            }

            mediaSource ?: throw FileNotFoundException()
        }

        // Runs on the UI thread and does nothing if release already ran. With a headset and output
        // type 0, usage switches to media. A "wakeup" scene starts at volume 0, anything else at
        // 100.
        soundTask successUi {
            if (isReleased()) {
                return@successUi
            }
            if (CommonUtils.isHeadsetConnected() && getOutputType() == 0) {
                com.tencent.mars.xlog.Log.i(tag, "playAlarm with headset connect ")
                val audio = AudioAttributesCompat.Builder().apply {
                    setUsage(AudioAttributesCompat.USAGE_MEDIA)
                }.build()
                player.setAudioAttributes(audio)
            }
            player.volume = if (scene == "wakeup") 0 else 100
            player.prepare(it)
        }
        soundTask fail {
            com.tencent.mars.xlog.Log.printErrStackTrace(tag, it, "Unable to prepare sound for $soundId")
        }
    }

    /**
     * If scene sound is playing while the stop time has already passed, including the cleared
     * Long.MIN_VALUE, a new stop timer starts from now.
     */
    @Subscribe
    fun scenePlayerStateChanged(event: PlayerStateEvent) {
        if (ScenePlayer.getInstance().isPlaying && soundStopTime < System.currentTimeMillis()) {
            updateStopSoundTimer()
        }
    }

    protected abstract fun isAlarmEnabled(): Boolean

    abstract fun resolveSoundId(id: String): String?

    abstract fun getAlarmVolumePercent(): Int

    abstract fun getOutputType(): Int

    /**
     * Read by updateStopSoundTimer: -1 means never stop, 0 means defaultSoundDuration, and the
     * unit follows isDurationInSeconds.
     */
    abstract fun getSoundDuration(): Int

    abstract val defaultSoundDuration: Int

    abstract fun isDurationInSeconds(): Boolean

    abstract fun onRecordReady(): Unit

    abstract fun onRecordAccepted(record: SleepRecord): Unit

    protected abstract val tag: String

    abstract val recordHolder: ObjectCacheKey<SleepTimerRecord>

    abstract val isVibrateEnabled: Boolean

    abstract fun onRecordDiscarded(record: SleepRecord): Unit

    open fun onRecordCreated(record: SleepRecord) {}

    /**
     * Must return null when called with FLAG_NO_CREATE and no matching intent exists;
     * registerAlarm relies on a non-null result for the default flag.
     */
    protected abstract fun createPendingIntent(preWake: Boolean, flag: Int = PendingIntent.FLAG_CANCEL_CURRENT) : PendingIntent?

    private fun insertRecord() {
        // Wake-up and end time both take the release moment. Durations are computed on the calling
        // thread before the background work scores the record.
        val endTime = System.currentTimeMillis()
        record.getupTime = endTime
        record.endTime = endTime

        val sleepRecord = record.toSleepRecord()
        SleepScoreCalculator.computeDurations(sleepRecord)

        com.tencent.mars.xlog.Log.i(tag, "insertRecord() called ")
        val context = TideApplication.appContext

        val operation = task {
            SleepScoreCalculator.calculateScore(sleepRecord, getEvents())

            val database = TideDatabase.Companion.instance
            val sleepRecordDao = database.sleepRecordDao()
            val sleepRecordEventDao = database.sleepRecordEventDao()
            // Draws new random UUIDs until the id is unused, so the insert never collides with a
            // stored record.
            while (sleepRecordDao.existsById(sleepRecord.id)) {
                sleepRecord.id = UUID.randomUUID().toString()
            }

            // onRecordCreated runs on the background task, before the events are stamped and
            // before anything is inserted.
            onRecordCreated(sleepRecord)

            for (event in getEvents()) {
                event.recordId = sleepRecord.id
            }

            sleepRecordDao.insertRecord(sleepRecord)
            sleepRecordEventDao.insertAll(getEvents())
        }

        operation successUi {
            // On the UI thread, a record that is complete and a valid session goes to
            // onRecordAccepted; anything else goes to onRecordDiscarded.
            if (SleepScoreCalculator.isComplete(sleepRecord) && SleepScoreCalculator.isValidSession(sleepRecord, context)) {
                onRecordAccepted(sleepRecord)
            } else {
                com.tencent.mars.xlog.Log.i(tag, "duration short")
                onRecordDiscarded(sleepRecord)
            }
        }
        // Sync is requested after any successful insert, whether the record was accepted or
        // discarded. Failures are only logged.
        operation success {
            DataSyncManager.getInstance(context).syncSleepRecordsIfIdle()
        } fail {
            TideLog.error(tag, throwable = it)
        }
    }

    private fun stopVibrator() {
        val vibrator = TideApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel()
        }
    }

    /**
     * Feeds motion into the session: movement becomes "motion" events and stillness moves the
     * sleep start time.
     */
    private inner class MotionListener : com.github.nisrulz.sensey.MovementDetector.MovementListener {

        private val minIntervalMillis = TimeUnit.MINUTES.toMillis(1)

        private var lastMotionTime: Long = -1

        override fun onMovement() {
            val current = System.currentTimeMillis()
            // lastMotionTime is updated on every movement, so movements less than a minute apart
            // log only the first one. The initial -1 lets the first movement always log.
            if (current - lastMotionTime >= minIntervalMillis) {
                addEvent(current, "motion", "flip")
            }
            lastMotionTime = current
        }

        override fun onStationary() {
            // Each stationary callback overwrites record.sleepTime with now, so the latest period
            // of stillness sets the sleep start.
            val time = System.currentTimeMillis()
            //update sleep start time
            record.sleepTime = time
        }
    }
}

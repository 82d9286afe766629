/*
 * Drives a sleep session's alarm from stored sleep preferences. While the ticker runs, it collects
 * linear-acceleration samples and schedules an optional pre-wake alarm ahead of the main alarm
 * time. onSensorChanged reduces each second of readings to one maximum magnitude in stageSamples,
 * and onRecordCreated parses those samples into sleep stages and stores them. The pre-wake time is
 * mirrored into record.calWakupTime so recoverFromBackup can reschedule it. updatePreWakeTimer
 * depends on alarmTime, so onRecordReady sets alarmTime first. release stops the sensor, cancels
 * the wake alarm and stores whether the device is charging.
 */
package io.moreless.tide3.sleep.alarm

import android.app.PendingIntent
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.sleep.timer.SleepTimerRecord
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SleepAnalyzer
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.sleep2.SleepTimeInfo.SleepTimeOfDay
import io.moreless.tide2.util.DurationFormatKt.formatDuration
import io.moreless.tide2.helper.SleepScoreCalculator
import io.moreless.tide2.util.isCharging
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleep.SleepService
import io.moreless.tide3.sleep.share.activity.SleepReportActivity
import prefs.delegate.CacheStore
import prefs.delegate.ObjectCacheKey

class SleepTimer : SleepAlarm(), SensorEventListener {

    override val tag: String = "SleepTimer"

    /**
     * Read once when the timer is built, so a preference changed later is not seen by this
     * instance; outputType and debugScale below behave the same way.
     */
    private val alarmEnabled: Boolean = CacheStore.read(preferences, SleepPrefs.INSTANCE.alarmEnabled)
    override fun isAlarmEnabled(): Boolean {
        return alarmEnabled
    }

    override fun getAlarmVolumePercent(): Int {
        return CacheStore.read(preferences, SleepPrefs.INSTANCE.alarmVolume)
    }

    /**
     * Math.random() lies in [0, 1), so 30 remaining minutes gives 10 to 19 and 120 gives 20 to 29.
     * 300 minutes gives 45 minus up to 10, which is 35 to 45. From about 534 minutes upward, the
     * result is clamped to 80.
     */
    override val defaultSoundDuration: Int
        get() {
            val minutes = remainingMinutes
            return when {
                minutes <= 45 -> (10 + Math.random() * 10).toInt()
                minutes < 240 -> (20 + Math.random() * 10).toInt()
                else -> ((minutes * 0.15) - (10 * Math.random())).toInt().coerceAtMost(80)
            }
        }

    override val isVibrateEnabled: Boolean
        get() = CacheStore.read(preferences, SleepPrefs.INSTANCE.alarmVibration)

    /**
     * The result is used as minutes by updatePreWakeTimer. Above 180 minutes it is 9 to 14.
     * Otherwise it is 5% truncated, so 120 gives 6 and anything under 20 gives 0.
     */
    private val defaultWakeDuration: Int
        get() {
            val minutes = remainingMinutes
            return when {
                minutes > 180 -> (9 + Math.random() * 6).toInt()
                else -> (minutes * 0.05).toInt()
            }
        }

    /**
     * Long.MIN_VALUE and 0 both mean that no pre-wake is set, because isWakeTimeReached requires a
     * positive value.
     */
    private var wakeTime: Long = Long.MIN_VALUE

    /**
     * sensorBuffer holds readings of the current second only. stageSamples gains one aggregated
     * sample per finished second. registerSensor clears both.
     */
    private val sensorBuffer = ArrayList<SleepAnalyzer.SensorEvent2>()
    private val stageSamples = ArrayList<SleepAnalyzer.SensorEvent2>()

    /**
     * record is assigned first because setWakeTime writes into it. Only a wake time still in the
     * future is rescheduled.
     */
    override fun recoverFromBackup(backup: SleepTimerRecord) {
        record = backup
        if (backup.calWakupTime > System.currentTimeMillis()) {
            setWakeTime(backup.calWakupTime)
        }
        super.recoverFromBackup(backup)
    }

    /**
     * Only the tag "alarm" selects the alarm scene. Any other tag, such as the "wakeup" tag played
     * by onPreWake, selects the wake scene.
     */
    override fun resolveSoundId(tag: String): String? {
        return CacheStore.read(preferences, if (tag == "alarm") SleepPrefs.INSTANCE.alarmSceneId else SleepPrefs.INSTANCE.wakeSceneId)
    }

    override fun release(deleteRecord: Boolean) {
        super.release(deleteRecord)
        unregisterSensor()
        cancelAlarm(true)
        CacheStore.write(preferences, SleepPrefs.INSTANCE.lastSleepCharging, TideApplication.appContext.isCharging())
    }

    override fun getSoundDuration(): Int {
        return CacheStore.read(preferences, SleepPrefs.INSTANCE.alarmDelay)
    }

    private val outputType: Int = CacheStore.read(preferences, SleepPrefs.INSTANCE.wakeDelay)
    override fun getOutputType(): Int {
        return outputType
    }

    private val debugScale: Boolean = CacheStore.read(preferences, SleepPrefs.INSTANCE.debugMode)
    override fun isDurationInSeconds(): Boolean = debugScale

    override val recordHolder: ObjectCacheKey<SleepTimerRecord> = SleepPrefs.INSTANCE.backup


    override fun snooze3() {
        super.snooze3()
        // Snooze minutes are converted to milliseconds, or to seconds in debug mode, so 5 gives
        // 300000 ms. If the snooze would end after the alarm, the alarm moves there and the
        // pre-wake is cleared. Otherwise the pre-wake fires at the snooze end and alarmTime stays.
        val duration = CacheStore.read(preferences, TimePrefs.INSTANCE.alarmSnoozeMinutes).toLong() * 1000 * if (isDurationInSeconds()) 1 else 60
        val newTime = duration + System.currentTimeMillis()
        Log.i(tag, "snooze() called :$duration  ")
        if (newTime > alarmTime) {
            alarmTime = System.currentTimeMillis() + duration
            setWakeTime(0)
        } else {
            setWakeTime(duration + System.currentTimeMillis())
        }
    }

    override fun onRecordReady() {
        // alarmTime must be set before updatePreWakeTimer, which computes the pre-wake from it.
        alarmTime = SleepTimeOfDay(CacheStore.read(preferences, TimePrefs.INSTANCE.alarmClock)).targetTime.timeInMillis
        updatePreWakeTimer()
    }

    override fun onRecordDiscarded(record: SleepRecord) {
        SleepController.showNotification(0, R.string.notify_sleep_time_desc, ApplicationHolder.getApplication().getString(R.string.notify_sleep_time_title, formatDuration(SleepScoreCalculator.getRecordDuration(record), ApplicationHolder.getApplication().resources)))
    }

    override fun onRecordCreated(record: SleepRecord) {
        // Stages are parsed only when samples exist and the record passes validStageTime. They are
        // keyed by record.id so they attach to that record, and the database insert is skipped
        // when parsing yields nothing.
        if (stageSamples.isNotEmpty() && record.validStageTime()) {
            val stages = SleepAnalyzer.PARSER.parseSensorEventList2(stageSamples, (record.id))
            record.addStages(stages)
            if (stages.isNotEmpty()) {
                TideDatabase.Companion.get(ApplicationHolder.getApplication()).sleepStageDao().insertAll(stages)
            }
        }
    }

    override fun onRecordAccepted(record: SleepRecord) {
        SleepReportActivity.startActivity(record)
    }

    val isWakeTimeReached: Boolean
        get() = wakeTime > 0 && System.currentTimeMillis() > wakeTime

    override fun startTicker() {
        super.startTicker()
        // registerSensor clears both buffers, so every ticker start collects samples from scratch.
        registerSensor()
    }

    override fun createPendingIntent(isWakeAlarm: Boolean, flag: Int): PendingIntent? {
        val action = if (isWakeAlarm) "tide.intent.action.sleep.WAKE" else "tide.intent.action.sleep.ALARM"
        // Both PendingIntents use request code 0 and differ only in action, which is enough for
        // Android to keep the wake and alarm intents distinct.
        val intent = Intent(ApplicationHolder.getApplication(), SleepService::class.java).setAction(action)
        return PendingIntent.getService(ApplicationHolder.getApplication(), 0, intent, flag)
    }

    fun updatePreWakeTimer() {
        // Any earlier pre-wake is cleared and its alarm cancelled first, so a failed condition
        // below leaves no pre-wake set.
        setWakeTime(0)
        cancelAlarm(true)
        if (isAlarmEnabled()) {
            val wakeEnabled: Boolean = CacheStore.read(preferences, SleepPrefs.INSTANCE.wakeEnabled)
            if (wakeEnabled) {
                val wakeDuration: Int = CacheStore.read(preferences, SleepPrefs.INSTANCE.wakeVolume)
                // A pre-wake is set only when the alarm is at least 2 hours away (60 s in debug
                // mode). A stored wake duration of 0 falls back to defaultWakeDuration. With a
                // 30-minute duration, the pre-wake lands 1,800,000 ms before alarmTime.
                if (alarmTime - System.currentTimeMillis() >= if (isDurationInSeconds()) 60000 else 7200000) {
                    val duration = if (wakeDuration == 0) defaultWakeDuration else wakeDuration
                    val delay = (alarmTime - duration * 1000 * 60).coerceAtLeast(0L)
                    Log.i(tag, "updatePreWakeTimer: duration:$duration , delay_ms:$delay ")
                    setWakeTime(delay)
                }
            }
        }
    }

    protected fun registerSensor() {
        val mgr = TideApplication.appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        stageSamples.clear()
        sensorBuffer.clear()
        mgr.registerListener(this, mgr.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_GAME)
    }

    private fun unregisterSensor() {
        val mgr = TideApplication.appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mgr.unregisterListener(this)
    }

    /**
     * The wake alarm is cancelled and record.wakeTime stamped before the "wakeup" sound is played.
     */
    fun onPreWake() {
        Log.i(tag, "prewake: ")
        cancelAlarm(true)
        record.wakeTime = System.currentTimeMillis()
        onSoundStopTimer()
        playAlarm("wakeup")
    }

    fun setWakeTime(time: Long) {
        wakeTime = time
        // The value is mirrored into record so it can be restored later by recoverFromBackup.
        // Only positive times register an alarm.
        record.calWakupTime = time
        if (time > 0) {
            registerAlarm(time, true)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    override fun onSensorChanged(eventa: SensorEvent) {
        val event = eventa.values
        // acceleration in units of g
        val velocityX = event[0] / 9.8
        val velocityY = event[1] / 9.8
        val velocityZ = event[2] / 9.8
        val time = System.currentTimeMillis() / 1000
        // The reading's magnitude in g; values (0, 3.92, 2.94) give (0, 0.4, 0.3) and so 0.5.
        val data = Math.sqrt(velocityX * velocityX + velocityY * velocityY + velocityZ * velocityZ)
        val buffer = sensorBuffer
        val sample = SleepAnalyzer.SensorEvent2(data, time)
        // once a new second starts, the buffered samples of the previous second become one stage sample
        if (buffer.isNotEmpty() && buffer[0].time != time) {
            val values: List<Double> = sensorBuffer.map { it.value }
            // The !! cannot fail because the buffer was checked to be non-empty. The peak of the
            // previous second is stored under that second, and the last, unfinished second never
            // reaches stageSamples.
            val aggregated = values.maxOrNull()!!
            val stageSample = SleepAnalyzer.SensorEvent2(aggregated, buffer[0].time)
            stageSamples += stageSample
            sensorBuffer.clear()
        }
        buffer += sample
    }
}

/*
 * SleepRecord holds one sleep or nap session: its timestamps, its durations, its scores, its sync
 * metadata and its stage analysis. Moshi maps the fields to JSON keys, and the FloatTimestamp and
 * IntSecDuration qualifiers pick the adapters for dates and durations. Stages exist in two forms:
 * the analysis Stage list, which uses whole seconds, and SleepStageRecord database rows, which use
 * a Date and a Duration. loadStages and addStages fill the analysis from rows, and updateStages
 * writes the analysis back. Parceling writes only the constructor properties, so body properties
 * such as analysis, events and localId come back at their defaults.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

import io.moreless.tide2.R
import com.squareup.moshi.Json

import io.moreless.tide2.annotation.FloatTimestamp
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.TimeFormats.formatSecondsMedium as formatDuration
import io.moreless.tide2.download.TimeFormats.getTimePattern
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.util.DateHelper.first as firstValidDate
import io.moreless.tide2.helper.SleepScoreCalculator.getRecordDuration
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.dashboard.view.DSActivity

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

data class SleepRecord(
    @Transient override var id: String,
    @field:Json(name = "id") var remoteId: String? = null,
    @field:Json(name = "type") var type: String?,

    @field:Json(name = "started_at")
    @FloatTimestamp
    var startTime: Date,

    @field:Json(name = "lie_down_at")
    @FloatTimestamp
    var lieDownTime: Date,

    @field:Json(name = "getup_at")
    @FloatTimestamp
    var getupTime: Date,

    @field:Json(name = "sleep_at")
    @FloatTimestamp
    var sleepTime: Date,

    @field:Json(name = "wakeup_at")
    @FloatTimestamp
    var wakeTime: Date,

    @field:Json(name = "alarm_at")
    @FloatTimestamp
    var alarmTime: Date,

    @field:Json(name = "ended_at")
    @FloatTimestamp
    var endTime: Date,

    @field:Json(name = "record_at")
    @FloatTimestamp
    var recordedTime: Date,

    @field:Json(name = "bed_rest_duration")
    @field:IntSecDuration
    var bedRestDuration: Duration = Duration.INVALID,

    @field:Json(name = "sleep_duration")
    @field:IntSecDuration
    var sleepDuration: Duration = Duration.INVALID,

    @field:Json(name = "awake_duration")
    @field:IntSecDuration
    var awakeDuration: Duration = Duration.INVALID,

    @field:Json(name = "sleep_sound_duration")
    @field:IntSecDuration
    var sleepSoundDuration: Duration = Duration.INVALID,

    @field:Json(name = "fall_asleep_duration")
    @field:IntSecDuration
    var fallAsleepDuration: Duration = Duration.INVALID,

    @field:Json(name = "getup_duration")
    @field:IntSecDuration
    var getUpDuration: Duration = Duration.INVALID,

    @field:Json(name = "rem_duration")
    @field:IntSecDuration
    var remDuration: Duration = Duration.INVALID,

    @field:Json(name = "shallow_sleep_duration")
    @field:IntSecDuration
    var shallowSleepDuration: Duration = Duration.INVALID,

    @field:Json(name = "deep_sleep_duration")
    @field:IntSecDuration
    var deepSleepDuration: Duration = Duration.INVALID,

    @field:Json(name = "base_score") var baseScore: Float = Float.NaN,
    @field:Json(name = "sleep_duration_score") var sleepDurationScore: Float = Float.NaN,
    @field:Json(name = "sleep_time_score") var sleepTimeScore: Float = Float.NaN,
    @field:Json(name = "snooze_count_score") var snoozeCountScore: Float = Float.NaN,
    @field:Json(name = "motion_count_score") var motionCountScore: Float = Float.NaN,
    @field:Json(name = "total_score") var totalScore: Float = Float.NaN,

    @field:Json(name = "created_at") var createdAt: Long = -1,
    @field:Json(name = "updated_at") var updatedAt: Long = -1,

    @Transient var debug: Boolean = false
) : RemoteSyncModel, Parcelable, RecordFactory {

    // events is declared in the body, so it is left out of the data class equality and is not
    // written to the parcel.
    @field:Json(name = "time_logs")
    var events: List<SleepRecordEvent>? = null

    // This is the same test as isSleep, so a null type or any other string gives false.
    val hasQuality: Boolean
        get() = type == "sleep"

    // Any type other than "sleep", null included, is shown as a nap by toRecordEntity and
    // toDetailList.
    fun isSleep() = "sleep" == type

    // Falls back to the start time unless the chosen sleep time lies before the end time.
    fun getValidSleepTime(): Date {
        // A candidate equal to endTime is also rejected, so with endTime 07:00 a chosen time of
        // 07:00 yields startTime.
        return firstValidDate(sleepTime, startTime).let {
            if (it >= endTime) startTime else it
        }
    }

    fun getValidWakeTime(): Date {
        // The candidates are passed in the order wakeTime, getupTime, endTime, and unlike
        // getValidSleepTime the result is not checked against any bound.
        return firstValidDate(wakeTime, getupTime, endTime)
    }

    // Stages need at least four hours of recording, or 30 seconds when isDebugBuild() is set.
    fun validStageTime(): Boolean {
        // Both branches measure the same getRecordDuration, and only the unit and the threshold
        // change.
        return if (MarketChannel.isDebugBuild()) {
            getRecordDuration(this).convert(TimeUnit.SECONDS) >= 30
        } else {
            getRecordDuration(this).convert(TimeUnit.HOURS) >= 4
        }
    }

    // These overrides of RemoteSyncModel start empty, and modelVersion starts at 1, until sync
    // data or the JSON fills them.
    @field:Json(name = "local_id")
    override var localId: String? = ""

    @field:Json(name = "device_id")
    override var deviceId: String? = ""

    @field:Json(name = "client_platform")
    override var clientPlatform: String? = ""

    @field:Json(name = "client_version")
    override var clientVersion: String? = ""

    @field:Json(name = "version")
    override var modelVersion: Int = 1

    // A non-empty analysis counts as already loaded, so repeated calls query only while the stages
    // are empty. Row start times go from milliseconds to seconds by integer division, so
    // 1_700_000_000_500 ms becomes 1_700_000_000 s. A row with a null startTime throws.
    fun loadStages() {
        if (analysis.stages.isNotEmpty()) {
            return
        }
        val dao = TideDatabase.getDatabase().sleepStageDao()
        analysis = Analysis(stages = dao.getRecordsForUser(id)
            .map<SleepStageRecord, Stage> { Stage(it.stage, it.startTime!!.time / 1000, it.duration.convert(TimeUnit.SECONDS)) })
    }

    // The stored rows are deleted before the empty check, so saving an empty analysis clears every
    // stage row for this id. Times and durations are multiplied by 1000, which undoes the division
    // done in loadStages.
    fun updateStages(context: Context) {
        val dao = TideDatabase.getDatabase().sleepStageDao()
        dao.deleteForUser(id)
        if (analysis.stages.isEmpty()) {
            return
        }
        val list = analysis.stages.map {
            SleepStageRecord(0, id, Date(it.time * 1000), Duration(it.duration * 1000), it.type)
        }
        dao.insertAll(list)
    }

    // Deletes the server copy first when the record has a remote id.
    override fun delete(context: Context): String {
        // When remoteId is null the record exists only locally, and just the database row is
        // removed.
        if (remoteId != null) {
            // A missing user id throws before any network call or local change.
            val userId = TideUserManager.getInstance(context).userId ?: throw IOException("no cookies")
            val api = TideServices.getInstance(context).createApi(RecordSyncApi::class.java, userId)
            // execute() is synchronous and blocks the calling thread until the server answers.
            val resp = api.deleteSleepRecord(remoteId!!).execute()
            // A failed response throws here, so the local row is kept and the two copies stay
            // matched.
            if (!resp.isSuccessful) {
                throw IOException("error network ${resp.message()}")
            }
        }
        // The local row is removed only after the server deletion succeeded or when no server copy
        // existed.
        TideDatabase.getDatabase().sleepRecordDao().deleteById(id)
        return id
    }

    // The default empty Analysis is what loadStages reads as "stages not loaded yet".
    @field:Json(name = "analysis")
    var analysis: Analysis = Analysis()

    // This replaces the analysis in memory only, and updateStages must be called to persist it.
    fun addStages(list: List<SleepStageRecord>) {
        analysis = Analysis(stages = list.map { Stage(it.stage, it.startTime!!.time / 1000, it.duration.convert(TimeUnit.SECONDS)) })
    }

    // isSleep chooses the icon, the color and the label together, and the duration is passed in
    // seconds.
    override fun toRecordEntity(context: Context): StatisticQuery {
        return StatisticQuery(
            DSActivity.typeSleep,
            if (isSleep()) R.drawable.icon_sleep else R.drawable.icon_nap,
            ContextCompat.getColor(context, if (isSleep()) R.color.tide_indigo else R.color.tide_blue),
            context.getString(if (isSleep()) R.string.label_sleep else R.string.label_nap),
            startTime.time,
            getRecordDuration(this).convert(TimeUnit.SECONDS),
            this,
            id,
            0L
        )
    }

    override fun toDetailList(context: Context): List<Pair<Int, String>> {
        // The pattern is a fixed date prefix followed by the user's time pattern from
        // getTimePattern.
        val timeFormat = SimpleDateFormat("yyyy/MM/dd " + getTimePattern(context))
        // An unscored record has a NaN totalScore, and NaN.toInt() is 0, so it shows a score of 0.
        return listOf(
            Pair(R.string.preference_sleep_mode, context.getString(if (isSleep()) R.string.label_sleep else R.string.label_nap)),
            Pair(R.string.label_sleep_time, formatDuration(context, getRecordDuration(this).convert(TimeUnit.SECONDS))),
            Pair(R.string.label_sleep_report_quality, context.getString(R.string.label_score_abbr, totalScore.toInt().toString())),
            Pair(R.string.label_start_time, timeFormat.format(startTime)),
            Pair(R.string.label_end_time, timeFormat.format(endTime))
        )
    }

    // The parcel carries no file descriptors.
    override fun describeContents() = 0

    // The write order must match the read order in CREATOR exactly, because a parcel has no field
    // names.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(remoteId)
        parcel.writeString(type)
        // Dates are written as Serializable objects, and CREATOR casts them back to Date.
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(lieDownTime)
        parcel.writeSerializable(getupTime)
        parcel.writeSerializable(sleepTime)
        parcel.writeSerializable(wakeTime)
        parcel.writeSerializable(alarmTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(recordedTime)
        // Each Duration writes itself inline and is read back by Duration.CREATOR in the same
        // position.
        this.bedRestDuration.writeToParcel(parcel, 0)
        this.sleepDuration.writeToParcel(parcel, 0)
        this.awakeDuration.writeToParcel(parcel, 0)
        this.sleepSoundDuration.writeToParcel(parcel, 0)
        this.fallAsleepDuration.writeToParcel(parcel, 0)
        this.getUpDuration.writeToParcel(parcel, 0)
        this.remDuration.writeToParcel(parcel, 0)
        this.shallowSleepDuration.writeToParcel(parcel, 0)
        this.deepSleepDuration.writeToParcel(parcel, 0)
        parcel.writeFloat(baseScore)
        parcel.writeFloat(sleepDurationScore)
        parcel.writeFloat(sleepTimeScore)
        parcel.writeFloat(snoozeCountScore)
        parcel.writeFloat(motionCountScore)
        parcel.writeFloat(totalScore)
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        // A Parcel has no boolean writer here, so debug is stored as 1 or 0 and read back with !=
        // 0.
        parcel.writeInt(if (debug) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepRecord> {
            // The id was written from a non-null String, so readString()!! expects a value, and a
            // parcel written in any other order fails here.
            override fun createFromParcel(parcel: Parcel) = SleepRecord(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<SleepRecord>(size)

        }
    }
}

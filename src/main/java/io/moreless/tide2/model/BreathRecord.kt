/*
 * Holds one finished breathing session. The data class maps to JSON by field name through Moshi
 * annotations, and timestamps and durations carry FloatTimestamp and IntSecDuration markers for
 * their JSON form. It is written to and rebuilt from an Android Parcel, and it is turned into
 * display rows and a dashboard statistic entry. Deletion goes through the remote sync API when the
 * record has a remote id, then through the breath DAO keyed by the local id. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

import io.moreless.tide2.R
import io.moreless.tide2.annotation.FloatTimestamp
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.dashboard.view.DSActivity

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import com.squareup.moshi.Json

data class BreathRecord(
        @Transient
        override var id: String,

        @field:Json(name = "id")
        var remoteId: String? = null,
        @field:Json(name = "started_at")
        @field:FloatTimestamp
        var startTime: Date,
        @field:Json(name = "ended_at")
        @field:FloatTimestamp
        var endTime: Date,
        @field:Json(name = "record_at")
        @field:FloatTimestamp
        var recordedTime: Date,

        @field:Json(name = "mode")
        var mode: String,

        @field:Json(name = "setting_duration")
        @field:IntSecDuration
        var requestedDuration: Duration,
        @field:Json(name = "calculate_duration")
        @field:IntSecDuration
        var calculatedDuration: Duration,
        @field:Json(name = "breath_duration")
        @field:IntSecDuration
        var actualDuration: Duration,

        @field:Json(name = "calculate_loop")
        var calculatedLoops: Int,
        @field:Json(name = "breath_loop")
        var actualLoops: Int,

        @field:Json(name = "background_sound")
        var backgroundSound: String?,
        @field:Json(name = "guide_sound")
        var guideSound: String?,

        @field:Json(name = "created_at")
        var createdAt: Long = -1,
        @field:Json(name = "updated_at")
        var updatedAt: Long = -1,

        @Transient
        var debug: Boolean = false,
        @field:Json(name = "status")
        var status: String = "finish"
) :
    RemoteSyncModel, Parcelable, RecordFactory {

    /**
     * Properties declared in the body, this one and the next four, are left out of the generated
     * equals, hashCode, copy and toString. writeToParcel does not write them, so a parceled copy
     * comes back with these defaults.
     */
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

    // A synced record is removed on the server first, then from the local database
    override fun delete(ctx: Context): String {

        // Only a record with a server id needs a network delete, and a record that was never
        // uploaded goes straight to the local delete.
        if (remoteId != null) {
            // A missing user id throws before any network or database change, so the local row is
            // kept.
            val userId = TideUserManager.getInstance(ctx).userId
                ?: throw IOException("no cookies")
            // execute() runs the request synchronously and blocks the calling thread until the
            // server answers.
            val resp = TideServices.getInstance(ctx).createApi(RecordSyncApi::class.java, userId)
                .deleteBreathRecord(remoteId!!).execute()
            // A failed response throws before the DAO call, which leaves the local row in place.
            if (!resp.isSuccessful) {
                throw IOException("error network ${resp.message()}")
            }
        }
        // Deletes by the local id, not remoteId, and returns that same id to the caller.
        TideDatabase.getInstance().breathDao().deleteById(id)
        return id
    }

    /**
     * Builds three label/value rows: the actual duration as text, the mode name and the start
     * time. The balance label is used only when mode equals the first entry of
     * BreathMode.modeArrays, and any other value, including unknown ones, gets the
     * label_breath_mode_478 string.
     */
    override fun toDetailList(ctx: Context): List<Pair<Int, String>> {
        // The date part is fixed as year/month/day, and the context's time pattern is appended,
        // with a new formatter built on each call.
        val timeFormatUnit = SimpleDateFormat("yyyy/MM/dd " + TimeFormats.timePattern(ctx))
        return listOf<Pair<Int, String>>(
                R.string.label_breath_time to TimeFormats.toText(ctx, actualDuration.convert(TimeUnit.SECONDS)),
                R.string.label_breath_mode to (if (mode == BreathMode.modeArrays.first())
                    ctx.getString(R.string.label_breath_mode_balance)
                else ctx.getString(R.string.label_breath_mode_478)),
                R.string.label_start_time to timeFormatUnit.format(startTime)
        )
    }

    /**
     * Maps the record to a dashboard entry of the meditation type, using the breath icon and a
     * green resolved from resources. It passes the start time in epoch milliseconds and the actual
     * duration in seconds. The record itself and its local id go along with it, and the last
     * argument is 0L.
     */
    override fun toRecordEntity(ctx: Context): StatisticQuery {
        return StatisticQuery(
                DSActivity.typeMeditation,
                R.drawable.icon_breathe,
                ContextCompat.getColor(ctx, R.color.tide_light_Green),
                ctx.getString(R.string.label_breath),
                startTime.time,
                actualDuration.convert(TimeUnit.SECONDS),
                this,
                id,
                0L
        )
    }

    /**
     * The !! on id, mode and status expects those strings to have been written non-null, and debug
     * is rebuilt from an int in which any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date,
            parcel.readString()!!,
            Duration.CREATOR.createFromParcel(parcel),
            Duration.CREATOR.createFromParcel(parcel),
            Duration.CREATOR.createFromParcel(parcel),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readString()!!) {
    }

    /**
     * Each Duration writes itself inline through its own writeToParcel and is read back with
     * Duration.CREATOR in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(remoteId)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(recordedTime)
        parcel.writeString(mode)
        requestedDuration.writeToParcel(parcel, 0)
        calculatedDuration.writeToParcel(parcel, 0)
        actualDuration.writeToParcel(parcel, 0)
        parcel.writeInt(calculatedLoops)
        parcel.writeInt(actualLoops)
        parcel.writeString(backgroundSound)
        parcel.writeString(guideSound)
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        // Stored as 1 or 0 to match the readInt() != 0 check on the read side.
        parcel.writeInt(if (debug) 1 else 0)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild a BreathRecord from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BreathRecord> {
        override fun createFromParcel(parcel: Parcel): BreathRecord {
            return BreathRecord(parcel)
        }

        override fun newArray(size: Int): Array<BreathRecord?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models one synced meditation session: JSON field names for the server, a nested Data payload,
 * and hand-written Parcelable code for both levels. delete removes the record remotely and then
 * locally, while toDetailList and toRecordEntity turn the payload into labelled display rows and a
 * dashboard StatisticQuery. Parcel writing and reading rely on one fixed field order: five strings
 * for the record, then Data's own fields, including the nested Resource written inline.
 */
package io.moreless.tide2.model.sync

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.squareup.moshi.Json
import io.moreless.tide2.R
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.content.Resource
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.RecordFactory
import io.moreless.tide3.dashboard.view.DSActivity
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

data class MeditationRecord(
        @field:Json(name = "id")
        override val id: String,

        @field:Json(name = "local_id")
        override val localId: String,

        @field:Json(name = "client_platform")
        override val clientPlatform: String,

        @field:Json(name = "client_version")
        override val clientVersion: String,

        @field:Json(name = "device_id")
        override val deviceId: String,

        @field:Json(name = "data")
        override val data: Data
) : SyncItem<MeditationRecord.Data>, RecordFactory, Parcelable {

    /**
     * Declared in the class body, so these timestamps are outside the data-class equals, hashCode
     * and copy, and writeToParcel does not write them; they stay at epoch zero until assigned.
     */
    @field:IntSecTimestamp
    @field:Json(name = "created_at")
    override var createdAt: Date = Date(0)

    @field:IntSecTimestamp
    @field:Json(name = "updated_at")
    override var updatedAt: Date = Date(0)

    // Deletes the record on the server first, then from the local database.
    override fun delete(context: Context): String {
        // With no user id, the IOException is thrown before any request is built.
        val userId = TideUserManager.getInstance(context).userId
                ?: throw IOException("no cookies")
        val call = TideServices.getInstance(context)
                .createApi(RecordSyncApi::class.java, userId)
                .deleteMeditationRecord(id)
                .execute()
        // The local row is deleted only after the server call succeeds; on failure the exception
        // leaves the local copy in place.
        if (!call.isSuccessful) {
            throw IOException("error network ${call.message()}")
        } else {
            TideDatabase.getInstance()
                    .meditationDao().deleteById(id)
        }
        return id
    }


    /**
     * Elapsed time in milliseconds from the Date values, e.g. a start at 10:00:00 and an end at
     * 10:15:00 give 900000; it is negative if endedAt precedes startedAt.
     */
    fun duration() = data.endedAt.time - data.startedAt.time

    fun resourceDuration() = data.resource.duration

    override fun toDetailList(context: Context): List<Pair<Int, String>> {

        // Combines a fixed date part with the time pattern TimeFormats chooses for this context,
        // using the default locale.
        val sdf = SimpleDateFormat("yyyy/MM/dd ${TimeFormats.timePattern(context)}")

        val ret = ArrayList<Pair<Int, String>>()

        // Album and section rows appear only when their names are present, and they always come
        // before the duration and start-time rows.
        data.albumName?.let {
            ret.add(Pair(R.string.label_meditation_album_name, it.toString(context)))
        }
        data.sectionName?.let {
            ret.add(Pair(R.string.label_meditation_section_name, it.toString(context)))
        }
        // The time row shows the resource's length, not the measured elapsed duration().
        ret.addAll(listOf(
                Pair(R.string.label_meditation_time, TimeFormats.formatDuration(context, resourceDuration())),
                Pair(R.string.label_start_time, sdf.format(data.startedAt))
        ))
        return ret

    }

    override fun toRecordEntity(context: Context): StatisticQuery {
        // Without an album name the title falls back to the generic meditation label; duration() /
        // 1000 truncates to whole seconds, so 90500 ms becomes 90.
        return StatisticQuery(
                DSActivity.typeMeditation,
                R.drawable.icon_meditation,
                ContextCompat.getColor(context, R.color.tide_cyan),
                data.albumName?.toString(context)
                        ?: context.getString(R.string.label_meditation),
                data.startedAt.time,
                duration() / 1000,
                this,
                id,
                resourceDuration()
        )
    }

    data class Data(
            @field:Json(name = "album_id")
            val albumId: String?,

            @field:Json(name = "section_id")
            val sectionId: String?,

            @field:Json(name = "resource")
            val resource: Resource,

            @field:Json(name = "finished")
            val finished: Boolean,

            @field:IntSecTimestamp
            @field:Json(name = "started_at")
            val startedAt: Date,

            @field:IntSecTimestamp
            @field:Json(name = "ended_at")
            val endedAt: Date,

            @field:Json(name = "album_name")
            val albumName: LocalizedString? = null,

            @field:Json(name = "section_name")
            val sectionName: LocalizedString? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(albumId)
            dest.writeString(sectionId)
            // The resource is written inline with no class marker, so it must be read back through
            // Resource.CREATOR at the same position.
            resource.writeToParcel(dest, 0)
            // A boolean is stored as an int and restored with != 0.
            dest.writeInt(if (finished) 1 else 0)
            dest.writeSerializable(startedAt)
            dest.writeSerializable(endedAt)
            // writeParcelable also records null, which lets the optional names round-trip.
            dest.writeParcelable(albumName, flags)
            dest.writeParcelable(sectionName, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(source: Parcel): Data {
                    // Each read must mirror writeToParcel's order exactly; any reordering would
                    // shift every later field.
                    return Data(
                            source.readString(),
                            source.readString(),
                            Resource.CREATOR.createFromParcel(source) as Resource,
                            source.readInt() != 0,
                            source.readSerializable() as Date,
                            source.readSerializable() as Date,
                            source.readParcelable(Data::class.java.classLoader),
                            source.readParcelable(Data::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(localId)
        dest.writeString(clientPlatform)
        dest.writeString(clientVersion)
        dest.writeString(deviceId)
        // Data follows the five strings, and createFromParcel reads it back through Data.CREATOR.
        data.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeditationRecord> = object : Parcelable.Creator<MeditationRecord> {
            override fun createFromParcel(source: Parcel): MeditationRecord {
                // The !! asserts fail on a null string, because these constructor fields are
                // non-nullable.
                return MeditationRecord(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        Data.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<MeditationRecord?> {
                return arrayOfNulls(size)
            }
        }
    }

}

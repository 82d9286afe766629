/*
 * Holds one synced sleep story listening session: the sync identity fields plus a nested Data
 * payload with the story, its resource, a completion flag and start and end times. Both classes
 * are Parcelable, and Data is written inline inside its parent's parcel. The parent's reader
 * therefore hands the same Parcel straight to Data.CREATOR after reading the five strings. Moshi
 * maps each field by its @Json name. delete removes the record on the server first and only then
 * from the local database.
 */
package io.moreless.tide2.model.sync

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.content.SleepStoryResource
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.LocalizedString
import com.squareup.moshi.Json
import java.io.IOException
import java.util.Date

data class SleepStoryRecord(
        @field:Json(name = "id") override val id: String,
        @field:Json(name = "local_id") override val localId: String,
        @field:Json(name = "client_platform") override val clientPlatform: String,
        @field:Json(name = "client_version") override val clientVersion: String,
        @field:Json(name = "device_id") override val deviceId: String,
        @field:Json(name = "data") override val data: SleepStoryRecord.Data
) : SyncItem<SleepStoryRecord.Data>, Parcelable {

    data class Data(
            @field:Json(name = "sleep_story_id") val albumId: String,
            @field:Json(name = "resource") val resource: SleepStoryResource,
            @field:Json(name = "completed") var completed: Boolean,
            @field:Json(name = "started_at") @field:IntSecTimestamp val startedAt: Date,
            @field:Json(name = "ended_at") @field:IntSecTimestamp var endedAt: Date,
            @field:Json(name = "sleep_story_name") val albumName: LocalizedString? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order here is the read order in createFromParcel below, and changing one without
         * the other shifts every later read. The resource is written inline rather than through
         * writeParcelable, so no class name precedes it, and the Boolean is stored as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(albumId)
            resource.writeToParcel(dest, 0)
            dest.writeInt(if (completed) 1 else 0)
            dest.writeSerializable(startedAt)
            dest.writeSerializable(endedAt)
            dest.writeParcelable(albumName, flags)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            /**
             * Reads back in the same order: the resource through its own CREATOR, any nonzero int
             * as true, and both Dates as Serializable objects.
             */
            override fun createFromParcel(source: Parcel): Data {
                @Suppress("UNCHECKED_CAST")
                return Data(
                        source.readString(),
                        SleepStoryResource.CREATOR.createFromParcel(source) as SleepStoryResource,
                        source.readInt() != 0,
                        source.readSerializable() as Date,
                        source.readSerializable() as Date,
                        source.readParcelable(Data::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    @field:IntSecTimestamp
    @field:Json(name = "created_at")
    override var createdAt: Date = Date(0)

    @field:IntSecTimestamp
    @field:Json(name = "updated_at")
    override var updatedAt: Date = Date(0)

    /**
     * Gives elapsed milliseconds: a session started at 1000 and ended at 61000 gives 60000. The
     * result is negative if endedAt precedes startedAt.
     */
    fun duration(): Long {
        return data.endedAt.time - data.startedAt.time
    }

    fun resourceDuration(): Long = data.resource.duration

    /**
     * Throws IOException when no user id is available or when the server answers with a
     * non-success code. In either case the local row is left untouched. On success it returns the
     * id that was deleted.
     */
    @Throws(IOException::class)
    fun delete(context: Context): String {
        val userId = TideUserManager.getInstance(context).userId
                ?: throw IOException("no cookies")
        val result = TideServices.getInstance(context)
                .createApi(RecordSyncApi::class.java, userId)
                .deleteMeditationRecord(id)
                .execute()
        if (!result.isSuccessful) {
            throw IOException("error network ${result.code()}")
        }
        // The local row is removed only after the awaited server response succeeded, so a failed
        // request leaves local and remote state as they were.
        TideDatabase.getInstance().meditationDao().deleteById(id)
        return id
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
        data.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<SleepStoryRecord> {
        override fun createFromParcel(source: Parcel): SleepStoryRecord {
            return SleepStoryRecord(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    SleepStoryRecord.Data.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SleepStoryRecord?> = arrayOfNulls(size)
    }
}

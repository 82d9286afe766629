/*
 * Holds one focus or break session as it is exchanged with the server in JSON, stored in the local
 * database and passed between Android components as a Parcelable. JSON names come from the field
 * annotations, and the transient id and debug fields are left out of JSON. Display helpers turn
 * the record into detail rows and a statistics entry, picking labels, icons and colors from the
 * mode and tag. delete removes the server copy first when a remote id exists, and only then the
 * database row. writeToParcel and the nested Creator must keep the same field order.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.R
import io.moreless.tide2.annotation.CoerceToInt
import io.moreless.tide2.annotation.FloatTimestamp
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * As a data class, the generated equals, hashCode, copy and toString cover only the constructor
 * parameters, so the sync properties declared in the body take no part in equality. The server's
 * own id travels as remoteId under the JSON name "id", while createdAt and updatedAt default to -1
 * until set.
 */
data class FocusRecord(
    @Transient
    override var id: String,

    @field:Json(name = "id")
    var remoteId: String? = null,

    @field:FloatTimestamp
    @field:Json(name = "started_at")
    var startTime: Date,

    @field:FloatTimestamp
    @field:Json(name = "ended_at")
    var endTime: Date?,

    @field:FloatTimestamp
    @field:Json(name = "record_at")
    var recordedTime: Date?,

    /**
     * 秒
     */
    @field:IntSecDuration
    @field:Json(name = "duration")
    var requestedDuration: Duration,

    /**
     * 秒
     */
    @field:IntSecDuration
    @field:Json(name = "progress")
    var actualDuration: Duration,

    @field:Mode
    @field:Json(name = "focus_mode")
    var mode: String?,

    @field:Finish
    @field:Json(name = "finished_type")
    var finishType: String?,

    @field:CoerceToInt
    @field:Json(name = "base_score")
    var baseScore: Float = 0f,

    @field:CoerceToInt
    @field:Json(name = "negative_score")
    var negativeScore: Float = 0f,

    @field:CoerceToInt
    @field:Json(name = "positive_score")
    var positiveScore: Float = 0f,

    @field:CoerceToInt
    @field:Json(name = "total_score")
    var score: Float = 0f,

    @field:Json(name = "used_scenes")
    var usedScenes: List<UsedScene>? = null,

    @field:Json(name = "interruptions")
    var interruptions: List<Interruption>? = null,

    @field:Json(name = "created_at")
    var createdAt: Long = -1L,

    @field:Json(name = "updated_at")
    var updatedAt: Long = -1L,

    /**
     * 无限模式
     */
    @field:Json(name = "infinity_mode")
    var infinity_mode: Boolean = false,

    @Transient
    var debug: Boolean = false,

    @field:Json(name = "tag")
    var tag: FocusTag? = null
) : RemoteSyncModel, Parcelable, RecordFactory {

    /** The record's tag, or the preset focus tag for a record without one. */
    @get:JvmName("validTagOrPreset")
    val validTag: FocusTag
        get() = tag ?: FocusTagPresets.getFocusTag()

    /**
     * 本地生成唯一 id 标识
     */
    @field:Json(name = "local_id")
    override var localId: String? = ""

    /**
     * 设备 id
     */
    @field:Json(name = "device_id")
    override var deviceId: String? = ""

    /**
     * 平台
     */
    @field:Json(name = "client_platform")
    override var clientPlatform: String? = ""

    /**
     * 客户端版本号
     */
    @field:Json(name = "client_version")
    override var clientVersion: String? = ""

    /**
     * 数据结构版本
     */
    @field:Json(name = "version")
    override var modelVersion: Int = 1

    // Gives the same result as validTag. That property's getter is renamed to validTagOrPreset on
    // the JVM because its default name, getValidTag, would clash with this function.
    fun getValidTag(): FocusTag = tag ?: FocusTagPresets.focusTag

    // The constant stands on the left, so a null mode simply gives false.
    fun isRest() = MODE_REST == mode

    // Replaces the current tag with the list entry that has the same id, so the record carries the
    // list's copy. When nothing matches, the preset focus tag is used instead, so tag is non-null
    // after any call.
    fun updateTagWithValidTagList(tagList: List<FocusTag>) {
        tag = tagList.find { it.id == tag?.id } ?: FocusTagPresets.focusTag
    }

    // Break records get the break icon whatever their tag is. Other records use their tag's icon,
    // or the default focus icon when no tag is set.
    private val recordIcon: Int
        get() = if (isRest()) R.drawable.icon_break else when {
            tag != null -> FocusTagPresets.getTagIconRes(tag!!)
            else -> FocusTagPresets.getFocusIconRes()
        }

    // Follows the same choice as recordIcon: breaks use the cyan color resource, and other records
    // use the color of their tag or of the preset focus tag.
    private fun getRecordIconBg(context: Context) = if (isRest()) context.resources.getColor(
        R.color.tide_cyan
    ) else (tag ?: FocusTagPresets.focusTag).color

    // Deletes the server copy before the local row, and only when the record has a remote id. A
    // record that was never synced is only removed from the database. Returns the local id.
    override fun delete(context: Context): String? {
        val userId = remoteId
        if (userId != null) {
            // Without a logged-in user id, this throws before anything is deleted, so the database
            // row stays.
            val cookie = TideUserManager.getInstance(context).userId ?: throw IOException("no cookies")
            val response = TideServices.getInstance(context).createApi(
                RecordSyncApi::class.java,
                cookie
            ).deleteFocusRecord(userId).execute()
            // A failed HTTP response also throws here, which leaves the local row in place.
            if (!response.isSuccessful) {
                throw IOException("error network ${response.code()}")
            }
        }
        TideDatabase.getInstance().focusRecordDao().deleteById(id)
        return id
    }

    // Builds pairs of label resource and value for a detail view. A break gives two rows (break
    // duration, start time) and any other record gives three (focus duration, tag label, start
    // time). Durations are converted to whole seconds before formatting.
    override fun toDetailList(context: Context): List<Pair<Int, String>> {
        // The date part is fixed, while the time part follows the pattern TimeFormats picks for
        // the context. The formatter uses the default locale.
        val dateFormat = SimpleDateFormat(
            "yyyy/MM/dd ${TimeFormats.getTimePattern(context)}"
        )

        return if (isRest()) {
            listOf(
                R.string.preference_title_focus_short_break_duration to TimeFormats.formatSecondsMedium(
                    context,
                    actualDuration.convert(TimeUnit.SECONDS)
                ),
                R.string.label_start_time to dateFormat.format(startTime)
            )
        } else {
            // A record without a tag shows the default focus label, not the label of the preset
            // tag.
            listOf(
                R.string.label_focus_mins to TimeFormats.formatSecondsMedium(
                    context,
                    actualDuration.convert(TimeUnit.SECONDS)
                ),
                R.string.label_general_focus_tag to (tag?.let { FocusTagPresets.getTagLabel(it, context) }
                    ?: context.resources.getString(
                        R.string.label_focus_tag_default_focus
                    )),
                R.string.label_start_time to dateFormat.format(startTime)
            )
        }
    }

    // Packs the record into a statistics entry of the focus type, using the same icon and color
    // rules as above. The title is the break label for breaks, and otherwise the tag label or the
    // default focus label. The start time goes in as epoch milliseconds and the duration in
    // seconds.
    override fun toRecordEntity(context: Context): StatisticQuery {
        return StatisticQuery(
            DSActivity.typeFocus,
            recordIcon,
            getRecordIconBg(context),
            if (isRest()) context.resources.getString(R.string.label_break)
            else tag?.let { FocusTagPresets.getTagLabel(it, context) } ?: context.resources.getString(
                R.string.label_focus_tag_default_focus
            ),
            startTime.time,
            actualDuration.convert(TimeUnit.SECONDS),
            this,
            id,
            0L
        )
    }

    // isRest compares the mode against MODE_REST.
    companion object {

        const val MODE_NORMAL = "normal"
        const val MODE_REST = "rest"
        const val MODE_IMMERSIVE = "immersive"

        const val FINISH_NORMAL = "finish"
        const val FINISH_GIVEUP = "giveup"

        @JvmField
        val CREATOR = Creator()
    }

    // Marks the mode and finishType fields. Runtime retention keeps the annotation readable
    // through reflection.
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Mode

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Finish

    // The write order must match the argument order in Creator.createFromParcel exactly, because a
    // parcel is read back by position. Each nullable list and the tag is preceded by a 1/0
    // presence flag. For example, two used scenes write 1, then 2, then each scene's id, start and
    // end.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(remoteId)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(recordedTime)
        requestedDuration.writeToParcel(parcel, 0)
        actualDuration.writeToParcel(parcel, 0)
        parcel.writeString(mode)
        parcel.writeString(finishType)
        parcel.writeFloat(baseScore)
        parcel.writeFloat(negativeScore)
        parcel.writeFloat(positiveScore)
        parcel.writeFloat(score)
        if (usedScenes != null) {
            parcel.writeInt(1)
            parcel.writeInt(usedScenes!!.size)
            usedScenes!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (interruptions != null) {
            parcel.writeInt(1)
            parcel.writeInt(interruptions!!.size)
            interruptions!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        // Booleans are written as 1 or 0 and read back as non-zero checks.
        parcel.writeInt(if(infinity_mode) 1 else 0)
        parcel.writeInt(if(debug) 1 else 0)
        if (tag != null) {
            parcel.writeInt(1)
            tag!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Reads values back in the same sequence that writeToParcel wrote them. id and startTime are
    // asserted non-null because they were written from non-null fields.
    class Creator : Parcelable.Creator<FocusRecord> {
        override fun createFromParcel(parcel: Parcel): FocusRecord {
            return FocusRecord(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                Duration.CREATOR.createFromParcel(parcel),
                Duration.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                if (parcel.readInt() != 0) {
                    // The size read after the presence flag presizes the list and sets how many
                    // scenes are read. A flag of 0 gives null rather than an empty list, which
                    // keeps the distinction made when writing.
                    val arraySize = parcel.readInt()
                    ArrayList<UsedScene>(arraySize).apply {
                        repeat(arraySize) {
                            add(UsedScene.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                if (parcel.readInt() != 0) {
                    val arraySize = parcel.readInt()
                    ArrayList<Interruption>(arraySize).apply {
                        repeat(arraySize) {
                            add(Interruption.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if(parcel.readInt() != 0) FocusTag.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Every slot in the new array starts as null.
         */
        override fun newArray(size: Int): Array<FocusRecord?> {
            return arrayOfNulls(size)
        }
    }

    // One scene used during the record, with start and end values and an id that may be null. Its
    // three fields are parceled in declaration order.
    data class UsedScene(
        val id: String?,
        var start: Long,
        var end: Long
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeLong(start)
            parcel.writeLong(end)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<UsedScene> {
            override fun createFromParcel(parcel: Parcel): UsedScene {
                return UsedScene(
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UsedScene?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    // One interruption span. Its two longs are parceled and read back start first, then end.
    data class Interruption(
        var start: Long,
        var end: Long
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(start)
            parcel.writeLong(end)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Interruption> {
            override fun createFromParcel(parcel: Parcel): Interruption {
                return Interruption(
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Interruption?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }
}

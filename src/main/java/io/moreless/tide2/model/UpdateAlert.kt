/*
 * Describes an update prompt decoded from JSON by Moshi: which versions, regions, channels and
 * networks it targets, whether it is forced, a show limit, a minimum interval and localized texts.
 * It is Parcelable so it can be passed between Android components. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, with Duration and Content each writing
 * and reading themselves inline. content(context) picks one localized Content from the map.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.R
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.model.time.Duration
import java.util.Locale

data class UpdateAlert(
    @field:Json(name = "versions")
    val versions: List<String>,
    @field:Json(name = "regions")
    val regions: List<String>,
    @field:Json(name = "channels")
    val channels: List<String>,
    @field:Json(name = "force")
    val force: Boolean,
    @field:Json(name = "max_count")
    val maxCount: Int,
    @field:Json(name = "min_interval")
    @field:IntSecDuration
    val minInterval: Duration,
    @field:Json(name = "network")
    val network: List<String>,
    @field:Json(name = "content")
    val contents: Map<String, Content>?
) : Parcelable {

    data class Content(
        val title: String?,
        val subtitle: String?,
        val url: String?
    ) : Parcelable {
        /**
         * Reads the three strings in the same order writeToParcel writes them, so null values
         * survive the round trip.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        /**
         * True only if the title or the subtitle has visible text; a url alone does not count. For
         * example, a null title with a subtitle of " " gives false.
         */
        val valid: Boolean
            get() = !title.isNullOrBlank() || !subtitle.isNullOrBlank()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Content> {
                override fun createFromParcel(parcel: Parcel): Content {
                    return Content(parcel)
                }

                override fun newArray(size: Int): Array<Content?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The `!!` on each list holds because writeToParcel always writes the non-null list fields.
     * force travels as 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        Duration.CREATOR.createFromParcel(parcel),
        parcel.createStringArrayList()!!,
        if (parcel.readInt() != 0) {
            mutableMapOf<String, Content>().also { map ->
                var size = parcel.readInt()
                // A stored size of 0 gives an empty map, not null.
                while (size != 0) {
                    map[parcel.readString()!!] = Content.CREATOR.createFromParcel(parcel)
                    --size
                }
            }
        } else null
    )


    /**
     * Picks the content matching one of the app's languages, falling back to English, then to any entry.
     */
    fun content(context: Context): Content? {
        contents ?: return null
        // Both the language tags and the map keys are lowercased, so a key "EN" matches a tag
        // "en".
        val localeTags = context.resources.getStringArray(R.array.value_languages_key_iso639).map {
            it.lowercase(Locale.getDefault())
        }
        // The first entry in map order whose key matches any tag wins. Otherwise the exact key
        // "en" is used, then the first value. An empty map gives null.
        return contents.entries.find { localeTags.contains(it.key.lowercase(Locale.getDefault())) }?.value
            ?: contents["en"]
            ?: contents.values.firstOrNull()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(versions)
        parcel.writeStringList(regions)
        parcel.writeStringList(channels)
        parcel.writeInt(if (force) 1 else 0)
        parcel.writeInt(maxCount)
        // Written at the same position where the constructor calls Duration.CREATOR.
        minInterval.writeToParcel(parcel, 0)
        parcel.writeStringList(network)
        // A null map writes only the 0 flag.
        contents?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.entries.forEach { entry ->
                parcel.writeString(entry.key)
                entry.value.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateAlert> {
            override fun createFromParcel(parcel: Parcel): UpdateAlert {
                return UpdateAlert(parcel)
            }

            override fun newArray(size: Int): Array<UpdateAlert?> {
                return arrayOfNulls(size)
            }
        }
    }
}

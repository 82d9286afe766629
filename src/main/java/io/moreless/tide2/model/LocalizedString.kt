/*
 * Models display text that comes from a per-language map, a string resource, fixed text or a
 * colored blank placeholder, and lets each form travel between Android components as a Parcelable.
 * Each subtype writes its fields in writeToParcel and reads them back in the same order in its
 * CREATOR. Rendering goes through toString(context), which text(context) calls by default, while
 * the placeholder and static subtypes override text to return spans. The base class adds
 * context-free helpers that resolve through the application context.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.ui.spacing.SpacerSpan

sealed class LocalizedString : Parcelable {

    /**
     * Holds translations keyed by language code; isValid and toString match keys
     * case-insensitively, but get needs the exact key.
     */
    data class Map(
            val map: kotlin.collections.Map<String, String>
    ) : LocalizedString() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Map> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): Map {
                    // Reads the count that writeToParcel wrote first, then that many key/value
                    // pairs; a count of zero or less gives an empty map.
                    val size = parcel.readInt()
                    // A LinkedHashMap keeps the parcel order, which toString relies on when it
                    // takes the first supported entry.
                    val map = LinkedHashMap<String?, String?>(size)

                    for (i in size downTo 1) {
                        map.put(parcel.readString(), parcel.readString())
                    }

                    return Map(
                            map = map as kotlin.collections.Map<String, String>
                    )
                }

                override fun newArray(size: Int): Array<Map?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Valid only when the supported-language list is non-empty and one of those languages has
         * a non-blank value: with "en" listed, {"EN":"Hi"} is valid and {"en":" "} is not.
         */
        override fun isValid(): Boolean {
            val languages = TideApplication.appContext
                    .resources
                    .getStringArray(R.array.value_languages_key_iso639)
                    .map { it.toLowerCase() }

            return !languages
                    .isEmpty()
                    && languages
                    .any {
                        // Keys are lowercased so that mixed-case keys still match the lowercased
                        // language list.
                        map
                                .mapKeys { it.key.toLowerCase() }
                                .get(it)
                                ?.isNotBlank() == true
                    }
        }

        /**
         * Only the first supported entry is tried: with "fr" supported, {"fr":" ","en":"Hi"} gives
         * "Hi" through the English step, and that step needs the exact key "en".
         */
        override fun toString(context: Context): String {
            val languages = context
                    .resources
                    .getStringArray(R.array.value_languages_key_iso639)
                    .map { it.toLowerCase() }

            // The first entry whose key is a supported language wins, then English, then the first value
            return map
                    .entries
                    .firstOrNull { languages.contains(it.key.toLowerCase()) }
                    ?.value
                    ?.takeIf(String::isNotBlank)
                    ?: map
                            .get("en")
                            ?.takeIf(String::isNotBlank)
                    ?: map
                            .values
                            .firstOrNull()
                            ?.takeIf(String::isNotBlank)
                    ?: ""
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The size must come before the pairs because createFromParcel uses it to know how
            // many strings to read.
            dest.writeInt(map.size)
            map.forEach { key, value ->
                dest.writeString(key)
                dest.writeString(value)
            }
        }
    }

    /**
     * Stores only the id, so the text is resolved against the context passed at render time and
     * follows that context's locale.
     */
    data class Resource(
            @StringRes
            val resId: Int
    ) : LocalizedString() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Resource> {
                override fun createFromParcel(parcel: Parcel): Resource {
                    return Resource(parcel.readInt())
                }

                override fun newArray(size: Int): Array<Resource?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun toString(context: Context): String {
            return context.getString(resId)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(resId)
        }
    }

    object Empty : LocalizedString() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Empty?> {
            override fun createFromParcel(parcel: Parcel): Empty? {
                // Gives the singleton only when the marker read is non-zero and null otherwise,
                // which is why the creator is typed Empty?.
                return Empty.takeIf { parcel.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString(context: Context): String {
            return ""
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Reserves space for a number of text lines, fractions allowed, in a color that is resolved
     * only when text is built.
     */
    data class Placeholder(
            val lines: Float,
            @ColorRes
            val colorRes: Int
    ) : LocalizedString() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Placeholder> = object : Parcelable.Creator<Placeholder> {
                override fun createFromParcel(parcel: Parcel): Placeholder {
                    return Placeholder(
                            lines = parcel.readFloat(),
                            colorRes = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<Placeholder?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun text(context: Context): CharSequence {
            return SpacerSpan.Companion.createSpaces(
                    lines,
                    ContextCompat.getColor(context, colorRes)
            )
        }

        /**
         * The plain string is empty; analyzeString and textEqual go through text(), so they see
         * the spacer's string form instead.
         */
        override fun toString(context: Context): String {
            return ""
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(lines)
            dest.writeInt(colorRes)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class PlaceholderChars(
            val chars: Int,
            @ColorRes
            val colorRes: Int
    ) : LocalizedString() {
        companion object CREATOR : Parcelable.Creator<PlaceholderChars> {
            override fun createFromParcel(parcel: Parcel): PlaceholderChars {
                return PlaceholderChars(
                        chars = parcel.readInt(),
                        colorRes = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PlaceholderChars?> {
                return arrayOfNulls(size)
            }
        }

        override fun text(context: Context): CharSequence {
            return SpacerSpan.Companion.createSizedSpace(
                    chars,
                    ContextCompat.getColor(context, colorRes)
            )
        }

        /**
         * Unlike Placeholder, the plain string is the spacer's own string form.
         */
        override fun toString(context: Context): String {
            return text(context).toString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(chars)
            dest.writeInt(colorRes)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class Static(
            val value: CharSequence
    ) : LocalizedString() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Static> {
                override fun createFromParcel(parcel: Parcel): Static {
                    // TextUtils reads back the characters along with the parcelable spans it
                    // wrote, so styled text survives the round trip.
                    return Static(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Static?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun text(context: Context): CharSequence {
            return value
        }

        override fun toString(context: Context): String {
            return value.toString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            TextUtils.writeToParcel(value, dest, 0)
        }
    }

    /**
     * Defaults to the application context, so that analyzeString and textEqual can render without
     * a context.
     */
    open fun text(
            context: Context = TideApplication.appContext
    ): CharSequence {
        return toString(context)
    }

    /**
     * Map takes Simplified Chinese through get and its fallbacks; every other subtype gives its
     * rendered text.
     */
    fun analyzeString(): String {
        return when (this) {
            is Map -> get("zh-Hans")
            else -> text().toString()
        }
    }

    /**
     * Only Map answers; other subtypes give "". Empty values are dropped, then the exact key, "en"
     * and the first remaining value are tried, so {"zh-Hans":"","en":"Tide"}["zh-Hans"] gives
     * "Tide"; whitespace-only values still count here.
     */
    operator fun get(lang: String): String {
        return when (this) {
            is Map -> map
                    .mapValues { it.value.takeIf(String::isNotEmpty) }
                    .filterNot { it.value.isNullOrEmpty() }.run {
                        get(lang)
                                ?: get("en")
                                ?: values.firstOrNull()
                    }
            else -> ""
        }.orEmpty()
    }

    abstract fun toString(context: Context): String

    /**
     * Every subtype except Map, which overrides isValid, reports valid.
     */
    private val isValid = true

    open fun isValid() = isValid

    /**
     * Compares rendered strings through the application context; a null other is never equal.
     */
    fun textEqual(other: LocalizedString?): Boolean {
        return text().toString() == other?.text()?.toString()
    }
}

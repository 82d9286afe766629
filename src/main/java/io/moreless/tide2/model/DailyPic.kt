/*
 * Models one day's picture as parsed by Moshi: per-language quote content, an optional watermark
 * and a like count. It also travels between Android components as a Parcelable. content() picks
 * one language entry using the app's language preference and the language list in resources. Live
 * like data is attached later through the transient state field, which latestLikeCount and liked
 * prefer over the parsed values. Nested Content and Watermark objects write into the same parcel,
 * so each reader must consume fields in exactly the order its writer emits them.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.R
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.DateHelper
import prefs.delegate.read
import java.util.Date

data class DailyPic(
  @field:Json(name = "date") val date: String,
  @field:Json(name = "content") val content: Map<String, Content>,
  @field:Json(name = "pic_url") val picUrl: String?,
  @field:IntSecTimestamp @field:Json(name = "updated_at") val updatedAt: Date?,
  @field:Json(name = "like_count") val likeCount: Long,
  @field:Json(name = "watermark") val watermark: Watermark?
) : Parcelable {

  /**
   * Moshi skips transient fields, and writeToParcel never writes this one or state, so both reset
   * to their defaults after a parcel round-trip.
   */
  @Transient
  var placeholder: Boolean = false

  @Transient
  var state: DailyPicState? = null

  // Prefers the entry in the language the user chose in the app, then the first entry in a
  // supported language, then English, then any entry.
  fun content(context: Context): Content {
    val locales = context.resources.getStringArray(R.array.value_languages_key_iso639)
      .map { it.toLowerCase() }
    // This is null when no language is chosen, and a null never equals a lowercased key, so the
    // search falls through to the supported-locale match.
    val chosen = SharedPreferencesHolder.getPreferences(context).read(AppPreferences.INSTANCE.language)
      ?.toLanguageTag()?.toLowerCase()

    val firstKey = content.keys.firstOrNull { it.toLowerCase() == chosen } ?: content.entries.firstOrNull {
      locales.contains(it.key.toLowerCase())
    }?.key
    // For example, with keys "zh-cn" and "fr" and nothing chosen or supported, firstKey is null.
    // "en" is then missing, so the first value, "zh-cn", is used.
    val first = content[firstKey ?: "en"] ?: content.values.firstOrNull()
    // An empty content map leaves first null and makes this throw.
    return first!!
  }

  /**
   * A negative count in state counts as unknown, so a state count of -1 falls back to the parsed
   * likeCount.
   */
  val latestLikeCount: Long
    get() = state?.takeIf { it.likeCount >= 0 }?.likeCount ?: likeCount

  /**
   * This is false until a state is attached.
   */
  val liked: Boolean
    get() = state?.liked ?: false

  /**
   * The date is parsed again on every access; nothing is cached.
   */
  val parsedDate: Date
    get() = DateHelper.parseIsoDate(date)

  val validWatermark: Watermark?
    get() = watermark?.takeIf { it.isValid }

  data class Content(
    @field:Json(name = "author") val author: StyledString,
    @field:Json(name = "author_title") val authorTitle: StyledString?,
    @field:Json(name = "festival") val festival: StyledString?,
    @field:Json(name = "festival_icon") val festivalIcon: String? = null,
    @field:Json(name = "festival_link") val festivalLink: String? = null,
    @field:Json(name = "quote") val quote: StyledString
  ) : Parcelable {

    /**
     * For example, title "Poet" and author "Li" go through the separator string resource. An empty
     * title yields just the author, and a null title or author text is treated as absent.
     */
    fun displayTitle(context: Context): String {
      val title = authorTitle?.text
      val authorText = author.text ?: ""

      return when {
        title != null -> {
          when {
            title.isEmpty() -> authorText
            authorText.isEmpty() -> title
            else -> context.getString(R.string.daily_author_separator, title, authorText)
          }
        }
        else -> authorText
      }
    }

    /**
     * This is null when the festival or its text is null or empty, so callers can test a single
     * value.
     */
    val validFestival: StyledString?
      get() = festival?.takeIf { !it.text.isNullOrEmpty() }

    /**
     * The read order must mirror writeToParcel: author, a flag and optional title, a flag and
     * optional festival, icon, link, then quote.
     */
    private constructor(parcel: Parcel) : this(
      StyledString.CREATOR.createFromParcel(parcel),
      if (parcel.readInt() != 0) StyledString.CREATOR.createFromParcel(parcel) else null,
      if (parcel.readInt() != 0) StyledString.CREATOR.createFromParcel(parcel) else null,
      parcel.readString(),
      parcel.readString(),
      StyledString.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      author.writeToParcel(parcel, 0)
      // The 1/0 flag lets the reader know whether a StyledString follows.
      if (authorTitle != null) {
        parcel.writeInt(1)
        authorTitle.writeToParcel(parcel, 0)
      } else {
        parcel.writeInt(0)
      }
      if (festival != null) {
        parcel.writeInt(1)
        festival.writeToParcel(parcel, 0)
      } else {
        parcel.writeInt(0)
      }
      // Parcel strings may be null, so these need no flag.
      parcel.writeString(festivalIcon)
      parcel.writeString(festivalLink)
      quote.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<Content> {
      override fun createFromParcel(parcel: Parcel): Content {
        return Content(parcel)
      }

      override fun newArray(size: Int): Array<Content?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class Watermark(
    @field:Json(name = "url") val url: String,
    @field:Json(name = "width") val width: Int,
    @field:Json(name = "height") val height: Int
  ) : Parcelable {

    /**
     * A watermark counts only with a non-empty url and both sizes positive.
     */
    val isValid: Boolean
      get() = url.isNotEmpty() && width > 0 && height > 0

    /**
     * The url is read non-null because writeToParcel always writes it from a non-null String.
     */
    private constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readInt()
    )

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(url)
      parcel.writeInt(width)
      parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<Watermark> {
      override fun createFromParcel(parcel: Parcel): Watermark {
        return Watermark(parcel)
      }

      override fun newArray(size: Int): Array<Watermark?> {
        return arrayOfNulls(size)
      }
    }
  }

  enum class WatermarkPosition {
    TOP,
    BOTTOM
  }

  /**
   * Fields are read in writeToParcel's order: the content map comes as a count followed by that
   * many key and Content pairs.
   */
  private constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    mutableMapOf<String, Content>().also { map ->
      val count = parcel.readInt()
      repeat(count) {
        map[parcel.readString()!!] = Content.createFromParcel(parcel)
      }
    },
    parcel.readString(),
    parcel.readSerializable() as Date?,
    parcel.readLong(),
    if (parcel.readInt() != 0) {
      Watermark.createFromParcel(parcel)
    } else {
      null
    }
  )

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(date)
    parcel.writeInt(content.size)
    // Each language key is written just before its Content, matching the paired reads in the
    // constructor.
    content.forEach { (lang, c) ->
      parcel.writeString(lang)
      c.writeToParcel(parcel, 0)
    }
    parcel.writeString(picUrl)
    // Date is Serializable, and a null updatedAt is written and read back as null.
    parcel.writeSerializable(updatedAt)
    parcel.writeLong(likeCount)

    val temp = watermark
    if (temp != null) {
      parcel.writeInt(1)
      temp.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
  }

  companion object CREATOR : Parcelable.Creator<DailyPic> {
    override fun createFromParcel(parcel: Parcel): DailyPic {
      return DailyPic(parcel)
    }

    override fun newArray(size: Int): Array<DailyPic?> {
      return arrayOfNulls(size)
    }
  }
}

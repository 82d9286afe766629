/*
 * Carries a text with its colors, font size and line spacing, mapped from snake_case JSON keys by
 * Moshi and passed between Android components as a Parcelable. The creator reads four ints and a
 * string in the same order that writeToParcel writes them, so both must change together.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.annotation.RgbaColor
import com.squareup.moshi.Json

data class StyledString(
  @RgbaColor @field:Json(name = "color") var color: Int = 0,
  @RgbaColor @field:Json(name = "background_color") var backgroundColor: Int = 0,
  @field:Json(name = "font_size") var fontSize: Int = 0,
  @field:Json(name = "line_spacing") var lineSpacing: Int = 0,
  @field:Json(name = "text") var text: String?
) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<StyledString> = object : Parcelable.Creator<StyledString> {
      override fun createFromParcel(source: Parcel) = StyledString(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()
      )

      override fun newArray(size: Int) = arrayOfNulls<StyledString?>(size)
    }
  }

  override fun describeContents() = 0

  /**
   * The field order here is the parcel format, and a null text is written as a null string.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
    writeInt(color)
    writeInt(backgroundColor)
    writeInt(fontSize)
    writeInt(lineSpacing)
    writeString(text)
  }
}

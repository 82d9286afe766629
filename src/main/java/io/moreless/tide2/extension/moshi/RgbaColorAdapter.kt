/*
 * Moshi adapter that maps colors between Android color ints and comma-separated "r,g,b,a" strings,
 * both singly and as arrays. Both directions go through toRgbaString and parseRgbaString, and
 * alpha is written as a fraction of 255 with two decimals. Parsing never throws on bad text: wrong
 * part counts or unreadable numbers yield 0.
 */
package io.moreless.tide2.extension.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import io.moreless.tide2.annotation.RgbaColor
import java.io.IOException
import java.util.LinkedList
import java.util.Locale

object RgbaColorAdapter {

    private fun toRgbaString(color: Int): String {
        // An alpha of 110 becomes 110/255 = 0.4314, written as "0.43"; Locale.US keeps the decimal
        // point a dot, which the comma split on reading relies on.
        val alpha = String.format(Locale.US, "%.2f", Color.alpha(color).toFloat() / 255)
        val r = Color.red(color).toString()
        val g = Color.green(color).toString()
        val b = Color.blue(color).toString()
        return "$r,$g,$b,$alpha"
    }

    private fun parseRgbaString(value: String): Int {
        val parts = value.split(",").map { it.trim() }
        return try {
            when (parts.size) {
                3 -> // RGB
                    Color.rgb(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                // The fraction is scaled back and truncated, so "0.43" gives 109, one below the
                // 110 that produced it.
                4 -> // RGBA
                    Color.argb(
                        (parts[3].toFloat() * 255).toInt(),
                        parts[0].toInt(),
                        parts[1].toInt(),
                        parts[2].toInt()
                    )
                else -> 0
            }
        } catch (e: Exception) {
            // Any number parse failure also gives 0, as do part counts other than three or four.
            0
        }
    }

    /**
     * Parse RGB / RGBA strings to color int.
     * E.g. "255,0,0,0.43" to @ColorInt
     */
    @FromJson
    @RgbaColor
    fun fromJson(value: String?): Int {
        // A null or empty string also maps to 0.
        return if (value.isNullOrEmpty()) 0 else parseRgbaString(value)
    }

    /**
     * Convert color int to RGBA string.
     * E.g. @ColorInt to "255,0,0,0.43"
     */
    @ToJson
    fun toJson(@RgbaColor color: Int): String {
        return toRgbaString(color)
    }

    /**
     * Convert color int array to RGBA string array.
     * E.g. @ColorInt IntArray to List<String>
     */
    @ToJson
    @Throws(IOException::class)
    fun toJson(writer: JsonWriter, @RgbaColor colors: IntArray?) {
        // A null array is written as JSON null and read back as null by the reader overload below.
        if (colors == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        colors.forEach { color ->
            writer.value(toRgbaString(color))
        }
        writer.endArray()
    }

    /**
     * Parse RGBA string array to color int array.
     * E.g. List<String> to @ColorInt IntArray
     */
    @FromJson
    @RgbaColor
    @Throws(IOException::class)
    fun fromJson(reader: JsonReader): IntArray? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Any>()
            null
        } else {
            val arr = LinkedList<Int>().apply {
                reader.beginArray()
                while (reader.hasNext()) {
                    // Each element is parsed on its own, so an unreadable entry becomes 0 while
                    // the array keeps its length.
                    add(parseRgbaString(reader.nextString()))
                }
                reader.endArray()
            }
            arr.toIntArray()
        }
    }
}

/*
 * Models one ad banner as parsed by Moshi: an id, a style, a row position and a map of content
 * keyed by language code. pickContent and hasContentForLocale both match those keys against the
 * app's supported-language array, ignoring case. equals compares only the single content entry
 * pickContent chooses, while hashCode hashes the whole map.
 */
package ad.banner

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import com.squareup.moshi.Json

class ADBanner {
    @Json(name = "id")
    var id: String? = null
        private set

    @Json(name = "style")
    private var style: String? = null

    @field:Json(name = "row_position")
    var rowPosition: Int = 0
        private set

    @Json(name = "content")
    var content: Map<String, AdBannerContent>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (other !is ADBanner) return false
        // Both banners must have non-null content, since each side is unwrapped with !! before
        // picking.
        return id == other.id && style == other.style && rowPosition == other.rowPosition
                && this.pickContent(content!!) == other.pickContent(other.content!!)
    }

    /**
     * Picks the first entry whose key is a supported language, then "en", then the first value.
     * For example, keys {"ZH", "en"} with "zh" supported give the ZH entry. An empty map throws
     * from first().
     */
    private fun pickContent(map: Map<String, AdBannerContent>): AdBannerContent {
        val supportedLanguages = TideApplication.appContext.resources.getStringArray(R.array.value_languages_key_iso639).map { it.toLowerCase() }
        return map.entries.find { supportedLanguages.contains(it.key.toLowerCase()) }?.value
                ?: map["en"]
                ?: map.values.first()
    }

    /**
     * True only if some supported-language entry also passes isValid; an "en" fallback alone does
     * not count unless "en" is itself in the array.
     */
    fun hasContentForLocale(): Boolean {
        val supportedLanguages = TideApplication.appContext.resources.getStringArray(R.array.value_languages_key_iso639).map { it.toLowerCase() }
        return content!!.any { it.key.toLowerCase() in supportedLanguages && it.value.isValid() }
    }

    fun isFullStyle() = "full" == style

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (style?.hashCode() ?: 0)
        result = 31 * result + rowPosition
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ADBanner(id=$id, style=$style, rowPosition=$rowPosition, content=$content)"
    }


}

package io.moreless.tide2.helper

import android.content.Context

import io.moreless.tide2.R
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.isNetworkUrl
import prefs.delegate.read

import java.util.Locale

/**
 * Get pic's content in user configured language.
 * Returns `en` as fallback;
 * Returns the first result for fallback, if `en` not available.
 *
 * For configured languages, see `R.array.value_languages_key_iso639`.
 */
fun DailyPic.pickContent(context: Context): DailyPic.Content {
    // Both sides are lowercased with the default locale, so a configured key matches a content key
    // that differs only in case.
    val languages = context.resources.getStringArray(R.array.value_languages_key_iso639)
        .map { it.lowercase(Locale.getDefault()) }

    // The language the user chose in the app wins; otherwise the first content entry whose key is
    // any configured language, in the content map's order, not the array's.
    val chosen = SharedPreferencesHolder.getPreferences(context).read(AppPreferences.INSTANCE.language)
        ?.toLanguageTag()?.lowercase(Locale.getDefault())
    return content.entries.firstOrNull { it.key.lowercase(Locale.getDefault()) == chosen }?.value
        ?: content.entries.firstOrNull {
            languages.contains(it.key.lowercase(Locale.getDefault()))
    }?.value
        ?: content.get("en")
        ?: content.values.firstOrNull()!!
}

/**
 * Get Thumbnail pic url.
 */

inline fun DailyPic.getThumbnailUrl(width: Int, height: Int) =
    "$picUrl?imageView2/2/w/$width/h/$height/q/85/format/webp"

/**
 * Get sized pic url. Recommended to use this over just directly picUrl.
 * Not recommended for small image such as thumbnails(you should use `getThumbnailUrl()` instead).
 *
 * ************************************************
 *
 * 根据传入的长宽, 返回自适应大小的图像URL. 同时, 除非极特殊情况下, 要使用此方法作为图像获取
 * (不建议用于获取缩略图, 那应该使用 `getThumbnailUrl()`).
 *
 * @param width expected width size
 * @param height expected height size
 */
fun DailyPic.getSizedPicUrl(width: Int, height: Int, format: String? = "webp") = when {
    // A size of zero or below is a hard error in debug builds; release builds log it with a stack
    // trace and fall back to the unsized URL.
    width <= 0 || height <= 0 ->
        if (MarketChannel.INSTANCE.isDebugBuild()) {
            throw IllegalArgumentException("Width or height below 0!")
        } else {
            TideLog.debug(message = "Getting large pic URL without size is strongly discouraged!", throwable = Exception())
            picUrl
        }
    // Non-network URLs, such as local files, are returned unchanged because the resize query only
    // applies to remote images.
    !picUrl.isNetworkUrl -> picUrl
    else -> "$picUrl?imageView2/1/w/$width/h/$height/q/99/format/$format"
}

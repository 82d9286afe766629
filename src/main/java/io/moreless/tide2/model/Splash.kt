/*
 * Describes a splash screen entry as read from JSON: its image resource, a show window, a local
 * cron schedule, show duration and minimum interval, a show limit, skip and VIP flags, a link, and
 * targeting by region, app version and Android channel. The IntSecTimestamp, FloatSecDuration and
 * RgbaColor qualifiers pick dedicated Moshi adapters that turn integer seconds into Date, float
 * seconds into Duration, and the colour value into an Int. Nested types mirror the nested JSON
 * objects for the image resource and the version lists.
 */
package io.moreless.tide2.model

import io.moreless.tide2.annotation.FloatSecDuration
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.model.time.Duration

import java.util.Date

import com.squareup.moshi.Json

/**
 * Each field is mapped to its snake_case JSON key through Json, so Kotlin property names can
 * change without affecting the wire format.
 */
data class Splash(@field:Json(name = "id")
                  val id: String?,
                  @field:Json(name = "resource")
                  val resource: Resource?,
                  @field:IntSecTimestamp
                  @field:Json(name = "start_time")
                  val startTime: Date?,
                  @field:IntSecTimestamp
                  @field:Json(name = "end_time")
                  val endTime: Date?,
                  @field:Json(name = "cron_local")
                  val cronLocal: CronExpression?,
                  @field:FloatSecDuration
                  @field:Json(name = "show_duration")
                  val showDuration: Duration?,
                  @field:Json(name = "max_show_count")
                  val maxShowCount: Int,
                  @field:FloatSecDuration
                  @field:Json(name = "min_interval")
                  val minInterval: Duration?,
                  @field:Json(name = "can_skip")
                  val canSkip: Boolean,
                  @field:Json(name = "vip_visible")
                  val vipVisible: Boolean,
                  @field:Json(name = "link")
                  val link: String?,
                  @field:Json(name = "regions")
                  val regions: List<String>?,
                  @field:Json(name = "versions")
                  val versions: Versions?,
                  @field:Json(name = "android_channel")
                  val androidChannel: List<String>?) {
    /**
     * Null when versions is null; otherwise the android list, which may itself be null.
     */
    val androidVersions
        get() = versions?.let { version ->
            version.android
        }

    data class Resource(@field:Json(name = "image")
                        val image: ImageResource?)

    /**
     * background_color is decoded by the adapter chosen through RgbaColor into a non-null Int,
     * while background and layers stay nullable.
     */
    data class ImageResource(@field:Json(name = "background")
                             val background: Image?,
                             @field:RgbaColor
                             @field:Json(name = "background_color")
                             val backgroundColor: Int,
                             @field:Json(name = "layers")
                             val layers: List<Image>?)

    /**
     * alignment is kept as the raw string; this type does no parsing of it.
     */
    data class Image(@field:Json(name = "url")
                     val url: String?,
                     @field:Json(name = "alignment")
                     val alignment: String?)

    data class Versions(@field:Json(name = "android")
                        val android: List<String>?)
}

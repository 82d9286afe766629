package io.moreless.tide2.model

import io.moreless.tide2.annotation.FloatSecDuration
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.model.time.Duration

import java.util.Date

import lll.lIl.I.llI_2

/**
 * Each field is mapped to its snake_case JSON key through llI_2, so Kotlin property names can
 * change without affecting the wire format.
 */
data class Splash(@field:llI_2(name = "id")
                  val id: String?,
                  @field:llI_2(name = "resource")
                  val resource: Resource?,
                  @field:IntSecTimestamp
                  @field:llI_2(name = "start_time")
                  val startTime: Date?,
                  @field:IntSecTimestamp
                  @field:llI_2(name = "end_time")
                  val endTime: Date?,
                  @field:llI_2(name = "cron_local")
                  val cronLocal: CronExpression?,
                  @field:FloatSecDuration
                  @field:llI_2(name = "show_duration")
                  val showDuration: Duration?,
                  @field:llI_2(name = "max_show_count")
                  val maxShowCount: Int,
                  @field:FloatSecDuration
                  @field:llI_2(name = "min_interval")
                  val minInterval: Duration?,
                  @field:llI_2(name = "can_skip")
                  val canSkip: Boolean,
                  @field:llI_2(name = "vip_visible")
                  val vipVisible: Boolean,
                  @field:llI_2(name = "link")
                  val link: String?,
                  @field:llI_2(name = "regions")
                  val regions: List<String>?,
                  @field:llI_2(name = "versions")
                  val versions: Versions?,
                  @field:llI_2(name = "android_channel")
                  val androidChannel: List<String>?) {
    /**
     * Null when either versions or its android list is absent, so callers must treat a missing
     * list separately from an empty one.
     */
    val androidVersions
        get() = versions?.let { version ->
            version.android
        }

    data class Resource(@field:llI_2(name = "image")
                        val image: ImageResource?)

    data class ImageResource(@field:llI_2(name = "background")
                             val background: Image?,
                             @field:RgbaColor
                             @field:llI_2(name = "background_color")
                             val backgroundColor: Int,
                             @field:llI_2(name = "layers")
                             val layers: List<Image>?)

    data class Image(@field:llI_2(name = "url")
                     val url: String?,
                     @field:llI_2(name = "alignment")
                     val alignment: String?)

    data class Versions(@field:llI_2(name = "android")
                        val android: List<String>?)
}

/*
 * Holds the story_url and bgm_url JSON fields; bgmUrl has a Kotlin default of null.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class SleepStoryUrlResponse(
        @field:Json(name = "story_url") val url: String?,
        @field:Json(name = "bgm_url") val bgmUrl: String? = null
)

/*
 * Gathers a feedback report for Moshi to serialise: platform, app and device details, user id and
 * email, message text, uploaded image keys, preferences, log file and extra data. Every field is
 * nullable.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class FeedbackReqBody(
    @field:Json(name = "platform") val platform: String?,
    @field:Json(name = "app_name") val appName: String?,
    @field:Json(name = "app_version") val appVersion: String?,
    @field:Json(name = "system") val system: String?,
    @field:Json(name = "device") val device: String?,
    @field:Json(name = "user_id") val userId: String?,
    @field:Json(name = "email") val email: String?,
    @field:Json(name = "content") val content: String?,
    @field:Json(name = "images_key") val imageKeys: List<String>?,
    @field:Json(name = "preferences") val preferences: String?,
    @field:Json(name = "log_file") val zipfile: String?,
    @field:Json(name = "extra_data") val extraData: String?
)

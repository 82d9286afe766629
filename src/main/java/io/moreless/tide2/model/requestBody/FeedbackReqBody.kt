package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Feedback body. Property names differ from wire keys: imageKeys goes out as images_key and
 * zipfile as log_file. Every field is nullable.
 */
data class FeedbackReqBody(
    @field:llI_2(name = "platform") val platform: String?,
    @field:llI_2(name = "app_name") val appName: String?,
    @field:llI_2(name = "app_version") val appVersion: String?,
    @field:llI_2(name = "system") val system: String?,
    @field:llI_2(name = "device") val device: String?,
    @field:llI_2(name = "user_id") val userId: String?,
    @field:llI_2(name = "email") val email: String?,
    @field:llI_2(name = "content") val content: String?,
    @field:llI_2(name = "images_key") val imageKeys: List<String>?,
    @field:llI_2(name = "preferences") val preferences: String?,
    @field:llI_2(name = "log_file") val zipfile: String?,
    @field:llI_2(name = "extra_data") val extraData: String?
)

/*
 * Wraps the nickname string under the single JSON key nickname.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class ModifyNicknameReqBody(
    @field:Json(name = "nickname") val nickname: String?
)

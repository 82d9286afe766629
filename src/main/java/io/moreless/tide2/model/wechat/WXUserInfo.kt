package io.moreless.tide2.model.wechat

import com.squareup.moshi.Json

/**
 * Fields map to WeChat's lowercase JSON keys through Json, so headImgUrl and unionId read
 * "headimgurl" and "unionid". Every string may be null, and sex falls back to 0 when built without
 * it.
 */
data class WXUserInfo(
        @field:Json(name = "openid") val openid: String?,
        @field:Json(name = "nickname") val nickname: String?,
        @field:Json(name = "sex") val sex: Int = 0,
        @field:Json(name = "language") val language: String?,
        @field:Json(name = "city") val city: String?,
        @field:Json(name = "province") val province: String?,
        @field:Json(name = "country") val country: String?,
        @field:Json(name = "headimgurl") val headImgUrl: String?,
        @field:Json(name = "unionid") val unionId: String?
)

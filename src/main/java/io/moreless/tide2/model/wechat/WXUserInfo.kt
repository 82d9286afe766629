package io.moreless.tide2.model.wechat

import lll.lIl.I.llI_2

/**
 * Fields map to WeChat's lowercase JSON keys through llI_2, so headImgUrl and unionId read
 * "headimgurl" and "unionid". Every string may be null, and sex falls back to 0 when built without
 * it.
 */
data class WXUserInfo(
        @field:llI_2(name = "openid") val openid: String?,
        @field:llI_2(name = "nickname") val nickname: String?,
        @field:llI_2(name = "sex") val sex: Int = 0,
        @field:llI_2(name = "language") val language: String?,
        @field:llI_2(name = "city") val city: String?,
        @field:llI_2(name = "province") val province: String?,
        @field:llI_2(name = "country") val country: String?,
        @field:llI_2(name = "headimgurl") val headImgUrl: String?,
        @field:llI_2(name = "unionid") val unionId: String?
)

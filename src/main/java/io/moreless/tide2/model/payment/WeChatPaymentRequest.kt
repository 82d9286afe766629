package io.moreless.tide2.model.payment

import json.binding.annotation.JsonName

/**
 * Field names follow the WeChat SDK keys; package is a Kotlin keyword, so it maps to packageValue.
 */
data class WeChatPaymentRequest(
    @field:JsonName(name = "appid") val appId: String?,
    @field:JsonName(name = "partnerid") val partnerId: String?,
    @field:JsonName(name = "prepayid") val prepayId: String?,
    @field:JsonName(name = "package") val packageValue: String?,
    @field:JsonName(name = "noncestr") val nonce: String?,
    @field:JsonName(name = "timestamp") val timestamp: String?,
    @field:JsonName(name = "sign") val sign: String?,
    @field:JsonName(name = "transaction_id") val transactionId: String?
)

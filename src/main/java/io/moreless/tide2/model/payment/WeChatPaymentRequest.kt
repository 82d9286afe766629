/*
 * Holds the fields of a WeChat Pay app payment request, mapped by Moshi from the lowercase JSON
 * keys. The package key becomes packageValue because package is a Kotlin keyword.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

data class WeChatPaymentRequest(
    @field:Json(name = "appid") val appId: String?,
    @field:Json(name = "partnerid") val partnerId: String?,
    @field:Json(name = "prepayid") val prepayId: String?,
    @field:Json(name = "package") val packageValue: String?,
    @field:Json(name = "noncestr") val nonce: String?,
    @field:Json(name = "timestamp") val timestamp: String?,
    @field:Json(name = "sign") val sign: String?,
    @field:Json(name = "transaction_id") val transactionId: String?
)

/*
 * Holds the request id, sign, URL and URL version of a Huawei payment request, each of them
 * nullable.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

data class HuaweiPaymentRequest(@field:Json(name = "request_id") val requestId: String?,
                                @field:Json(name = "sign") val sign: String?,
                                @field:Json(name = "url") val url: String?,
                                @field:Json(name = "url_version") val urlVersion: String?)

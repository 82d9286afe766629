/*
 * Describes an Oppo payment order: its id, attach value, amount, product name, description and
 * callback URL.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

/**
 * Kotlin names differ from the JSON keys for orderId (order) and productDescription
 * (product_desc); amount is a non-null Int.
 */
data class OppoPaymentRequest(@field:Json(name = "order") val orderId: String?,
                              @field:Json(name = "attach") val attach: String?,
                              @field:Json(name = "amount") val amount: Int,
                              @field:Json(name = "product_name") val productName: String?,
                              @field:Json(name = "product_desc") val productDescription: String?,
                              @field:Json(name = "callback_url") val callbackUrl: String?)

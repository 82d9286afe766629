/*
 * Pairs a Google Play purchase record with its signature, under snake_case JSON keys.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

data class GooglePlayPurchaseData(@field:Json(name = "purchase_info") val purchaseInfo: String?,
                                  @field:Json(name = "signature") val signature: String?)

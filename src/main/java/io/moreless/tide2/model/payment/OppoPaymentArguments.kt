/*
 * Carries only the product id for an Oppo payment, under the key product_id.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

data class OppoPaymentArguments(@field:Json(name = "product_id") val productId: String?)

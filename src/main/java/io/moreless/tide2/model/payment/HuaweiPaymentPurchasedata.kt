/*
 * Pairs Huawei payment data with its sign value; each property name matches its JSON key.
 */
package io.moreless.tide2.model.payment

import com.squareup.moshi.Json

data class HuaweiPaymentPurchasedata(@field:Json(name = "payment_data") val payment_data: String?,
                                     @field:Json(name = "sign") val sign: String?)

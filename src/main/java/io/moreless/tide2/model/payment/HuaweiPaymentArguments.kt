/*
 * Carries the identifiers needed to start a Huawei payment, with each JSON key set by its Json
 * annotation.
 */
package io.moreless.tide2.model.payment

import io.moreless.tide2.download.MarketChannel
import com.squareup.moshi.Json

/**
 * If left out when constructing, sdkChannel is 0, and appChannel is read from
 * MarketChannel.INSTANCE at each constructor call.
 */
data class HuaweiPaymentArguments(@field:Json(name = "app_id") val appId: String?,
                                  @field:Json(name = "merchant_id") val merchantId: String?,
                                  @field:Json(name = "product_id") val productId: String?,
                                  @field:Json(name = "sdk_channel") val sdkChannel: Int = 0,
                                  @field:Json(name = "app_channel") val appChannel: String? = MarketChannel.INSTANCE.defaultChannel)

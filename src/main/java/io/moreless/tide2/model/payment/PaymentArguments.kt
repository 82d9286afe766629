/*
 * Carries the product id and app channel for a payment; appChannel defaults to
 * MarketChannel.INSTANCE's default channel when left out.
 */
package io.moreless.tide2.model.payment

import io.moreless.tide2.download.MarketChannel
import com.squareup.moshi.Json

data class PaymentArguments(@field:Json(name = "product_id") val productId: String?,
                            @field:Json(name = "app_channel") val appChannel: String? = MarketChannel.INSTANCE.defaultChannel)

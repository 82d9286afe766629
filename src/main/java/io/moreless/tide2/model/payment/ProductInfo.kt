/*
 * Describes a purchasable product as Moshi reads it from JSON, with a display price string and a
 * numeric price in micros, plus an optional promotional offer. Every type here is Parcelable, so
 * instances can be passed through Android bundles and intents.
 */
package io.moreless.tide2.model.payment

import android.content.Context
import android.os.Parcelable

import com.squareup.moshi.Json

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductInfo(
    @field:Json(name = "id") val id: String?,
    @field:Json(name = "type") val type: String?,
    @field:Json(name = "price") val price: String?,
    @field:Json(name = "price_micros") val priceMicros: Long,
    @field:Json(name = "price_currency") val priceCurrency: String?,
    @field:Json(name = "title") val title: String?,
    @field:Json(name = "promo") val promo: Promo? = null
) : Parcelable {

    interface Holder : Parcelable {

        /**
         * Implementations choose which product applies for a given payment method and must return
         * a non-null value.
         */
        operator fun get(context: Context, method: PaymentMethod): ProductInfo

    }

    /**
     * Used as promo on a product. free_days and promo have Kotlin defaults of 0 and null for
     * constructor calls that leave them out.
     */
    @Parcelize
    data class Promo(
        @field:Json(name = "price") val price: String?,
        @field:Json(name = "price_micros") val priceMicros: Long,
        @field:Json(name = "cycles") val cycles: Int,
        @field:Json(name = "is_discount") val isDiscount: Boolean,
        @field:Json(name = "free_days") val freeDays: Int = 0
    ) : Parcelable
}

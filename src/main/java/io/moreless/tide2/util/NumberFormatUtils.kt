/*
 * Number helpers for Java callers: lenient Int parsing with a fallback, Long narrowing, and price
 * formatting from micro units.
 */
package io.moreless.tide2.util

import java.text.NumberFormat
import java.util.Currency

object NumberFormatUtils {

    /** [text] as an Int, or [defaultValue] when it is null or not a number. */
    @JvmStatic
    fun parseIntOrDefault(text: String?, defaultValue: Int): Int = text?.trim()?.toIntOrNull() ?: defaultValue

    /** Narrows a Long to Int (callers pass small values such as day numbers). */
    @JvmStatic
    fun toInt(value: Long): Int = value.toInt()

    /** Formats a price given in micro units of [currencyCode], e.g. 6_000_000 CNY as "¥6.00". */
    @JvmStatic
    fun formatPrice(priceMicros: Long, currencyCode: String?): String {
        val format = NumberFormat.getCurrencyInstance()
        if (currencyCode != null) {
            try {
                format.currency = Currency.getInstance(currencyCode)
            } catch (e: IllegalArgumentException) {
                // Unknown code: keep the locale's currency.
            }
        }
        // Micro units are divided by one million, e.g. 1_990_000 becomes 1.99 before formatting.
        return format.format(priceMicros / 1_000_000.0)
    }
}

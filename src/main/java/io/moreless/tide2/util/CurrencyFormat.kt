package io.moreless.tide2.util

import java.text.NumberFormat
import java.util.Currency

/** The amount as a price in the currency, in the default locale's currency format. */
fun Number.formatCurrency(currency: Currency): String =
    NumberFormat.getCurrencyInstance().also { it.currency = currency }.format(this.toDouble())

/** An amount in micros (millionths of the unit) as a price in the currency. */
fun Long.formatMicros(currency: Currency): String = (this / 1_000_000.0).formatCurrency(currency)

/*
 * Holds a country's name, phone code, sort key and section flag.
 */
package io.moreless.tide2.model

data class Country(
    val name: String,
    val phoneCode: String,
    val sortKey: String,
    val hasSection: Boolean
)

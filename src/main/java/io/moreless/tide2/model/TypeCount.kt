/*
 * Pairs a nullable type string with an integer count.
 */
package io.moreless.tide2.model

data class TypeCount(val type: String?, val count: Int)

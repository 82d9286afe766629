/*
 * Reports whether a login succeeded, along with its request tag.
 */
package io.moreless.tide2.model.event

data class LoginCompleteEvent(val requestTag: String?, val success: Boolean)

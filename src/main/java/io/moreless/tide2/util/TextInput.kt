/*
 * Error display on TextInputLayout, in three forms: cleared, shown as text, or shown from a
 * resource.
 */
package io.moreless.tide2.util

import com.google.android.material.textfield.TextInputLayout

/**
 * Disabling the error also drops the space reserved for the error text.
 */
fun TextInputLayout.clearError() {
    error = null
    isErrorEnabled = false
}

/**
 * Re-enables the whole layout before setting the error text.
 */
fun TextInputLayout.showError(string: String?) {
    isEnabled = true
    error = string
}

/**
 * Same as showError, with the text taken from a string resource.
 */
fun TextInputLayout.showErrorRes(res: Int) {
    isEnabled = true
    error = resources.getString(res)
}

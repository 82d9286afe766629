/*
 * Shows and hides the soft keyboard through InputMethodManager and does nothing when that service
 * is missing. Both show helpers make the field focusable and request focus first, because the
 * keyboard is only shown for a focused view. The delayed form posts that work to the view.
 */
package io.moreless.tide2.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hide the soft input keyboard.
 */
@JvmOverloads
fun View.hideKeyboard(flags: Int = 0) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (imm != null) {
        // Uses the window token of the focused view inside this one, or of this view when nothing
        // inside has focus.
        val v = findFocus() ?: this
        imm.hideSoftInputFromWindow(v.windowToken, flags)
    }
}

fun EditText.showKeyboard() {
    isFocusable = true
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Display the soft input keyboard after [delayMillis] milliseconds.
 */
@JvmOverloads
fun EditText.showKeyboardDelayed(delayMillis: Long = 200L) {
    postDelayed({
        isFocusable = true
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }, delayMillis)
}

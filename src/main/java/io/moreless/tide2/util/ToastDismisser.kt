/*
 * Clears the shared toast flag so that showToast can show the next toast.
 */
package io.moreless.tide2.util

internal object ToastDismisser : Runnable {
    override fun run() {
        setToastShowing(false)
    }
}

package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withMainContext
import io.moreless.tide2.R
import io.moreless.tide2.base.ThemedPreferenceFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.util.getActivity
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import kotlinx.coroutines.GlobalScope

/**
 * Confirmation dialog that logs the user out and, on success, closes the hosting activity.
 */
class LogoutPreference(context: Context, attrs: AttributeSet) : BaseDialogPreference(context, attrs) {

    init {
        dialogIcon = null
        setDialogTitle(R.string.action_logout)
        setDialogMessage(R.string.message_logout_confirm)
        setPositiveButtonText(R.string.action_ok)
        setNegativeButtonText(android.R.string.cancel)
    }

    override fun createDialogFragment() = LogoutConfirmDialog().apply {
        // The preference builds the dialog, so it hands over the logout action as a callback; a
        // dialog recreated after rotation or restore has none and reaches back through preference.
        onConfirm = { logout() }
    }

    private fun logout() {
        // The context is held weakly while the logout runs in the background.
        val weakContext: Context? by weak(context)
        // GlobalScope lets the logout keep running after the dialog or screen goes away; any
        // thrown error only shows a failure toast.
        GlobalScope.launchWithExceptionCatch(
            onError = { _: Throwable ->
                weakContext?.showToast(R.string.toast_logout_failed)
            }) {
            TideUserManager.getInstance(context).logout()
            withMainContext {
                weakContext?.showToast(R.string.toast_logout_success)
                // Toast and finish go through the weak reference, so nothing happens if the
                // context has already been collected.
                weakContext?.getActivity()?.finish()
            }
        }
    }

    class LogoutConfirmDialog : ThemedPreferenceFragment() {

        var onConfirm: (() -> Unit)? = { (preference as LogoutPreference).logout() }

        override fun onDialogClosed(positive: Boolean) {
            // Cancel or dismiss does nothing.
            if (!positive) return
            onConfirm?.invoke()
            // Cleared after the first call so a repeated close cannot start a second logout.
            onConfirm = null
        }
    }
}

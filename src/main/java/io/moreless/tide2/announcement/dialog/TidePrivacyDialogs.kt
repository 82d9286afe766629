/*
 * Builds the privacy agreement dialog fragment by resolving string resource ids into Bundle text
 * and creating the fragment by class name through FragmentFactoryHolder. It works like the alert
 * factory but has no neutral action.
 */
package io.moreless.tide2.announcement.dialog

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.R
import io.moreless.tide2.preferences.alertBanner
import io.moreless.tide2.preferences.dialogActionCancel
import io.moreless.tide2.preferences.dialogActionConfirm
import io.moreless.tide2.preferences.message
import io.moreless.tide2.preferences.dialogTitle

object TidePrivacyDialogs {

    /**
     * Creates a privacy dialog.
     */
    @MainThread
    fun newInstance(
        context: Context,
        @StringRes title: Int = 0,
        @StringRes message: Int = 0,
        @StringRes actionConfirm: Int = R.string.action_ok,
        @StringRes actionCancel: Int = 0,
        @DrawableRes alertBanner: Int = 0
    ): PrivacyAgreementDialogFragment {
        val fragmentName = PrivacyAgreementDialogFragment::class.java.name
        val args = Bundle().apply {
            // An id of 0 is stored as an empty string; any other id is resolved with
            // context.getString when the dialog is built.
            dialogTitle = title.takeIf { it != 0 }?.let(context::getString) ?: ""
            this.message = message.takeIf { it != 0 }?.let(context::getString) ?: ""
            dialogActionConfirm = actionConfirm.takeIf { it != 0 }?.let(context::getString) ?: ""
            dialogActionCancel = actionCancel.takeIf { it != 0 }?.let(context::getString) ?: ""
            // The banner stays a raw drawable id, where 0 means none.
            this.alertBanner = alertBanner
        }
        // The cast throws if the factory returns another fragment type.
        return FragmentFactoryHolder.INSTANCE.createFragment(context, fragmentName, args) as PrivacyAgreementDialogFragment
    }
}

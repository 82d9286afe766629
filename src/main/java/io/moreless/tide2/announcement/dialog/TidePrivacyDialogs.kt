package io.moreless.tide2.announcement.dialog

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.R
import io.moreless.tide2.preferences.setAlertBanner
import io.moreless.tide2.preferences.setDialogActionCancel
import io.moreless.tide2.preferences.setDialogActionConfirm
import io.moreless.tide2.preferences.setDialogMessage
import io.moreless.tide2.preferences.setDialogTitle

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
        // A resource id of 0 means "not given" and is stored as an empty string; any other id is
        // resolved now with this context. actionConfirm defaults to the OK text, so passing 0
        // leaves it empty. The banner id is stored unresolved.
        val args = Bundle().apply {
            setDialogTitle(title = title.takeIf { it != 0 }?.let(context::getString) ?: "")
            setDialogMessage(message = message.takeIf { it != 0 }?.let(context::getString) ?: "")
            setDialogActionConfirm(text = actionConfirm.takeIf { it != 0 }?.let(context::getString) ?: "")
            setDialogActionCancel(text = actionCancel.takeIf { it != 0 }?.let(context::getString) ?: "")
            setAlertBanner(alertBanner)
        }
        return FragmentFactoryHolder.INSTANCE.createFragment(context, fragmentName, args) as PrivacyAgreementDialogFragment
    }
}

/*
 * Builds alert dialog fragments by resolving string resource ids to text and storing them in a
 * Bundle through extension properties. The fragment is then created by class name through
 * FragmentFactoryHolder. create is a Java-facing entry point that turns a bit mask into
 * newInstance's default values, so Java callers can skip arguments.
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
import io.moreless.tide2.preferences.dialogActionNeutral
import io.moreless.tide2.preferences.message
import io.moreless.tide2.preferences.dialogTitle

object AlertDialogFactory {

    /**
     * Creates an alert dialog.
     */
    @MainThread
    fun newInstance(
        context: Context,
        @StringRes title: Int = 0,
        @StringRes message: Int = 0,
        @StringRes actionConfirm: Int = R.string.action_ok,
        @StringRes actionCancel: Int = 0,
        @DrawableRes alertBanner: Int = 0,
        @StringRes actionNeutral: Int = 0
    ): AlertDialogFragment {
        val fragmentName = AlertDialogFragment::class.java.name
        val args = Bundle().apply {
            // An id of 0 means no text and is stored as an empty string. Any other id is resolved
            // now with context.getString, so the text follows that context's resources at
            // creation; for example, the default actionCancel of 0 stores "".
            dialogTitle = title.takeIf { it != 0 }?.let(context::getString) ?: ""
            this.message = message.takeIf { it != 0 }?.let(context::getString) ?: ""
            dialogActionConfirm = actionConfirm.takeIf { it != 0 }?.let(context::getString) ?: ""
            dialogActionCancel = actionCancel.takeIf { it != 0 }?.let(context::getString) ?: ""
            // The banner is stored as the raw drawable id, 0 included, and is not resolved here.
            this.alertBanner = alertBanner
            dialogActionNeutral = actionNeutral.takeIf { it != 0 }?.let(context::getString) ?: ""
        }
        // The cast throws if the factory returns a fragment of another type.
        return FragmentFactoryHolder.INSTANCE.createFragment(context, fragmentName, args) as AlertDialogFragment
    }

    /**
     * Java form of [newInstance] with its defaults: bit i of [defaults] set means the i-th
     * resource argument (title, message, actionConfirm, actionCancel, alertBanner,
     * actionNeutral) takes its default instead of the value passed.
     */
    @JvmStatic
    @MainThread
    fun create(
        context: Context, title: Int, message: Int, actionConfirm: Int, actionCancel: Int,
        alertBanner: Int, actionNeutral: Int, defaults: Int, @Suppress("UNUSED_PARAMETER") marker: Any?
    ): AlertDialogFragment = newInstance(
        context,
        if (defaults and 1 != 0) 0 else title,
        if (defaults and 2 != 0) 0 else message,
        if (defaults and 4 != 0) R.string.action_ok else actionConfirm,
        if (defaults and 8 != 0) 0 else actionCancel,
        if (defaults and 16 != 0) 0 else alertBanner,
        if (defaults and 32 != 0) 0 else actionNeutral
    )
}

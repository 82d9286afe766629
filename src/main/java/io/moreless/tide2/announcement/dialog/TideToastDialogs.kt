/*
 * Creates toast dialog fragments by class name through FragmentFactoryHolder, each from a Bundle
 * holding a string resource id and optional flags. The three factories differ only in the text,
 * image and update flag they store.
 */
package io.moreless.tide2.announcement.dialog

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.R
import io.moreless.tide2.preferences.toastImage
import io.moreless.tide2.preferences.toastText
import io.moreless.tide2.preferences.toastUpdate

object TideToastDialogs {

    /**
     * The message defaults to the loading string.
     */
    @MainThread
    fun newInstance(
        context: Context,
        @StringRes message: Int = R.string.preference_title_list_scene_loading
    ): ToastDialogFragment {
        val args = Bundle().apply {
            // The raw resource id is stored, not resolved text, so the fragment resolves it when
            // shown.
            toastText = message
            // toastUpdate is set to true here and in newUpdatingInstance.
            toastUpdate = true
        }
        return FragmentFactoryHolder.INSTANCE.createFragment(
            context,
            ToastDialogFragment::class.java.name,
            args
        ) as ToastDialogFragment
    }

    /**
     * This factory stores an image and leaves toastUpdate unset, unlike the other two.
     */
    @MainThread
    fun newInstanceWithDuration(
        context: Context,
        @StringRes message: Int,
        @DrawableRes image: Int
    ): ToastDialogFragment {
        val args = Bundle().apply {
            toastText = message
            toastImage = image
        }
        return FragmentFactoryHolder.INSTANCE.createFragment(
            context,
            ToastDialogFragment::class.java.name,
            args
        ) as ToastDialogFragment
    }

    /**
     * This is the same as newInstance, but with the message fixed to the updating string.
     */
    @MainThread
    fun newUpdatingInstance(context: Context): ToastDialogFragment {
        val args = Bundle().apply {
            toastText = R.string.toast_updating
            toastUpdate = true
        }
        return FragmentFactoryHolder.INSTANCE.createFragment(
            context,
            ToastDialogFragment::class.java.name,
            args
        ) as ToastDialogFragment
    }
}

package io.moreless.tide2.announcement.dialog

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import io.moreless.tide2.R

/**
 * An alert dialog with a title, a description, a confirm button, an optional cancel button (0 for
 * none) and an optional banner image (0 for none), made by [AlertDialogFactory].
 */
@MainThread
fun Context.createAlertDialog(
    @StringRes titleResId: Int,
    @StringRes descriptionResId: Int,
    @StringRes positiveResId: Int = R.string.action_ok,
    @StringRes negativeResId: Int = 0,
    @DrawableRes bannerRes: Int = 0
): AlertDialogFragment =
    AlertDialogFactory.newInstance(this, titleResId, descriptionResId, positiveResId, negativeResId, bannerRes)

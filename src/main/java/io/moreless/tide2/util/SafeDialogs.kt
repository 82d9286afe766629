package io.moreless.tide2.util

import android.content.Context
import androidx.appcompat.app.AppCompatDialogFragment

/** The call form of [AppCompatDialogFragment.showDialogSafely] with the dialog passed first. */
fun showDialogSafely(dialog: AppCompatDialogFragment, context: Context?, tag: String): Boolean =
    dialog.showDialogSafely(context, tag)

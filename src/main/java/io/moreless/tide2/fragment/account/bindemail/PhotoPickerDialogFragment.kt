/*
 * The dialog has only a confirm button and a cancel button. Confirming builds a media picker
 * intent for a single item and starts it from the target fragment. The result therefore goes to
 * that fragment's onActivityResult, not to this dialog.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import org.mariotaku.pickncrop.library.MediaPickerActivity

/**
 * Dialog of the avatar preference: confirms picking a new picture and opens the media picker for
 * the profile screen (the dialog's target fragment), which receives the result under request code
 * 101 and uploads the picture.
 */
class PhotoPickerDialogFragment : PreferenceDialogFragmentCompat() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.preference_title_profile_avatar)
                .setPositiveButton(R.string.action_pick_avatar) { _, _ -> pickPhoto() }
                .setNegativeButton(R.string.action_cancel, null)
                .create()
    }

    private fun pickPhoto() {
        // Without a target fragment nothing would receive the result, so nothing is started.
        val target = targetFragment ?: return
        val intent = MediaPickerActivity.with(requireContext()).pickMedia().allowMultiple(false).build()
        target.startActivityForResult(intent, REQUEST_PICK_AVATAR)
    }

    /**
     * Left empty: the target handles the picker's result, so closing the dialog changes nothing
     * here.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
    }

    companion object {
        const val REQUEST_PICK_AVATAR = 101
    }
}

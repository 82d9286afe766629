/*
 * Edits the user's gender through a single-choice dialog preference. The entries and values
 * resource arrays are read as parallel lists: a gender code is a value, and its list position
 * picks the label. The summary shows the label for the user's code, and the dialog preselects that
 * position. The dialog records the tapped value in selectedSex and sends it to the user API on
 * confirm. Success stores the returned user, shows a toast and posts an event; failure only shows
 * a toast.
 */
package io.moreless.tide2.preference.profile

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.ThemedPreferenceFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.ProfileChangeEvent
import io.moreless.tide2.model.requestBody.UpdateGenderReqBody
import io.moreless.tide2.preference.BaseDialogPreference
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

class GenderPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : BaseDialogPreference(context, attrs) {

    private val entries = context.resources.getStringArray(R.array.entries_profile_gender)
    private val values = context.resources.getIntArray(R.array.values_profile_gender)

    /**
     * A code missing from values gives indexOf -1, which is raised to 0, so unknown codes show and
     * preselect the first entry.
     */
    private fun sexToIndex(sex: Int): Int =
        values.indexOf(sex).coerceAtLeast(0)

    override fun createDialogFragment(): GenderDialog {
        return GenderPreference.GenderDialog()
    }

    var user: User? = null
        set(value) {
            // Setting null leaves the previous summary in place.
            if (value != null) {
                summary = entries[sexToIndex(value.sex)]
            }
            field = value
        }

    class GenderDialog : ThemedPreferenceFragment() {

        /**
         * Set to the preselected choice when the dialog is built, so confirming without tapping keeps it.
         */
        private var selectedSex = 0

        override fun onDialogClosed(positiveResult: Boolean) {
            if (positiveResult) {
                // Cancelling sends nothing, and selectedSex is simply dropped.
                requestGenderUpdate(selectedSex)
            }
        }

        private fun requestGenderUpdate(sex: Int) {
            // Weak reference so the callbacks don't retain the context
            val weakContext by weak(context)
            // context!! requires the fragment to still be attached when the request starts.
            val promise = TideServices.getInstance(context!!).createApi(UserApi::class.java)
                    .updateGender(UpdateGenderReqBody(sex)).executeForBody()
            promise successUi {
                val ctx = weakContext ?: return@successUi
                TideUserManager.getInstance(ctx).updateUser(it)
                ctx.showToast(R.string.toast_update_gender_success)
                EventBus.getDefault().post(ProfileChangeEvent(it))
            }
            promise failUi {
                val ctx = weakContext ?: return@failUi
                ctx.showToast(R.string.toast_update_gender_failed)
            }
        }

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)

            val preference = preference as GenderPreference
            val user = preference.user
            // A missing user is treated as code 0 before mapping.
            val index = preference.sexToIndex(user?.sex ?: 0)
            // Reading the value back from the index turns an unknown code into the first listed
            // value.
            selectedSex = preference.values[index]

            // `which` is a position in entries and is used directly to index values, so both
            // arrays must have the same order and length.
            builder.setSingleChoiceItems(preference.entries, index) { _, which ->
                selectedSex = preference.values[which]
            }
        }
    }

}

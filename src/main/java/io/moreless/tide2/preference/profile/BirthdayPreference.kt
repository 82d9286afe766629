package io.moreless.tide2.preference.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.ThemedPreferenceFragment
import io.moreless.tide2.download.DatePickerHelper
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.ProfileChangeEvent
import io.moreless.tide2.model.requestBody.UpdateBirthdayReqBody
import io.moreless.tide2.model.time.GregorianDate
import io.moreless.tide2.preference.BaseDialogPreference
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

class BirthdayPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : BaseDialogPreference(context, attrs) {

    init {
        setDialogLayoutResource(R.layout.dialog_date_picker)
    }

    override fun createDialogFragment(): PreferenceDialogFragmentCompat {
        return BirthdayPreference.BirthdayDialog()
    }

    var user: User? = null
        set(value) {
            field = value
            // Falls back to a "none" summary when the user is cleared or has no birthday, so the
            // summary never keeps a stale date.
            summary = value?.birthdayCalendar?.displayable
                ?: context.getString(R.string.preference_summary_profile_none)
        }

    class BirthdayDialog : ThemedPreferenceFragment() {

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)

            // Listeners are attached before the stored date is written, so the picker starts in a
            // consistent state either way.
            DatePickerHelper.INSTANCE.attachListeners(view)

            val preference = preference as BirthdayPreference
            val birthdayCalendar = preference.user?.birthdayCalendar
            // With no stored birthday the picker keeps its default date rather than being written.
            if (birthdayCalendar != null) {
                DatePickerHelper.INSTANCE.writeDate(view, birthdayCalendar)
            }
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            val view = dialog?.findViewById<View>(R.id.datePicker)
            // A negative or neutral close sends nothing; the clear action sends its own request
            // from the neutral button.
            if (view != null && positiveResult) {
                requestBirthdayUpdate(DatePickerHelper.INSTANCE.readDate(view))
            }
        }

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)

            // Clearing goes to the server as a birthday of 0, since a null date maps to 0 below.
            builder.setNeutralButton(R.string.action_clear) { _, _ ->
                requestBirthdayUpdate(null)
            }
        }

        private fun requestBirthdayUpdate(date: GregorianDate?) {
            // Weak reference so the callbacks don't retain the context
            val weakContext by weak(context)
            // The context is read strongly here, while the dialog is attached; only the callbacks
            // go through the weak reference.
            val promise = TideServices.getInstance(context!!).createApi(UserApi::class.java)
                    .updateBirthday(UpdateBirthdayReqBody(date?.numeric ?: 0)).executeForBody()
            promise successUi {
                // If the context was collected before the reply arrived, the local user, toast and
                // event are all skipped, even though the server already holds the change.
                val ctx = weakContext ?: return@successUi
                TideUserManager.getInstance(ctx).updateUser(it)
                ctx.showToast(R.string.toast_update_birthday_success)
                EventBus.getDefault().post(ProfileChangeEvent(it))
            }
            promise failUi {
                val ctx = weakContext ?: return@failUi
                ctx.showToast(R.string.toast_update_birthday_failed)
            }
        }
    }

}

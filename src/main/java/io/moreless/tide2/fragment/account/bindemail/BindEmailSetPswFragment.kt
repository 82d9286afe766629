/*
 * Reuses SetPasswordFragment's screen and password check and replaces its submit step. The request
 * body built by the earlier step arrives in the arguments, gets the chosen password, and goes to
 * confirmBindEmail. On success the returned user replaces the stored one and the activity closes;
 * on failure a toast is shown; either way the button is enabled again.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.FixedTextInputEditText
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.fragment.account.login.SetPasswordFragment
import io.moreless.tide2.model.requestBody.BindEmailReqBody
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showToast
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Last step of binding an email for a user without a password: the code was checked on the page
 * before, here a password is chosen and the email is bound together with it.
 */
class BindEmailSetPswFragment : SetPasswordFragment() {

    override fun onSubmit() {
        val password = requireView().findViewById<FixedTextInputEditText>(R.id.pswEdt).text.toString()
        if (isPasswordValid(password)) {
            bindEmail(password)
        }
    }

    private fun bindEmail(password: String) {
        // The !! throws unless the fragment was opened through launch, which puts the body under
        // bodyKey; copy makes a new body and leaves the one in the arguments unchanged.
        val body = requireArguments().getParcelable<BindEmailReqBody>(bodyKey)!!.copy(password = password)
        // Disabled while the request runs so a second tap cannot bind twice.
        requireView().findViewById<TideButton>(R.id.submitBtn).isEnabled = false
        // The callbacks reach the fragment only through weakFragment and treat it as possibly
        // null, so once it is gone they do nothing.
        val weakFragment by WeakDelegates.weak(this)
        val promise = TideServices.get(requireContext()).createApi(UserApi::class.java)
                .confirmBindEmail(body).executeForBody()
        promise.successUi { user ->
            val activity = weakFragment?.activity ?: return@successUi
            TideUserManager.get(activity).updateUser(user)
            activity.showToast(R.string.toast_bind_email_success)
            activity.finish()
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_bind_failed)
        }
        // Runs after success or failure and re-enables the button if the view still exists.
        promise.alwaysUi {
            weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled = true
        }
    }

    companion object {
        private const val bodyKey = "tide.account.bindEmailReqBody"

        fun launch(fragment: Fragment, body: BindEmailReqBody) {
            // The body is put under bodyKey, the only key bindEmail reads it from.
            fragment.pushFragmentClass(BindEmailSetPswFragment::class.java, "tide.account.BindEmailSetPswFragment",
                    Bundle().apply { putParcelable(bodyKey, body) })
        }
    }
}

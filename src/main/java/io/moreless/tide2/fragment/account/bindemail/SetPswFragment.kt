/*
 * Last step of resetting a password by email. It reads a request body from the fragment arguments,
 * puts the new password into it and sends it. On success it logs the user in with the returned
 * user and Set-Cookie header, posts LoginSuccessEvent and finishes the activity. It reuses
 * SetPasswordFragment's layout and password check, and relabels the submit button.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.FixedTextInputEditText
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.event.LoginSuccessEvent
import io.moreless.tide2.model.requestBody.ResetPswByEmailReqBody
import io.moreless.tide2.preferences.resetPswByEmailReqBody
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.getSetCookieHeader
import io.moreless.tide2.util.pushFragmentClass
import app.net.call.requireBody
import app.ui.fragment.launchWithExceptionCatch
import org.greenrobot.eventbus.EventBus
import retrofit2.awaitResponse

class SetPswFragment: io.moreless.tide2.fragment.account.login.SetPasswordFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TideButton>(R.id.submitBtn).text = getString(R.string.action_ok)
    }


    override fun onSubmit() {
        val password = requireView().findViewById<FixedTextInputEditText>(R.id.pswEdt).text.toString()
        // When isPasswordValid rejects the input, no request is sent and the button stays enabled.
        if (isPasswordValid(password)) {
            resetPsw(password)
        }
    }

    // The request body is stored in the fragment arguments
    private fun createRequestBody(): ResetPswByEmailReqBody {
        // The arguments are filled by start; without them the !! throws.
        return arguments!!.resetPswByEmailReqBody
    }

    private fun resetPsw(password: String) {
        // The button stays disabled until onFinally re-enables it, whether the request succeeds or
        // fails.
        requireView().findViewById<TideButton>(R.id.submitBtn).isEnabled = false
        val weakFragment by WeakDelegates.weak(this)
        lifecycleScope.launchWithExceptionCatch(onError = {
            weakFragment?.activity?.let { context ->
                context.showToast(R.string.toast_set_new_psw_failed)
            }
        }, onFinally = {
            weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled = true
        }) {
            val context = this@SetPswFragment.context!!

            val api = TideServices.getInstance(context).getApi(UserApi::class.java)
            createRequestBody().password = password
            val resp = api.resetPasswordByEmail(createRequestBody()).awaitResponse()
            // A missing body or a missing cookie header throws here, which goes to onError and
            // shows the failure toast.
            val (user, cook) = Pair(resp.requireBody(), resp.getSetCookieHeader()!!)

            // If the fragment has lost its activity, login and finish are skipped and the
            // coroutine just returns.
            weakFragment?.activity?.let { context ->
                TideUserManager.getInstance(context).login(user, cook, "username")
                context.showToast(R.string.toast_set_new_psw_success)
                EventBus.getDefault().post(LoginSuccessEvent())
                context.finish()
            } ?: return@launchWithExceptionCatch
        }
    }


    companion object {
        fun start(fragment: Fragment, body: ResetPswByEmailReqBody) {
            // The bundle carries the body that createRequestBody later reads back.
            fragment.pushFragmentClass(SetPswFragment::class.java, "tide.account.FindPswSetPswFragment", Bundle().apply {
                resetPswByEmailReqBody = body
            })
        }
    }
}

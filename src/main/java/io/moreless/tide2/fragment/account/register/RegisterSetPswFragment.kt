/*
 * Acts as the final step of phone registration, reusing SetPasswordFragment's password screen with
 * a relabelled submit button. onSubmit checks the password with the parent's isPasswordValid and
 * writes it into the RegisterPhoneReqBody from the arguments. It then calls UserApi.registerPhone
 * in a lifecycle-scoped coroutine while the button is disabled. On success the user is logged in
 * with the returned session cookie, a LoginSuccessEvent is posted and the activity finishes. On
 * error a toast is shown, and the button is re-enabled in either case.
 */
package io.moreless.tide2.fragment.account.register

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.net.call.requireBody
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.fragment.account.login.SetPasswordFragment
import io.moreless.tide2.model.event.LoginSuccessEvent
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody
import io.moreless.tide2.preferences.registerPhoneReqBody
import io.moreless.tide2.util.getSetCookieHeader
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import kotlinx.android.synthetic.main.fragment_set_password.*
import org.greenrobot.eventbus.EventBus
import retrofit2.awaitResponse

class RegisterSetPswFragment : SetPasswordFragment() {

    companion object {

        /**
         * Places the phone request body in the arguments bundle that getRequestBody later reads.
         */
        fun launch(fragment: Fragment, requestBody: RegisterPhoneReqBody) {
            val args = Bundle()
            args.registerPhoneReqBody = requestBody
            fragment.pushFragmentClass(RegisterSetPswFragment::class.java, "tide.register.RegisterSetPswFragment", args)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        submitBtn.text = getString(R.string.label_finish_register)
    }

    /**
     * Replaces the parent's submit handling, so only a password that passes isPasswordValid sends
     * a request.
     */
    override fun onSubmit() {
        val psw = pswEdt.text.toString()
        if (isPasswordValid(psw)) {
            submitRegistration(psw)
        }
    }

    private fun getRequestBody(): RegisterPhoneReqBody {
        // Throws if the fragment was created without launch's arguments.
        return arguments!!.registerPhoneReqBody
    }

    private fun submitRegistration(psw: String) {
        // Blocks repeat taps while the request runs. onFinally turns the button back on after
        // success or failure.
        submitBtn.isEnabled = false
        val weakFragment by weak(this)

        // The password is set on the body before registerPhone reads it.
        getRequestBody().password = psw
        lifecycleScope.launchWithExceptionCatch(onError = {
            val context = weakFragment?.activity ?: return@launchWithExceptionCatch
            context.showToast(R.string.toast_register_failed)
        }, onFinally = {
            weakFragment?.submitBtn?.isEnabled = true
        }) {
            val api = TideServices.get(context!!).getApi(UserApi::class.java)
            val response = api.registerPhone(getRequestBody()).awaitResponse()
            val user = response.requireBody()
            // Throws without a Set-Cookie header, so the failure toast is shown instead.
            val sessionCookie = response.getSetCookieHeader()!!

            val fragment = weakFragment ?: return@launchWithExceptionCatch
            val activity = fragment.activity
                    ?: return@launchWithExceptionCatch
            activity.let {
                TideUserManager.getInstance(it).login(user, sessionCookie, "register_phone")
                it.showToast(R.string.toast_register_success)
                // Posted after login so that subscribers on the default bus see a logged-in user.
                EventBus.getDefault().post(LoginSuccessEvent())
                it.finish()
            }
        }
    }
}

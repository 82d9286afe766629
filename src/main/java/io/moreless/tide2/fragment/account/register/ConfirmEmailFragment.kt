/*
 * Fills an email field from a registration request body passed in the fragment's arguments,
 * validates the user's edit and submits the request through UserApi.registerEmail. launch puts the
 * body into the arguments bundle. onActivityCreated fills the field and wires the OK button. A
 * valid email is written back into the body and register runs in a coroutine tied to the
 * fragment's lifecycle. On success the returned user and session cookie log the user in, and the
 * hosting activity finishes. Any failure shows a toast.
 */
package io.moreless.tide2.fragment.account.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.net.call.requireBody
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody
import io.moreless.tide2.preferences.registerEmailReqBody
import io.moreless.tide2.util.getSetCookieHeader
import io.moreless.tide2.util.isEmailLike
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showErrorRes
import io.moreless.tide2.util.showToast
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.weak
import kotlinx.android.synthetic.main.fragment_confirm_email.*
import retrofit2.awaitResponse

class ConfirmEmailFragment : TideFragment() {

    companion object {

        /**
         * Puts the body into a new arguments bundle, which the requestBody property reads back,
         * and pushes this fragment under a fixed tag.
         */
        fun launch(fragment: Fragment, requestBody: RegisterEmailReqBody) {
            val args = Bundle()
            args.registerEmailReqBody = requestBody
            fragment.pushFragmentClass(ConfirmEmailFragment::class.java, "tide.register.ConfirmEmailFragment", args)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_confirm_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // arguments!! in requestBody throws if the fragment was shown without the bundle that
        // launch builds.
        emailEdt.setText(requestBody.email)

        okBtn.setOnClickListener {
            val email = emailEdt.text.toString()
            if (validateEmail(email)) {
                // The edited address overwrites the body's email before register sends it.
                requestBody.email = email
                register()
            }
        }
    }

    private val requestBody: RegisterEmailReqBody
        get() = arguments!!.registerEmailReqBody

    /**
     * The email is mapped to an error string, and emptiness is checked before format. A non-null
     * error is shown on emailLayout and gives false, while null gives true. For example, "" gives
     * error_email_null and false.
     */
    private fun validateEmail(email: String): Boolean {
        return when {
            email.isEmpty() ->
                R.string.error_email_null
            !email.isEmailLike() ->
                R.string.error_email_error
            else -> null
        }?.let {
            emailLayout.showErrorRes(it)
            false
        } ?: true
    }

    private fun register() {
        // Holds the fragment weakly so the coroutine does not keep it alive. Both blocks return
        // early once it is gone.
        val weakFragment by weak(this)
        // Any exception in the block, including requireBody or the missing-cookie check, ends here
        // and shows a toast only if the fragment still has a context.
        lifecycleScope.launchWithExceptionCatch(onError = {
            val context = weakFragment
                    ?.context ?: return@launchWithExceptionCatch
            context.showToast(R.string.toast_register_failed)
        }) {
            val api = TideServices.get(context!!).getApi(UserApi::class.java)
            val response = api.registerEmail(requestBody).awaitResponse()
            val user = response.requireBody()
            // Throws when the response has no Set-Cookie header, which routes to onError.
            val sessionCookie = response.getSetCookieHeader()!!

            val fragment = weakFragment ?: return@launchWithExceptionCatch
            val activity = fragment.activity
                    ?: return@launchWithExceptionCatch
            activity.let {
                val um = TideUserManager.getInstance(it)
                // Logs the user in with the new session, tagged "register_email", before the toast
                // and finish.
                um.login(user, sessionCookie, "register_email")
                it.showToast(R.string.toast_register_success)
                it.finish()
            }
        }
    }
}

package io.moreless.tide2.fragment.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.activity.CountryListActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.common.view.filter.NoSpaceNewlineFilter
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.fragment.account.password.FindPswFragment
import io.moreless.tide2.fragment.account.register.RegisterFragment
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.LoginSuccessEvent
import io.moreless.tide2.model.requestBody.LoginEmailReqBody
import io.moreless.tide2.model.requestBody.LoginPhoneReqBody
import io.moreless.tide2.preferences.password
import io.moreless.tide2.preferences.username
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.clearError
import io.moreless.tide2.util.getSetCookieHeader
import io.moreless.tide2.util.isEmailLike
import io.moreless.tide2.util.showError
import io.moreless.tide2.util.weak
import io.moreless.tide3.base.view.setVisibleAnimated
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withMainContext
import app.net.call.requireBody
import kotlinx.android.synthetic.main.fragment_psw_login.*
import kotlinx.android.synthetic.main.layout_policy.view.labelPolicy
import org.greenrobot.eventbus.EventBus
import retrofit2.awaitResponse

class LoginPswFragment : TideFragment(), AccountRouter.PageVisibilityListener {

    private val tag = "LoginPswFragment"

    private fun validateInputs(username: String, password: String): Boolean {
        if (username.isEmpty()) {
            usernameEdtLayout.showError(getString(R.string.error_phone_or_email_null))
            usernameEdtLayout.editText?.requestFocus()
            return false
        }
        if (password.isEmpty()) {
            pswEdtLayout.showError(getString(R.string.error_psw_null))
            pswEdtLayout.editText?.requestFocus()
            return false
        }
        if (password.length < 6) {
            val minLen = 6
            val errText: String = String.format(
                getString(R.string.error_psw_min),
                minLen
            )
            pswEdtLayout.showError(errText)
            pswEdtLayout.editText?.requestFocus()
            return false
        }

        return true
    }

    private fun openForgetPassword() {
        FindPswFragment.start(this)
    }

    /**
     * Runs inside the login coroutine. If the fragment has no activity by now, an
     * InterruptedException ends the work before the user is stored. Nothing is shown and the
     * screen is left open.
     */
    private suspend fun handleSuccess(pair: Pair<User, String>) {
        val weakFragment: LoginPswFragment? by weak(this)
        // The activity is captured once here. The toast and finish() below still use it after the
        // switch to the main thread, even if the fragment detaches in between.
        val activity = weakFragment?.activity ?: throw InterruptedException()

        TideUserManager.getInstance(activity).login(
            pair.first,
            pair.second,
            "username"
        )

        // Order matters here. The user is stored first so that LoginSuccessEvent subscribers see
        // the logged-in state. finish() runs last, after the toast and the event.
        withMainContext {
            activity.showToast(R.string.toast_login_success)

            EventBus.getDefault().post(LoginSuccessEvent())

            activity.finish()
        }
    }

    /**
     * Server error codes are mapped to focus targets. 10001 and 10004 both mean an unknown account
     * and return focus to the username field. 10005 means a wrong password and returns focus to
     * the password field. Any other failure, including one that is not a RequestErrorException,
     * only shows the generic failure toast.
     */
    private fun handleLoginError(e: Throwable) {
        val weakFragment: LoginPswFragment? by weak(this)
        when ((e as? RequestErrorException)?.errorCode) {
            10001 -> {
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_account_not_found)
                }
                weakFragment?.usernameEdt?.requestFocus()
            }
            10004 -> {
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_account_not_found)
                }
                weakFragment?.usernameEdt?.requestFocus()
            }
            10005 -> {
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_password_error)
                }
                weakFragment?.pswEdt?.requestFocus()
            }
            else -> weakFragment?.activity?.let {
                it.showToast(R.string.toast_login_failed)
            }
        }
    }

    private fun submitLogin() {
        // While the policy box is unchecked, submitting does nothing and shows no message.
        if (!policyView.isAgreed()) {
            return
        }

        usernameEdtLayout.clearError()
        pswEdtLayout.clearError()

        val username: String = usernameEdt.text.toString()
        val password: String = pswEdt.text.toString()
        if (!validateInputs(username, password)) return

        // The email check comes before the digits check. Input matching neither, such as "abc" or
        // "12-34", is rejected here without any request.
        if (username.isEmailLike()) {
            loginByEmail(username, password)
        } else if (TextUtils.isDigitsOnly(username)) {
            loginByPhone(username, password)
        } else {
            usernameEdtLayout.showError(getString(R.string.error_phone_or_email_error))
            usernameEdtLayout.editText?.requestFocus()
        }
    }

    private fun loginByEmail(username: String, password: String) {
        // The button is disabled so a double tap cannot send two requests. invokeOnFinished turns
        // it back on whether the request succeeds or fails.
        submitBtn.isEnabled = false
        val api: UserApi = TideServices.get(context!!).getApi(UserApi::class.java)
        val requestBody = LoginEmailReqBody(username, password)
        val weakFragment: LoginPswFragment? by weak(this)
        lifecycleScope.launchWithExceptionCatch(onError = { weakFragment?.activity?.runOnUiThread { handleLoginError(it) } }, onFinally = {
            weakFragment?.submitBtn?.isEnabled = true
        }) {
            api.loginEmail(requestBody).awaitResponse().let {
                // A successful response must carry a Set-Cookie header. Without one, the !!
                // throws, and the exception goes to handleLoginError as a generic failure.
                handleSuccess(Pair(it.requireBody(), it.getSetCookieHeader()!!))
            }
        }
    }

    private fun loginByPhone(username: String, password: String) {
        submitBtn.isEnabled = false
        // The country field shows its code with a leading "+", but the request body takes it
        // without. For example, "+86" is sent as "86".
        val nationNum = nationNumTv.text.toString().removePrefix("+")
        val api: UserApi = TideServices.get(context!!).getApi(UserApi::class.java)
        val requestBody = LoginPhoneReqBody(username, nationNum, password)
        val weakFragment: LoginPswFragment? by weak(this)
        lifecycleScope.launchWithExceptionCatch(onError = {
            weakFragment?.activity?.runOnUiThread { handleLoginError(it) }
        }, onFinally = {
            weakFragment?.submitBtn?.isEnabled = true
        }) {
            api.loginPhone(requestBody).awaitResponse().let {
                handleSuccess(Pair(it.requireBody(), it.getSetCookieHeader()!!))
            }
        }
    }

    /**
     * Phone mode switches the keyboard to a phone layout and shows the country-code field. The
     * other mode accepts either an email or a phone number and hides the country-code field.
     */
    private fun setInputMode(isPhone: Boolean) {
        if (isPhone) {
            usernameEdtLayout.hint = getString(R.string.hint_phone)
            usernameEdt.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            usernameEdtLayout.hint = getString(R.string.hint_phone_or_email)
            usernameEdt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        nationNumTv.setVisibleAnimated(isPhone)
    }

    private fun showRegisterDialog() {
        fragmentManager?.let {
            RegisterFragment().show(it, "RegisterDialog")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(tag, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        // Selecting the label does not check the policy box. submitLogin still requires the box to
        // be checked before it sends anything.
        policyView.labelPolicy.isSelected = true

        toRegisterBtn.setOnClickListener {
            showRegisterDialog()
        }
        submitBtn.setOnClickListener {
            submitLogin()
        }
        forgetPswTv.setOnClickListener {
            openForgetPassword()
        }

        // Deleting in an empty username field switches back to phone-or-email input
        usernameEdt.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL && usernameEdt.length() == 0) {
                // Returning true consumes the delete key. This only happens when the field is
                // already empty, so no text is lost.
                setInputMode(false)
                true
            } else {
                false
            }
        }
        // A digits-only username is treated as a phone number once the password gets focus
        pswEdt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val username: CharSequence = usernameEdt.text.toString()
                // The switch to phone mode only goes one way here. Only the delete listener above
                // switches back to the other mode.
                if (username.isNotEmpty() && TextUtils.isDigitsOnly(username)) {
                    setInputMode(true)
                }
            }
        }

        nationNumTv.setOnClickListener {
            CountryListActivity.startForResult(this)
        }
        // Spaces and newlines are filtered out of the password field. This covers both typed text
        // and the text restored just below.
        pswEdt.filters = arrayOf(NoSpaceNewlineFilter())

        // Prefilled values are applied only on first creation. After a restore, the views keep
        // whatever the user had typed.
        if (savedInstanceState == null) {
            usernameEdt.setText(arguments?.username)
            pswEdt.setText(arguments?.password)
        }
    }

    override fun onPageVisible() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_psw_login, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A canceled picker or any other request code leaves the shown country code as it was.
        if (requestCode == CountryListActivity.getRequestCode() &&
            resultCode == Activity.RESULT_OK
        ) {
            val nationNum = data?.getStringExtra(CountryListActivity.getExtraKey())
            // If the result carries no code, nationNum is null and String.format writes the word
            // "null" into the field.
            nationNumTv.text = String.format(
                getString(R.string.format_nation_num),
                nationNum
            )
        }
    }
}

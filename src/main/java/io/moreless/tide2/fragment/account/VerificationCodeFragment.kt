/*
 * Runs a single verification-code screen for five account flows, chosen by the profileType stored
 * in its arguments. Each Launcher method puts a request body or an email, plus one type, into a
 * Bundle and pushes the fragment. onActivityCreated reads that type, shows the phone number or
 * email in the subtitle, and wires both the code view's input-done callback and the submit button
 * to the same handler. It then starts a 60-second resend countdown. Each handler reads the typed
 * code, disables the submit button and sends the code through UserApi; success finishes the
 * activity or moves to a password screen, failure shows a toast, and the button is re-enabled in
 * both cases.
 */
package io.moreless.tide2.fragment.account

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.common.view.AccountTitleView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.VerificationView
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.fragment.account.login.BindPhoneSetPswFragment
import io.moreless.tide2.fragment.account.bindemail.BindEmailSetPswFragment
import io.moreless.tide2.fragment.account.bindemail.SetPswFragment
import io.moreless.tide2.fragment.account.register.RegisterSetPswFragment
import io.moreless.tide2.model.event.LoginSuccessEvent
import io.moreless.tide2.model.requestBody.BindEmailReqBody
import io.moreless.tide2.model.requestBody.BindPhoneReqBody
import io.moreless.tide2.model.requestBody.CfmBindEmailReqBody
import io.moreless.tide2.model.requestBody.CfmResetPswCodeEmailReqBody
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody
import io.moreless.tide2.model.requestBody.ResetPswByEmailCodeReqBody
import io.moreless.tide2.model.requestBody.ResetPswByEmailReqBody
import io.moreless.tide2.preferences.profileType
import io.moreless.tide2.preferences.email
import io.moreless.tide2.preferences.registerPhoneReqBody
import io.moreless.tide2.preferences.verifyCodeReqBody
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.hideKeyboard
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.executeForStatus
import io.moreless.tide2.util.getSetCookieHeader
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showToast
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.net.call.requireBody
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import app.ui.fragment.network.toValue
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own apart from countDownTimer. Every input comes from arguments through
 * the getters near the end of the class, so the fragment needs a Launcher-built Bundle to work.
 */
class VerificationCodeFragment : TideFragment() {

    /**
     * Puts focus on the first code cell as soon as the view exists, before onActivityCreated wires
     * any handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<VerificationView>(R.id.verificationView).focusFirstCode()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The back arrow only delegates to the activity's onBackPressed, so leaving this screen
        // follows whatever back handling the host activity has.
        view!!.findViewById<Toolbar>(R.id.toolbar).apply {
            ToolbarIcons.applyBackArrow(this, this@VerificationCodeFragment.context)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        // Only typeZero through typeFour are handled, and each comes from one Launcher method. Any
        // other value throws, so a Bundle without a valid type fails here before the countdown
        // starts.
        when (flowType) {
            AccountPageType.INSTANCE.typeOne -> {
                // Shows the nation code formatted through format_nation_num, then a space, then
                // the phone number. Both values come from the CfmVerifyCodeReqBody that
                // launchLogin stored.
                val account = "${String.format(getString(R.string.format_nation_num), cfmVerifyCodeBody.nationCode)} ${cfmVerifyCodeBody.phoneNumber}"
                view!!.findViewById<AccountTitleView>(R.id.titleView).setSubTitle(
                    String.format(
                        resources.getString(R.string.label_wording_send_massage_phone),
                        account
                    )
                )
                // The input-done callback and the button both call verifyForLogin. A fast double
                // trigger is held back only by the button being disabled inside the handler.
                view!!.findViewById<io.moreless.tide2.common.view.VerificationView>(R.id.verificationView)
                    .setOnInputDoneClick {
                        verifyForLogin()
                    }
                view!!.findViewById<TideButton>(R.id.submitBtn).setOnClickListener {
                    verifyForLogin()
                }

            }
            // This branch reads registerPhoneBody rather than cfmVerifyCodeBody, because
            // launchRegister stores only registerPhoneReqBody in the Bundle.
            AccountPageType.INSTANCE.typeZero -> {
                val account = "${String.format(getString(R.string.format_nation_num), registerPhoneBody.nationCode)} ${registerPhoneBody.phoneNumber}"
                view!!.findViewById<AccountTitleView>(R.id.titleView).setSubTitle(
                    String.format(
                        resources.getString(R.string.label_wording_send_massage_phone),
                        account
                    )
                )
                view!!.findViewById<VerificationView>(R.id.verificationView)
                    .setOnInputDoneClick {
                        verifyForRegister()
                    }
                view!!.findViewById<TideButton>(R.id.submitBtn).setOnClickListener {
                    verifyForRegister()
                }
            }
            // Uses the same phone subtitle as typeOne, but routes to onPhoneSubmit, which picks
            // between two bind paths at submit time.
            AccountPageType.INSTANCE.typeTwo -> {
                val account = "${String.format(getString(R.string.format_nation_num), cfmVerifyCodeBody.nationCode)} ${cfmVerifyCodeBody.phoneNumber}"
                view!!.findViewById<AccountTitleView>(R.id.titleView).setSubTitle(
                    String.format(
                        resources.getString(R.string.label_wording_send_massage_phone),
                        account
                    )
                )
                view!!.findViewById<VerificationView>(R.id.verificationView)
                    .setOnInputDoneClick {
                        onPhoneSubmit()
                    }
                view!!.findViewById<TideButton>(R.id.submitBtn).setOnClickListener {
                    onPhoneSubmit()
                }
            }
            // The email flows put the raw email from arguments into the subtitle, with no
            // nation-code formatting.
            AccountPageType.INSTANCE.typeThree -> {
                view!!.findViewById<AccountTitleView>(R.id.titleView).apply {
                    setSubTitle(
                        String.format(
                            this@VerificationCodeFragment.resources.getString(R.string.label_wording_send_massage_email),
                            email
                        )
                    )
                }
                view!!.findViewById<VerificationView>(R.id.verificationView)
                    .setOnInputDoneClick {
                        verifyForResetPsw()
                    }
                view!!.findViewById<TideButton>(R.id.submitBtn).setOnClickListener {
                    verifyForResetPsw()
                }


            }
            // Uses the same email subtitle as typeThree, but submits through onEmailSubmit, which
            // checks the current user's password state.
            AccountPageType.INSTANCE.typeFour -> {
                view!!.findViewById<AccountTitleView>(R.id.titleView).apply {
                    setSubTitle(
                        String.format(
                            this@VerificationCodeFragment.resources.getString(R.string.label_wording_send_massage_email),
                            email
                        )
                    )
                }
                view!!.findViewById<VerificationView>(R.id.verificationView)
                    .setOnInputDoneClick {
                        onEmailSubmit()
                    }
                view!!.findViewById<TideButton>(R.id.submitBtn).setOnClickListener {
                    onEmailSubmit()
                }
            }
            else -> throw RuntimeException("Fix me. No such type for VerificationCodeFragment.")
        }
        // Runs only after a type matched, so an unknown type throws before any timer is created.
        startCountDown()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_verification_code, container, false)

    /**
     * Cancelling is needed because onTick and onFinish call view!!, which would throw if the timer
     * fired after the view is gone. Hiding the keyboard uses the view while it is still reachable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        view?.let { it.hideKeyboard() }
    }

    /**
     * Stays null until startCountDown runs. A resend click restarts this same instance instead of
     * building a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * A user with isPwdSet true binds the email in one call. A false value or no logged-in user
     * goes through verifyForBindEmail, which leads to a set-password screen.
     */
    private fun onEmailSubmit() {
        val tideUserManager = TideUserManager.get(context!!)
        if (tideUserManager.user?.isPwdSet == true) {
            bindEmail()
        } else {
            verifyForBindEmail()
        }
    }

    /**
     * Same split as onEmailSubmit: a password already set means a direct bindPhone, anything else
     * confirms the code first and then leads to BindPhoneSetPswFragment.
     */
    private fun onPhoneSubmit() {
        val tideUserManager = TideUserManager.get(context!!)
        if (tideUserManager.user?.isPwdSet == true) {
            bindPhone()
        } else {
            verifyForBindPhone()
        }
    }

    /**
     * Sends phone, nation code and typed code in one request. The body of the response is the
     * updated user, which is stored before the activity finishes.
     */
    private fun bindPhone() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        // An empty code sends no request. It only shows error_verify_code_null, and the button is
        // never disabled.
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            val body = BindPhoneReqBody(
                phoneNumber = cfmVerifyCodeBody.phoneNumber,
                nationCode = cfmVerifyCodeBody.nationCode,
                verifyCode = code
            )
            val api = TideServices.get(context!!)
                .createApi(UserApi::class.java)
            val promise = api.confirmBindPhone(body).executeForBody()
            promise.successUi { user ->
                val activity = weakFragment?.activity ?: return@successUi
                TideUserManager.get(activity).updateUser(user)
                activity.showToast(R.string.toast_bind_phone_success)
                activity.finish()
            }
            promise.failUi { _ ->
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_verify_code_error)
                }
            }
            // Re-enables the button by looking it up again through the weak fragment. This way a
            // destroyed view is skipped instead of touching the captured submitBtn.
            promise.alwaysUi {
                weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                    true
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * Confirms the code alone (a status-only call). On success it hands a BindPhoneReqBody that
     * carries the confirmed code to the set-password screen.
     */
    private fun verifyForBindPhone() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            // Writes the typed code into the body read from arguments. That body is then sent here
            // and read back in the success callback.
            cfmVerifyCodeBody.verifyCode = code
            val api = TideServices.get(context!!)
                .createApi(UserApi::class.java)
            val promise = api.confirmBindPhoneCode(cfmVerifyCodeBody).executeForStatus()
            promise.successUi {
                weakFragment?.let { fragment ->
                    val body = fragment.cfmVerifyCodeBody
                    val bindBody = BindPhoneReqBody(
                        phoneNumber = body.phoneNumber,
                        nationCode = body.nationCode,
                        verifyCode = body.verifyCode
                    )
                    // Navigation is handed to executeAfterResumed rather than done directly from
                    // the network callback.
                    fragment.executeAfterResumed {
                        BindPhoneSetPswFragment.launch(it, bindBody)
                    }
                }
            }
            promise.failUi {
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_verify_code_error)
                }
            }
            promise.alwaysUi {
                weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                    true
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * Confirms the email code with a status-only call. On success it opens BindEmailSetPswFragment
     * with the same email and code.
     */
    private fun verifyForBindEmail() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            val body = CfmBindEmailReqBody(
                email = email,
                verifyCode = code
            )
            val api = TideServices.get(context!!)
                .createApi(UserApi::class.java)
            val promise = api.confirmBindEmailCode(body).executeForStatus()
            promise.successUi {
                // The email is read again from the fragment's arguments inside the callback, and
                // the code comes from the value captured before the request.
                weakFragment?.executeAfterResumed { fragment ->
                    val bindBody = BindEmailReqBody(
                        email = fragment.arguments!!.email, verifyCode = code
                    )
                    BindEmailSetPswFragment.launch(fragment, bindBody)
                }
            }
            promise.failUi { _ ->
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_verify_code_error)
                }
            }
            promise.alwaysUi {
                weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                    true
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * Confirms the reset code for the email, then opens SetPswFragment with a
     * ResetPswByEmailReqBody built from the same email and code.
     */
    private fun verifyForResetPsw() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            // The code is already copied into code, so clearing the cells here does not change the
            // request. The cells stay empty whether the call succeeds or fails.
            verificationView.clearCodes()
            val body = CfmResetPswCodeEmailReqBody(
                email = email,
                verifyCode = code
            )
            val api = TideServices.get(context!!).getApi(UserApi::class.java)
            val promise = api.confirmEmailResetPasswordCode(body).executeForStatus()
            promise.successUi {
                weakFragment?.executeAfterResumed { fragment ->
                    val resetBody = ResetPswByEmailReqBody(fragment.arguments!!.email, code)
                    SetPswFragment.start(fragment, resetBody)
                }
            }
            promise.failUi {
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_verify_code_error)
                }
            }
            promise.alwaysUi {
                weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                    true
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * The only handler that logs in. It runs as a coroutine on lifecycleScope instead of a
     * promise, and stores the returned user together with the session cookie.
     */
    private fun verifyForLogin() {
        Log.d("coroutines","verifyForLogin(): ")
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            val api = TideServices.get(context!!).getApi(UserApi::class.java)
            // The typed code must be set on the body before the block runs, because
            // loginByPhoneCode sends that same body.
            cfmVerifyCodeBody.verifyCode = code
            // Error code 10001 from a RequestErrorException is shown as a wrong-code toast. Any
            // other error, including a network failure, is shown as a general login failure.
            lifecycleScope.launchWithExceptionCatch(
                onError = { error ->
                    weakFragment?.activity?.let { context ->
                        if (error is RequestErrorException && error.errorCode == 10001) {
                            context.showToast(R.string.toast_verify_code_error)
                        } else {
                            context.showToast(R.string.toast_login_failed)
                        }
                    }
                },
                onFinally = {
                    weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                        true
                }
            ) {
                // Runs the blocking execute in withIoContext. requireBody and the non-null
                // assertion on the Set-Cookie header both throw inside the block if the value is
                // missing.
                val (user, cookie) = withIoContext {
                    val call = api.loginByPhoneCode(cfmVerifyCodeBody)
                    val response = call.execute()
                    Pair(response.requireBody(), response.getSetCookieHeader()!!)
                }
                // If the activity is gone when the request returns, login is skipped entirely, so
                // no user is stored.
                val activity = weakFragment?.activity ?: return@launchWithExceptionCatch
                val loginType = getString(R.string.phone_login)
                // The login type stored with the user is the localized phone_login string.
                TideUserManager.get(activity).login(user, cookie, loginType)
                activity.showToast(R.string.toast_login_success)
                // LoginSuccessEvent is posted before finish, so subscribers hear of the login
                // while this activity is still closing.
                EventBus.getDefault().post(LoginSuccessEvent())
                activity.finish()
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * Confirms the registration code, then opens RegisterSetPswFragment with the stored register
     * body after its verifyCode has been set to the typed code. Every error shows the wrong-code
     * toast.
     */
    private fun verifyForRegister() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            val api = TideServices.get(context!!)
                .getApi(UserApi::class.java)

            // nationCode!! is evaluated inside the block, so a missing nation code throws there
            // rather than before the button is disabled.
            lifecycleScope.launchWithExceptionCatch(
                onError = {
                    weakFragment?.activity?.let { activity ->
                        activity.showToast(R.string.toast_verify_code_error)
                    }
                },
                onFinally = {
                    weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)?.isEnabled =
                        true
                },
                block = {
                    val phoneBody = CfmVerifyCodeReqBody(
                        registerPhoneBody.phoneNumber,
                        registerPhoneBody.nationCode!!,
                        code
                    )
                    api.confirmPhoneRegistrationCode(phoneBody).toValue()
                    weakFragment?.executeAfterResumed {
                        (it as VerificationCodeFragment).registerPhoneBody
                            .apply { this.verifyCode = code }.let { body ->
                                RegisterSetPswFragment.launch(it, body)
                            }
                    }
                }
            )
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * The one-step email bind for users who already have a password. It mirrors bindPhone: the
     * response user is stored, a toast is shown and the activity finishes.
     */
    private fun bindEmail() {
        val weakFragment by WeakDelegates.weak(this)
        val submitBtn = view!!.findViewById<TideButton>(R.id.submitBtn)
        val verificationView = view!!.findViewById<VerificationView>(R.id.verificationView)
        val code = verificationView.text
        if (code.isNotEmpty()) {
            submitBtn.isEnabled = false
            val body = BindEmailReqBody(
                email = email, verifyCode = code
            )
            val api = TideServices.get(context!!)
                .createApi(UserApi::class.java)
            val promise = api.confirmBindEmail(body).executeForBody()
            promise.successUi { user ->
                val activity = weakFragment?.activity ?: return@successUi
                TideUserManager.get(activity).updateUser(user)
                activity.showToast(R.string.toast_bind_email_success)
                activity.finish()
            }
            promise.failUi { _ ->
                weakFragment?.activity?.let {
                    it.showToast(R.string.toast_verify_code_error)
                }
            }
            promise.alwaysUi {
                weakFragment?.view?.findViewById<TideButton>(R.id.submitBtn)
                    ?.isEnabled = true
            }
        } else {
            context?.let { it.showToast(R.string.error_verify_code_null) }
        }
    }

    /**
     * The four send helpers below only build a request and attach toasts through wrapRequest.
     * Their results are not used any further.
     */
    private fun sendRegisterPhoneCode(phone: String?, nation: String?) {
        val api = TideServices.get(context!!)
            .getApi(UserApi::class.java)

        PhoneVerifyCodeReqBody(phone, nation).also { body ->
            api.requestPhoneRegistration(body).executeForBody().wrapRequest()
        }
    }

    /**
     * The login send uses executeForStatus, while the register send uses executeForBody. Either
     * way, only success or failure reaches wrapRequest.
     */
    private fun sendLoginPhoneCode(phone: String?, nation: String?) {
        val api = TideServices.get(context!!)
            .getApi(UserApi::class.java)

        PhoneVerifyCodeReqBody(phone, nation).also { body ->
            api.requestPhoneLogin(body).executeForStatus().wrapRequest()
        }
    }

    /**
     * Takes the same phone and nation pair as the login and register sends, but calls
     * requestPhoneVerification, which typeTwo uses.
     */
    private fun sendBindPhoneCode(phone: String?, nation: String?) {
        PhoneVerifyCodeReqBody(phone, nation).also { body ->
                TideServices.get(context!!)
                    .createApi(UserApi::class.java)
                    .requestPhoneVerification(body)
            .executeForBody().wrapRequest()
        }
    }

    /**
     * Sends a new reset code to the email. typeThree uses it when the countdown label is tapped
     * again.
     */
    private fun sendResetEmailCode(email: String) {
        val api = TideServices.get(context!!)
            .getApi(UserApi::class.java)
        ResetPswByEmailCodeReqBody(email).also { body ->
            api.requestEmailResetPassword(body).executeForStatus().wrapRequest()
        }
    }

    // Shows a toast for the outcome of sending a verification code.
    private fun <V, E : Exception> Promise<V, E>.wrapRequest(): Promise<V, E> {
        // Attaches both handlers to the same promise and returns it unchanged, so callers can
        // chain more handlers. The fragment is held weakly so a late result just skips the toast.
        val weakFragment by WeakDelegates.weak(this@VerificationCodeFragment)
        successUi {
            weakFragment?.context?.let { it.showToast(R.string.toast_verify_send_success) }
        }
        failUi {
            weakFragment?.context?.let { it.showToast(R.string.toast_verify_send_failed) }
        }
        return this
    }

    /**
     * Takes no email or body. It is typeFour's resend and relies only on the server-side request.
     */
    private fun resendVerifyCode() {
        val api = TideServices.get(context!!)
            .createApi(UserApi::class.java)

        api.resendEmailVerification().executeForStatus().wrapRequest()
    }

    /**
     * Each getter reads arguments on every call and throws if arguments is null. Which getter is
     * filled depends on the Launcher method used: registerPhoneReqBody for typeZero,
     * verifyCodeReqBody for typeOne and typeTwo, and email for typeThree and typeFour.
     */
    private val registerPhoneBody get() = arguments!!.registerPhoneReqBody

    private val email get() = arguments!!.email

    private val cfmVerifyCodeBody get() = arguments!!.verifyCodeReqBody

    private val flowType get() = arguments!!.profileType

    /**
     * Sets up the resend label and starts a 60-second timer right away. Until the timer finishes,
     * the label cannot be tapped.
     */
    private fun startCountDown() {
        view!!.findViewById<TextView>(R.id.countDownTv).apply {
            // A tap greys the label out, restarts the timer and sends a new code for the current
            // type. The label cannot be tapped again until onFinish runs.
            setOnClickListener {
                view!!.findViewById<TextView>(R.id.countDownTv).apply {
                    isClickable = false
                    setTextColor(
                        ContextCompat.getColor(
                            this@VerificationCodeFragment.context!!,
                            R.color.tide_quaternary_text_dark
                        )
                    )
                }
                // Restarts the existing timer, so the 60 seconds begin again from the tap.
                countDownTimer?.start()
                // There is no else branch, but onActivityCreated has already thrown for unknown
                // types, so one of these five always matches.
                when (flowType) {
                    AccountPageType.INSTANCE.typeZero -> {
                        sendRegisterPhoneCode(
                            registerPhoneBody.phoneNumber,
                            registerPhoneBody.nationCode!!
                        )

                    }
                    AccountPageType.INSTANCE.typeOne -> {
                        sendLoginPhoneCode(
                            cfmVerifyCodeBody.phoneNumber,
                            cfmVerifyCodeBody.nationCode
                        )

                    }
                    AccountPageType.INSTANCE.typeTwo -> {
                        sendBindPhoneCode(cfmVerifyCodeBody.phoneNumber, cfmVerifyCodeBody.nationCode)

                    }
                    AccountPageType.INSTANCE.typeThree -> {
                        sendResetEmailCode(email)
                    }
                    AccountPageType.INSTANCE.typeFour -> {
                        resendVerifyCode()
                    }
                }
            }
            // setOnClickListener makes a view clickable, so this line must come after it to block
            // taps during the first countdown.
            isClickable = false
        }
        // Runs for 60000 ms and ticks every 1000 ms. The tap handler depends on this field being
        // assigned here before any tap.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view!!.findViewById<TextView>(R.id.countDownTv).apply {
                    // Shows whole seconds left by integer division. For example, 59999 ms left
                    // shows 59, and 999 ms shows 0.
                    text = String.format(
                        this@VerificationCodeFragment.resources.getString(R.string.label_countdown_get_verification_code),
                        millisUntilFinished / 1000
                    )
                }


            }

            // Restores the plain label, allows taps again and resets the text color, undoing what
            // the tap handler changed.
            override fun onFinish() {
                view!!.findViewById<TextView>(R.id.countDownTv).apply {
                    text = this@VerificationCodeFragment.resources.getString(R.string.label_get_verification_code)
                    isClickable = true
                    setTextColor(ContextCompat.getColor(this@VerificationCodeFragment.context!!, android.R.color.black))
                }
            }
        }.also { it.start() }
    }

    /**
     * Each launcher builds a fresh Bundle holding one payload and one profileType, then pushes the
     * fragment under a fixed tag.
     */
    companion object Launcher {
        /**
         * Stores the login body as verifyCodeReqBody with typeOne, which routes submits to
         * verifyForLogin.
         */
        fun launchLogin(fragment: Fragment, body: CfmVerifyCodeReqBody) {
            Bundle().apply {
                verifyCodeReqBody = body
                profileType = AccountPageType.INSTANCE.typeOne
            }.also {
                fragment.pushFragmentClass(
                    VerificationCodeFragment::class.java,
                    "tide.login.VerificationCodeFragment",
                    it
                )
            }
        }

        /**
         * Stores the body as registerPhoneReqBody with typeZero. That is the only flow that reads
         * registerPhoneBody.
         */
        fun launchRegister(fragment: Fragment, body: RegisterPhoneReqBody) {
            Bundle().apply {
                registerPhoneReqBody = body
                profileType = AccountPageType.INSTANCE.typeZero
            }.also {
                fragment.pushFragmentClass(
                    VerificationCodeFragment::class.java,
                    "tide.register.VerificationCodeFragment",
                    it
                )
            }
        }

        /**
         * Uses typeTwo with the same tag string as the two email launchers below.
         */
        fun launchBindPhone(fragment: Fragment, body: CfmVerifyCodeReqBody) {
            Bundle().apply {
                verifyCodeReqBody = body
                profileType = AccountPageType.INSTANCE.typeTwo
            }.also {
                fragment.pushFragmentClass(
                    VerificationCodeFragment::class.java,
                    "tide.findPsw.VerificationCodeFragment",
                    it
                )
            }
        }

        /**
         * Stores only the email, with typeThree, for the reset-password code flow.
         */
        fun launchResetPswEmail(fragment: Fragment, email: String) {
            Bundle().apply {
                this.email = email
                profileType = AccountPageType.INSTANCE.typeThree
            }.also {
                fragment.pushFragmentClass(
                    VerificationCodeFragment::class.java,
                    "tide.findPsw.VerificationCodeFragment",
                    it
                )
            }
        }

        /**
         * Stores only the email, with typeFour, so submits go through onEmailSubmit.
         */
        fun launchBindEmail(fragment: Fragment, email: String) {
            Bundle().apply {
                this.email = email
                profileType = AccountPageType.INSTANCE.typeFour
            }.also {
                fragment.pushFragmentClass(
                    VerificationCodeFragment::class.java,
                    "tide.findPsw.VerificationCodeFragment",
                    it
                )
            }
        }
    }

}

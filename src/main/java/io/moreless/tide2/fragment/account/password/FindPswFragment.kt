/*
 * start pushes the screen, and the next button runs requestResetCode. requestResetCode checks the
 * address, disables the button, shows the progress bar and posts the address through UserApi,
 * looking only at the response status. On success the code page opens with the same address; on
 * failure a toast is shown. alwaysUi then restores the button and hides the progress bar, through
 * a weak reference, so a closed screen is left alone.
 */
package io.moreless.tide2.fragment.account.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.FixedTextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.fragment.account.VerificationCodeFragment
import io.moreless.tide2.model.requestBody.ResetPswByEmailCodeReqBody
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.clearError
import io.moreless.tide2.util.executeForStatus
import io.moreless.tide2.util.isEmailLike
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showErrorRes
import io.moreless.tide2.util.showToast
import io.moreless.tide3.base.view.setVisibleIf
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Forgotten password: asks the server to mail a reset code to the entered address, then opens the
 * code page, which leads on to setting the new password.
 */
class FindPswFragment : TideFragment() {

    companion object {
        fun start(fragment: Fragment) {
            fragment.pushFragmentClass(FindPswFragment::class.java, "tide.account.FindPswFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bind_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<TideButton>(R.id.nextBtn).setOnClickListener { requestResetCode() }
    }

    private fun requestResetCode() {
        val root = requireView()
        val inputLayout = root.findViewById<TextInputLayout>(R.id.emailInputLayout)
        // The address is used as typed, without trimming, so a trailing space reaches isEmailLike
        // and the request.
        val email = root.findViewById<FixedTextInputEditText>(R.id.emailEdt).text.toString()
        inputLayout.clearError()
        // Only the first problem is shown. An empty field gets the empty-address error, and any
        // other text that fails isEmailLike gets the format error. Either case returns before
        // anything is sent or disabled.
        when {
            email.isEmpty() -> { inputLayout.showErrorRes(R.string.error_email_null); return }
            !email.isEmailLike() -> { inputLayout.showErrorRes(R.string.error_email_error); return }
        }
        // Disabled while the request runs so a second tap cannot send a second mail.
        root.findViewById<TideButton>(R.id.nextBtn).isEnabled = false
        // Shown for as long as the request runs, and hidden again in alwaysUi.
        root.findViewById<ProgressBar>(R.id.progressBar).setVisibleIf(true)
        val weakFragment by WeakDelegates.weak(this)
        val promise = TideServices.get(requireContext()).getApi(UserApi::class.java)
                .requestEmailResetPassword(ResetPswByEmailCodeReqBody(email)).executeForStatus()
        promise.successUi {
            // The code page gets the same address the reset code was requested for, so the code
            // can be checked against it.
            weakFragment?.executeAfterResumed(false) { VerificationCodeFragment.launchResetPswEmail(this@FindPswFragment, email) }
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_verify_send_failed)
        }
        // Runs after both success and failure; if the view is gone, nothing is touched.
        promise.alwaysUi {
            weakFragment?.view?.let {
                it.findViewById<TideButton>(R.id.nextBtn).isEnabled = true
                it.findViewById<ProgressBar>(R.id.progressBar).setVisibleIf(false)
            }
        }
    }
}

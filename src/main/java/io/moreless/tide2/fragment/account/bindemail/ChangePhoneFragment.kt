/*
 * The phone step of a verify-code flow built on VerifyCodeFragment. The country row opens
 * CountryListActivity, and submit checks the number, asks the server to send a code to it, and on
 * success opens the code page through VerificationCodeFragment.launchBindPhone. A pair of EventBus
 * events brackets the request, and the submit button stays off while it runs.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.widget.TextView
import com.google.android.material.textfield.FixedTextInputEditText
import io.moreless.tide2.R
import io.moreless.tide2.activity.CountryListActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.common.view.PhoneInputEdittext
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.fragment.account.VerificationCodeFragment
import io.moreless.tide2.fragment.account.VerifyCodeFragment
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.showToast
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

/**
 * Binds a new phone number: sends a code to the entered number and opens the code page, which
 * binds it (or first asks for a password when the account has none).
 */
class ChangePhoneFragment : VerifyCodeFragment() {

    override fun onNationNumClick() {
        CountryListActivity.startForResult(this)
    }

    override fun onSubmitClick() {
        val input = findCachedView(R.id.inputLayout) as PhoneInputEdittext
        // Clears any earlier error so that only the result of this attempt shows.
        input.clearError()
        val phone = (findCachedView(R.id.phoneEdt) as FixedTextInputEditText).text.toString()
        // The displayed code carries a leading "+", which is removed, so "+86" becomes "86"; text
        // without it is kept as it is.
        val nationCode = (findCachedView(R.id.nationNumTv) as TextView).text.toString().removePrefix("+")
        // Only an empty number is rejected before sending; any other text goes out as typed.
        if (phone.isEmpty()) {
            input.showError(getString(R.string.error_phone_null))
            return
        }
        // The request and response events show and hide the progress bar of this page.
        EventBus.getDefault().post(SendVerifyCodeRequestEvent())
        (findCachedView(R.id.submitBtn) as TideButton).isEnabled = false
        val weakFragment by WeakDelegates.weak(this)
        val promise = TideServices.get(requireContext()).createApi(UserApi::class.java)
                .requestPhoneVerification(PhoneVerifyCodeReqBody(phone, nationCode)).executeForBody()
        promise.successUi {
            weakFragment?.executeAfterResumed(false) {
                // The code page gets the same phone and nation code the code was sent to, with
                // null as the third value of the body.
                VerificationCodeFragment.launchBindPhone(this@ChangePhoneFragment, CfmVerifyCodeReqBody(phone, nationCode, null))
            }
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_verify_send_failed)
        }
        // Runs on success and failure alike, so the response event always follows the request
        // event and the button is enabled again.
        promise.alwaysUi {
            EventBus.getDefault().post(SendVerifyCodeResponseEvent())
            (weakFragment?.findCachedView(R.id.submitBtn) as? TideButton)?.isEnabled = true
        }
    }
}

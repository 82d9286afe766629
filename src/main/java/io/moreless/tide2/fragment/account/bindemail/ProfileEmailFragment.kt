/*
 * Shows the signed-in user's email address and whether it is verified, and lets the user change it
 * or resend the verification email. onActivityCreated wires the toolbar and buttons. onStart fills
 * the views from the cached user and launches a refresh of the user info. The resend request runs
 * as a promise whose UI callbacks reach the fragment only through a weak reference, and each
 * callback checks that the fragment still exists first.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.User
import io.moreless.tide2.util.showToast
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.executeForStatus
import io.moreless.tide3.base.view.setVisible
import app.ui.fragment.launchWithExceptionCatch
import kotlinx.android.synthetic.main.fragment_profile_email.*
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class ProfileEmailFragment: TideFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        changeBtn.setOnClickListener {
            BindEmailFragment.Companion.launch(this)
        }
        changeBtn2.setOnClickListener {
            BindEmailFragment.Companion.launch(this)
        }
        resendEmailBtn.setOnClickListener {
            resendVerificationEmail()
        }
        ViewCompat.setElevation(cardView, resources.getDimension(R.dimen.daily_elevation_calendar))
    }

    override fun onStart() {
        super.onStart()
        // The cached user is bound at once so the screen is filled before the refresh finishes; a
        // null user leaves the views as inflated.
        val user = TideUserManager.getInstance(requireContext()).user
        if (user != null) {
            bindUser(user)
        }
        lifecycleScope.launchWithExceptionCatch {
            TideUserManager.getInstance(requireContext()).refreshUserInfoWithIO()
        }
    }

    private fun bindUser(user: User) {
        // The synthetic view lookups below need the fragment's view, so binding is skipped when
        // there is none.
        if (view == null) {
            return
        }
        emailTv.text = user.email
        // Exactly one change button is visible in either state: a verified email shows changeBtn,
        // and an unverified one shows changeBtn2 together with the resend button.
        if (user.emailVerified) {
            checkTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tide_secondary_text_dark))
            checkTv.text = getString(R.string.label_email_verified)
            resendEmailBtn.setVisible(false)
            changeBtn.setVisible(true)
            changeBtn2.setVisible(false)
        } else {
            checkTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.TideRed))
            checkTv.text = getString(R.string.label_not_verified)
            resendEmailBtn.setVisible(true)
            changeBtn.setVisible(false)
            changeBtn2.setVisible(true)
        }
    }

    private fun resendVerificationEmail() {
        // The callbacks reach the fragment through this weak reference so a closed screen is not
        // kept alive by a pending request; a null value means the fragment is gone and that
        // callback does nothing.
        val weakFragment by WeakDelegates.weak(this)
        // The progress bar stays shown and the button stays disabled until alwaysUi runs, which
        // blocks duplicate sends while a request is pending.
        progressBar.setVisible(true)
        resendEmailBtn.isEnabled = false
        val promise = TideServices.getInstance(requireContext()).createApi(UserApi::class.java)
            .resendEmailVerification().executeForStatus()
        promise.successUi {
            weakFragment?.context?.let { context ->
                context.showToast(R.string.toast_verify_send_success)
            }
        }
        promise.failUi {
            weakFragment?.context?.let { context ->
                context.showToast(R.string.toast_verify_send_failed)
            }
        }
        // alwaysUi runs after either success or failure. The view check covers a fragment that
        // still exists but whose view has been destroyed.
        promise.alwaysUi {
            weakFragment?.takeIf { it.view != null }?.also { fragment ->
                fragment.progressBar.setVisible(false)
                fragment.resendEmailBtn.isEnabled = true
            }
        }
    }
}

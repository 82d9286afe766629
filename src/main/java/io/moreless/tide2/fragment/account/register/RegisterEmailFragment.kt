/*
 * show pushes this page. The next button reads both fields and, only when validate accepts them,
 * passes them in a RegisterEmailReqBody to ConfirmEmailFragment.launch. The fields and layouts are
 * reached through Kotlin synthetic view properties of fragment_register_email, so they can be used
 * only while the view exists.
 */
package io.moreless.tide2.fragment.account.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.moreless.tide2.R
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.isEmailLike
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.showErrorRes
import kotlinx.android.synthetic.main.fragment_register_email.*

/**
 * First step of signing up by email: reads the address and a password, then hands both to
 * ConfirmEmailFragment, which sends the registration.
 */
class RegisterEmailFragment : TideFragment() {

    companion object {
        fun show(fragment: Fragment) {
            fragment.pushFragmentClass(RegisterEmailFragment::class.java, "tide.register.RegisterEmailFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_register_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        nextBtn.setOnClickListener {
            val email = emailEdt.text.toString()
            // The password is not trimmed, so spaces count toward its length.
            val password = pswEdt.text.toString()
            if (validate(email, password)) {
                ConfirmEmailFragment.launch(this, RegisterEmailReqBody(email, password))
            }
        }
    }

    /** Shows the first problem found on its field; the password needs at least 6 characters. */
    private fun validate(email: String, password: String): Boolean {
        // Both errors are cleared first, so an error the user has fixed since the last tap does
        // not stay on screen.
        emailLayout.error = null
        pswLayout.error = null
        // The checks run in order and stop at the first failure, so an empty email means the
        // password is not checked at all. With an accepted address, a 5-character password gets
        // the minimum-length error and a 6-character one passes.
        when {
            email.isEmpty() -> emailLayout.showErrorRes(R.string.error_email_null)
            !email.isEmailLike() -> emailLayout.showErrorRes(R.string.error_email_error)
            password.isEmpty() -> pswLayout.showErrorRes(R.string.error_psw_null)
            password.length < 6 -> pswLayout.showErrorRes(R.string.error_psw_min)
            else -> return true
        }
        return false
    }
}

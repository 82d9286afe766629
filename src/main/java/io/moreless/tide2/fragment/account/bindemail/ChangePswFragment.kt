/*
 * A password change screen. onActivityCreated wires the toolbar's back arrow and the submit
 * button. submit checks both fields and sends changePassword; on success it stores the returned
 * user, posts a ProfileChangeEvent so subscribers such as SecurityFragment rebind, and closes the
 * activity. The submit button is off during the request and comes back whatever the outcome.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.moreless.tide2.R
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.event.ProfileChangeEvent
import io.moreless.tide2.model.requestBody.ChangePswReqBody
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.clearError
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.showErrorRes
import io.moreless.tide2.util.showToast
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

/**
 * Changes the password: the current one and a new one of at least 6 characters are sent together.
 */
class ChangePswFragment : TideFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_psw, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onCreateView has inflated the layout, so requireView finds it.
        val root = requireView()
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        ToolbarIcons.applyBackArrow(toolbar, context)
        // The back arrow routes through the host activity's back handling, the same path as the
        // system back key.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        root.findViewById<Button>(R.id.submitBtn).setOnClickListener { submit() }
    }

    private fun submit() {
        val root = requireView()
        val originLayout = root.findViewById<TextInputLayout>(R.id.originPswLayout)
        val pswLayout = root.findViewById<TextInputLayout>(R.id.pswLayout)
        val origin = root.findViewById<TextInputEditText>(R.id.originPswEdt).text.toString()
        val password = root.findViewById<TextInputEditText>(R.id.pswEdt).text.toString()
        // Old errors are cleared first, so only the current problem is shown.
        originLayout.clearError()
        pswLayout.clearError()
        // Checks stop at the first failure, in field order: an empty current password together
        // with a 3-character new one shows only the current-password error.
        when {
            origin.isEmpty() -> { originLayout.showErrorRes(R.string.error_psw_null); return }
            password.isEmpty() -> { pswLayout.showErrorRes(R.string.error_psw_null); return }
            // length counts UTF-16 chars, so "abc12" (5) fails and "abc123" (6) passes; the
            // current password gets no length check.
            password.length < 6 -> { pswLayout.showErrorRes(R.string.error_psw_min); return }
        }
        // Disabled before the request so a second tap cannot send it again.
        root.findViewById<Button>(R.id.submitBtn).isEnabled = false
        val weakFragment by WeakDelegates.weak(this)
        val promise = TideServices.get(requireContext()).createApi(UserApi::class.java)
                .changePassword(ChangePswReqBody(origin, password)).executeForBody()
        promise.successUi { user ->
            val activity = weakFragment?.activity ?: return@successUi
            TideUserManager.getInstance(activity).updateUser(user)
            // Posted after updateUser, so a subscriber that reads the stored user also sees the
            // new one.
            EventBus.getDefault().post(ProfileChangeEvent(user))
            activity.showToast(R.string.toast_change_psw_success)
            activity.finish()
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_change_psw_failed)
        }
        promise.alwaysUi {
            // Runs after either outcome and re-enables the button only if the view still exists.
            weakFragment?.view?.findViewById<Button>(R.id.submitBtn)?.isEnabled = true
        }
    }
}

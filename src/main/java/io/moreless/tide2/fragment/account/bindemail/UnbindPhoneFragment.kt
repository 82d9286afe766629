/*
 * On start the screen reads the current user from TideUserManager and shows its phone number after
 * a plus sign and the nation code. The change button opens ModifyProfileActivity through
 * startExtraType5, and the unbind button runs unbind. unbind disables its button and sends the
 * request through UserApi. On success it stores the returned user, posts a ProfileChangeEvent and
 * closes the activity. The button comes back when the request ends either way, and the callbacks
 * hold the fragment only weakly.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.event.ProfileChangeEvent
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.showToast
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

/**
 * Shows the bound phone number with the choice to change it or to unbind it.
 */
class UnbindPhoneFragment : TideFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unbind_phone, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = requireView()
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        val user = TideUserManager.getInstance(requireContext()).user
        root.findViewById<TextView>(R.id.phoneTv).text =
                if (user != null && user.getHasPhone()) "+${user.nationCode ?: ""} ${user.phoneNumber}" else ""
        root.findViewById<Button>(R.id.changeBtn).setOnClickListener {
            ModifyProfileActivity.companion.startExtraType5(requireActivity())
        }
        root.findViewById<Button>(R.id.unbindBtn).setOnClickListener { unbind() }
    }

    private fun unbind() {
        // Disabled first, so a second tap cannot send the request again while it runs.
        requireView().findViewById<Button>(R.id.unbindBtn).isEnabled = false
        val weakFragment by WeakDelegates.weak(this)
        // The DELETE on the phone binding answers with the user without a phone.
        val promise = TideServices.get(requireContext()).createApi(UserApi::class.java)
                .getPhoneBinding().executeForBody()
        promise.successUi { user ->
            val activity = weakFragment?.activity ?: return@successUi
            TideUserManager.getInstance(activity).updateUser(user)
            EventBus.getDefault().post(ProfileChangeEvent(user))
            activity.showToast(R.string.toast_unbind_phone_success)
            activity.finish()
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_unbind_phone_failed)
        }
        // Runs after both success and failure, so a failure leaves the button usable again.
        promise.alwaysUi {
            weakFragment?.view?.findViewById<Button>(R.id.unbindBtn)?.isEnabled = true
        }
    }
}

/*
 * The screen fills the nickname field from the user stored in TideUserManager. The submit button
 * runs submit, which checks the input, sends it through UserApi and handles the answer on the UI
 * thread. The button stays disabled from the send until alwaysUi runs, however the request ends.
 * The callbacks reach the fragment only through a weak reference, so a closed screen is skipped
 * instead of touched.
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
import io.moreless.tide2.model.requestBody.ModifyNicknameReqBody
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
 * Edits the nickname: starts from the stored one, sends the new one and, once the server returns
 * the updated user, stores it and tells the profile screens through a ProfileChangeEvent.
 */
class ModifyNicknameFragment : TideFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_modify_nickname, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = requireView()
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // Only on first creation: after a rotation the field keeps what the user typed instead of
        // going back to the stored nickname.
        if (savedInstanceState == null) {
            root.findViewById<TextInputEditText>(R.id.nicknameEdt)
                    .setText(TideUserManager.getInstance(requireContext()).user?.nickname)
        }
        root.findViewById<Button>(R.id.submitBtn).setOnClickListener { submit() }
    }

    private fun submit() {
        val root = requireView()
        val layout = root.findViewById<TextInputLayout>(R.id.nicknameLayout)
        // Trimmed, so an input of only spaces becomes empty and is refused below.
        val nickname = root.findViewById<TextInputEditText>(R.id.nicknameEdt).text.toString().trim()
        layout.clearError()
        if (nickname.isEmpty()) {
            layout.showErrorRes(R.string.error_nickname_null)
            return
        }
        root.findViewById<Button>(R.id.submitBtn).isEnabled = false
        // The promise callbacks hold the fragment weakly, and each one goes on only while the
        // fragment, its activity or its view still exists.
        val weakFragment by WeakDelegates.weak(this)
        val promise = TideServices.get(requireContext()).createApi(UserApi::class.java)
                .updateNickname(ModifyNicknameReqBody(nickname)).executeForBody()
        promise.successUi { user ->
            val activity = weakFragment?.activity ?: return@successUi
            // The returned user is stored before the event is posted, and then the activity closes
            // because the edit is done.
            TideUserManager.getInstance(activity).updateUser(user)
            EventBus.getDefault().post(ProfileChangeEvent(user))
            activity.showToast(R.string.toast_update_nickname_success)
            activity.finish()
        }
        promise.failUi {
            weakFragment?.activity?.showToast(R.string.toast_update_nickname_failed)
        }
        // Runs after both success and failure, so a failed send leaves the button usable for
        // another try.
        promise.alwaysUi {
            weakFragment?.view?.findViewById<Button>(R.id.submitBtn)?.isEnabled = true
        }
    }
}

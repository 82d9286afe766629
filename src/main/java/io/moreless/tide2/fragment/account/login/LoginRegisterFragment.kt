/*
 * Builds a login entry screen that shows up to three buttons for the first available login types
 * from configuration and puts any further types in an action sheet. Choosing a type builds an
 * AuthProvider from it, checks the policy agreement and hands the provider's promise to
 * dispatchResult. That method completes the login, launches an activity, runs a fragment action or
 * logs a message. Activity results come back through onActivityResult: request 201 completes the
 * login from intent extras, and 1002 sends Huawei sign-in data back into dispatchResult through
 * the stored authProvider. Each completed login stores the session in TideUserManager, shows a
 * toast, posts LoginSuccessEvent and finishes the host.
 */
package io.moreless.tide2.fragment.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.auth.AuthProvider
import io.moreless.tide2.auth.AuthProvider.AuthResult
import io.moreless.tide2.auth.HuaweiAuthHelper
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.dialog.actionsheet.ActionSheetFragment
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import io.moreless.tide2.extras.loginTypeFromExtras
import io.moreless.tide2.extras.tokenFromExtras
import io.moreless.tide2.extras.userFromExtras
import io.moreless.tide2.model.LoginType
import io.moreless.tide2.model.event.LoginSuccessEvent
import io.moreless.tide3.base.view.visible
import kotlinx.android.synthetic.main.fragment_login_entries.*
import kotlinx.coroutines.launch
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus

class LoginRegisterFragment : TideFragment() {

    private val TAG = "LoginRegisterFragment"

    // Login types that may start without the policy agreement being checked.
    private val passwordFieldNames = arrayOf("phone", "username", "register_email", "register_phone")

    /**
     * Provider of the latest login attempt, read only when a 1002 result arrives; if it is null
     * then, that result is dropped.
     */
    private var authProvider: AuthProvider? = null

    private fun dispatchResult(result: Promise<out AuthResult, out Exception>, provider: AuthProvider) {
        // Held weakly so the asynchronous callbacks do not keep the activity alive.
        val weakActivity by weak(activity)
        // successUi runs on the success side of the result and failUi on the exception side; each block
        // re-reads the weak host and skips its work when the activity is gone.
        result.successUi {
            val host = weakActivity
            if (host != null) {
                // In the CN region, a login whose user has no phone also opens
                // ModifyProfileActivity; the login itself still proceeds below.
                if (it is AuthResult.LoginSuccess && CommonUtils.getRegion(host) == "CN" &&
                        !it.user.getHasPhone()) {
                    ModifyProfileActivity.companion.startExtraType5(host)
                }

                when (it) {
                    is AuthResult.LoginSuccess -> {
                        // The toast, the event and finish() run only after login() returns, inside
                        // a scope tied to this fragment's lifecycle.
                        lifecycleScope.launch {
                            TideUserManager.getInstance(host)
                                    .login(it.user, it.cookies, provider.type)
                            host.showToast(R.string.toast_login_success)
                            EventBus.getDefault().post(LoginSuccessEvent())
                            host.finish()
                        }
                    }
                    is AuthResult.IntentResult -> {
                        // The request code comes back to onActivityResult, where 201 and 1002 are
                        // handled.
                        startActivityForResult(it.intent, it.requestCode)
                    }
                    is AuthResult.FragmentResult -> {
                        // Deferred through executeAfterResumed so the action gets a resumed
                        // fragment.
                        executeAfterResumed(false) { fragment -> it.fragmentAction.invoke(fragment) }
                    }
                    is AuthResult.MessageResult -> {
                        com.tencent.mars.xlog.Log.i(TAG, "dispatchResult: ${it.message}")
                    }
                }
            }
        }
        result.failUi {
            com.tencent.mars.xlog.Log.i(TAG, "dispatchResult: $it")
            val host = weakActivity
            if (host != null) {
                host.showToast(R.string.toast_login_failed)
            }
        }
    }

    override fun onStart2() {
        super.onStart2()
        progressBar.visible(false)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        ToolbarIcons.applyBackArrow(bannerToolbar, context)
        bannerToolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        // Config names with no matching LoginType are dropped, and then so are types unavailable
        // here; the config order decides which types get the buttons.
        val types = resources.getStringArray(R.array.conf_login_types).mapNotNull {
            LoginType.get(it)
        }.filter {
            it.available(context!!)
        }
        // Number of login types shown on the main buttons; the rest go to the "more" sheet.
        var shownCount = 0
        try {
            val buttons = arrayOf(loginPrimary, loginSecondary, loginTertiary)

            // With five available types, buttons 0 to 2 show types 0 to 2, shownCount becomes 3
            // and the sheet gets types 3 and 4. With two types, the third button hides, shownCount
            // is 2 and the sheet gets an empty list.
            buttons.forEachIndexed { index, btn ->
                if (index <= types.lastIndex) {
                    val type = types[index]
                    val theme = type.colors
                    btn.visible(true)
                    btn.setText(getString(type.title))
                    btn.setTextColor(ContextCompat.getColorStateList(context!!, theme.text)!!)
                    btn.buttonBackgroundColor = ContextCompat.getColorStateList(context!!, theme.background)!!
                    btn.setOnClickListener {
                        startProviderLogin(type.task(context!!, type))
                    }
                    // Marks the button as the last used login when its type string equals the
                    // stored sessionToken.
                    btn.setIsLastLogin(type.type == TideUserManager.getInstance(context!!).sessionToken)
                    shownCount = index + 1
                } else {
                    btn.visible(false)
                }
            }
        } catch (e: Exception) {
            // The exception is only logged; shownCount keeps the count of buttons already filled,
            // so the sheet starts after them.
            com.tencent.mars.xlog.Log.i(TAG, "onActivityCreated:  [e:$e] ")
        }

        loginMoreOptions.setOnClickListener {
            // shownCount is read at click time, after the loop has set it.
            showMoreOptions(types.subList(shownCount, types.size))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        com.tencent.mars.xlog.Log.i(TAG, "onActivityResult:  [requestCode:$requestCode]  [resultCode:$resultCode]  [data:$data] ")
        when (requestCode) {
            // A returning activity supplies the user, token and login type in its extras; if any
            // of them is missing, the !! operators throw.
            201 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val host = activity ?: return
                    val extras = data!!.extras!!
                    val user = userFromExtras(extras)!!
                    val token = tokenFromExtras(extras)!!
                    val loginType = loginTypeFromExtras(extras)!!
                    lifecycleScope.launch {
                        TideUserManager.getInstance(host)
                                .login(user, token, loginType)
                        host.showToast(R.string.toast_login_success)
                        EventBus.getDefault().post(LoginSuccessEvent())
                        host.finish()
                    }
                }
            }
            1002 -> {
                // A return here also skips hiding the progress bar below.
                val it = authProvider ?: return
                when (it) {
                    is HuaweiAuthHelper -> {
                        val context = context ?: return
                        val data = data ?: return
                        dispatchResult(it.handleSignInResult(context, data), it)
                    }
                }
            }
        }
        // Safe call, because the view may already be gone when the result arrives.
        progressBar?.visible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_login_entries, container, false)

    fun startProviderLogin(provider: AuthProvider) {
        val context = context ?: return
        // Any type outside passwordFieldNames needs the policy checkbox agreed; otherwise the tap
        // does nothing.
        if (provider.type !in passwordFieldNames
                && !policyView.isAgreed()) {
            return
        }
        // Stored before startLogin so that a result arriving later through onActivityResult can
        // find this provider.
        authProvider = provider
        dispatchResult(provider.startLogin(context), provider)
    }

    private fun showMoreOptions(typesRemain: List<LoginType>) {
        executeAfterResumed(false) {
            val sheet = MoreLoginSheet()
            // Only type names cross into the sheet's arguments; the sheet resolves them back to
            // LoginType.
            val arg =
                    Bundle().apply {
                        putStringArray(MoreLoginSheet.DATA_KEY, typesRemain.map { type -> type.type }.toTypedArray())
                    }
            sheet.arguments = arg
            // The target fragment lets the sheet call back into startProviderLogin.
            sheet.setTargetFragment(it, 0)
            it.fragmentManager?.let { fm -> sheet.show(fm, "more_login_options") }
        }
    }

    class MoreLoginSheet : ActionSheetFragment() {
        companion object {
            const val DATA_KEY = "tide.login.moreTypes"
        }

        override fun getItems(): List<ActionSheetFragment.Action> {
            // Names that no longer resolve are skipped, so the sheet can list fewer items than it
            // was given.
            val types = arguments!!.getStringArray(DATA_KEY)!!.mapNotNull { LoginType.get(it) }
            return types.mapNotNull { type ->
                ActionSheetFragment.Action(type.icon, getString(type.title),
                        type.type == TideUserManager.getInstance(context!!).sessionToken) {
                    (targetFragment as? LoginRegisterFragment)?.let { f ->
                        f.startProviderLogin(type.task(context!!, type))
                        // The sheet dismisses only when its target is a LoginRegisterFragment.
                        dismiss()
                    }
                }
            }

        }

        /**
         * Sheet title shown above the remaining login options.
         */
        override fun getTitle(): CharSequence = getString(R.string.label_more)
    }
}

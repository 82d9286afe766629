/*
 * A preference screen inflated from preferences_security shows the user's bindings as summaries
 * and turns row clicks into ModifyProfileActivity launches. onStart registers on EventBus and
 * binds the user held by TideUserManager, and onStop unregisters. Events posted while the screen
 * is stopped are therefore not received, and the rebind in onStart covers them.
 * onPreferenceTreeClick reads the user again on every click, so choosing between binding and
 * editing follows the latest state.
 */
package io.moreless.tide2.fragment.account

import android.os.Bundle
import androidx.preference.Preference
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.ProfileChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Account and security: the bound phone number and email, the password and closing the account.
 * Each row opens its editing screen in ModifyProfileActivity; the rows are bound from the stored
 * user and again whenever a ProfileChangeEvent arrives.
 */
class SecurityFragment : BasePreferenceFragment() {

    /**
     * These keys must match the preferences_security XML; for an unmatched key findPreference
     * returns null and that row is skipped.
     */
    private val phoneKey = "securityPhonePref"

    private val emailKey = "securityEmailPref"

    private val passwordKey = "securityPasswordPref"

    /**
     * The cancellation row gets no summary; it is handled only on click.
     */
    private val cancellationKey = "securityCancellationPref"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey)
    }

    override fun onStart() {
        super.onStart()
        // register throws if the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        TideUserManager.getInstance(requireContext()).user?.let { bindUser(it) }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onProfileChange(event: ProfileChangeEvent) {
        // An event without a user leaves the summaries as they are.
        bindUser(event.user ?: return)
    }

    private fun bindUser(user: User) {
        // For example, nation code 86 and number 5550100 show "+86 5550100"; a null nation code
        // leaves "+ " before the number.
        findPreference<Preference>(phoneKey)?.summary =
                if (user.getHasPhone()) "+${user.nationCode ?: ""} ${user.phoneNumber}" else getString(R.string.label_security_not_bound)
        // A blank address such as "  " counts as not bound, the same test onPreferenceTreeClick
        // uses.
        findPreference<Preference>(emailKey)?.summary =
                user.email?.takeIf { it.isNotBlank() } ?: getString(R.string.label_security_not_bound)
        findPreference<Preference>(passwordKey)?.summary =
                getString(if (user.isPwdSet) R.string.label_security_set else R.string.label_security_not_set)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val activity = requireActivity()
        // With no stored user the click is left unhandled and false is returned.
        val user = TideUserManager.getInstance(activity).user ?: return false
        when (preference.key) {
            // A bound number opens its page (change or unbind), otherwise binding starts.
            phoneKey -> if (user.getHasPhone()) {
                ModifyProfileActivity.companion.startExtraType2(activity)
            } else {
                ModifyProfileActivity.companion.startExtraType5(activity)
            }
            // A bound address opens the email page, otherwise binding starts.
            emailKey -> if (user.email.isNullOrBlank()) {
                ModifyProfileActivity.companion.startExtraType4(activity)
            } else {
                ModifyProfileActivity.companion.startExtraType3(activity)
            }
            passwordKey -> ModifyProfileActivity.companion.startExtraType1(activity)
            cancellationKey -> ModifyProfileActivity.companion.startExtraType6(activity)
            else -> return super.onPreferenceTreeClick(preference)
        }
        // True marks the click as handled, so the base class's handling is not run.
        return true
    }
}

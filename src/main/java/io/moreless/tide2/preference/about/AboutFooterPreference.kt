/*
 * Footer row on the about screen that links to terms of service, the privacy policy and membership
 * terms, and can restore purchases. Its views are wired in onBindViewHolder each time the row
 * binds. The restore link shows only when restore is possible and the user is logged in. A restore
 * uses the first payment method able to restore. It shows the row's progress bar and blocks
 * touches on the foreground window until the promise settles, then refreshes user info if the
 * restore succeeded.
 */
package io.moreless.tide2.preference.about

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.R
import io.moreless.tide2.ForegroundTracker
import io.moreless.tide2.R.id
import io.moreless.tide2.activity.faq.PrivacyPolicyActivity
import io.moreless.tide2.activity.faq.TermsOfServicesActivity
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.member.activity.MembershipTermsActivity
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.util.startActivitySafely
import io.moreless.tide3.base.view.setVisible
import kotlinx.coroutines.GlobalScope
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.successUi

class AboutFooterPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : Preference(context, attrs) {
    init {
        layoutResource = R.layout.preference_about_footer
        // The row itself can't be selected, so taps reach only its individual links.
        isSelectable = false
    }

    /**
     * Both conditions must hold: a payment method supports restore, and a user is logged in.
     */
    private fun canRestorePurchases(): Boolean {
        return PaymentMethod.canRestore(context)
            && TideUserManager.getInstance(context).isLoggedIn
    }

    private fun restorePurchases(context: Context, holder: PreferenceViewHolder) {
        // If no method can restore, the click does nothing, and no progress bar or touch block
        // appears.
        val paymentMethod = PaymentMethod.available(context).firstOrNull { method -> method.canRestore(context) }
        if (paymentMethod == null) {
            return
        }
        holder.itemView.findViewById<ContentLoadingProgressBar>(id.progressBar).visibility = View.VISIBLE
        // Blocks touches on the current activity window while the restore runs. alwaysUi clears
        // the flag whether the restore succeeds or fails.
        ForegroundTracker.currentActivity?.window?.run { setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
        val restoring = paymentMethod.restorePayments()
        restoring.successUi {
            // The refresh runs on GlobalScope, so it is not tied to this row's view. The progress
            // bar is hidden by alwaysUi without waiting for the refresh.
            GlobalScope.launchWithExceptionCatch {
                TideUserManager.getInstance(context).refreshUserInfoWithIO()
            }
        }
        restoring.alwaysUi {
            // The progress bar is found through the holder captured when the link was clicked.
            holder.itemView.findViewById<ContentLoadingProgressBar>(id.progressBar).visibility = View.GONE
            ForegroundTracker.currentActivity?.window?.run { clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Listeners are set again on every bind, so a recycled holder always acts for this
        // preference.
        holder.itemView.findViewById<TextView>(id.aboutTermsOfServices).run {
            setOnClickListener {
                this@AboutFooterPreference.context.startActivitySafely(
                    Intent(this@AboutFooterPreference.context, TermsOfServicesActivity::class.java)
                )
            }
        }
        holder.itemView.findViewById<TextView>(id.aboutPrivacyPolicy).run {
            setOnClickListener {
                this@AboutFooterPreference.context.startActivitySafely(
                    Intent(this@AboutFooterPreference.context, PrivacyPolicyActivity::class.java)
                )
            }
        }
        holder.itemView.findViewById<TextView>(id.aboutRestorePurchase).run {
            setOnClickListener {
                restorePurchases(this@AboutFooterPreference.context, holder)
            }
        }
        holder.itemView.findViewById<TextView>(id.aboutMembershipAgreement).run {
            // A boolean resource decides visibility, so resource configurations can hide the
            // membership link.
            setVisible(this@AboutFooterPreference.context.resources.getBoolean(R.bool.about_membership_agreement))
        }
        holder.itemView.findViewById<TextView>(id.aboutMembershipAgreement).run {
            setOnClickListener {
                this@AboutFooterPreference.context.startActivitySafely(
                    Intent(this@AboutFooterPreference.context, MembershipTermsActivity::class.java)
                )
            }
        }
        holder.itemView.findViewById<TextView>(id.aboutRestorePurchase).run {
            // Evaluated only at bind time, so a change in login state shows up on the next bind.
            setVisible(canRestorePurchases())
        }
    }
}

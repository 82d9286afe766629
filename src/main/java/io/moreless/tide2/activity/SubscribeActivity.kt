/*
 * Hosts SubscribeFragment, which lists the plans of the first available payment method as radio
 * buttons and keeps the chosen MemberOption. On join it hands a MemberPlanHolder to
 * PaymentSelectorDialog. The chosen PaymentMethod and product come back through
 * onPaymentMethodSelected, which starts the payment screen for a result. A successful payment or
 * restore refreshes the user through TideUserManager and rebinds the membership text. The fromPlus
 * flag travels from the launch intent into the fragment arguments and decides which fallback plans
 * are shown and resolved.
 */
package io.moreless.tide2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.activity.member.RedeemCodeActivity
import io.moreless.tide2.dialog.PaymentSelectorDialog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.payment.PaymentMethod.MemberOption
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.model.payment.ProductInfo
import io.moreless.tide2.preferences.dialogTitleText
import io.moreless.tide2.preferences.productInfoHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * The membership page: the user's membership state, the plans of the preferred payment method, and the ways to
 * join (choose a plan, then a payment method), redeem a code or restore purchases. Membership is only ever read
 * from the user record the server returns; a finished payment refreshes that record.
 */
class SubscribeActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_FROM_PLUS = "tide.subscribe.fromPlus"

        @JvmField
        val launcher = Launcher()
    }

    /**
     * The internal constructor means code outside this module can only use the companion's
     * launcher instance.
     */
    class Launcher internal constructor() {
        @JvmOverloads
        fun launch(context: Context, fromPlus: Boolean = false) {
            val intent = Intent(context, SubscribeActivity::class.java).putExtra(EXTRA_FROM_PLUS, fromPlus)
            // A context that is not an Activity cannot start an activity without a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_host)
        // Added only on the first create; after re-creation the restored fragment keeps its
        // arguments.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.subscribeContainer, SubscribeFragment().apply {
                        arguments = Bundle().apply { putBoolean(EXTRA_FROM_PLUS, intent.getBooleanExtra(EXTRA_FROM_PLUS, false)) }
                    })
                    .commit()
        }
    }

    /** Resolves the product of one plan option for whichever payment method the user picks. */
    @Parcelize
    class MemberPlanHolder(private val option: MemberOption, private val fromPlus: Boolean) : ProductInfo.Holder {
        /**
         * Looks the option up among this method's fallback plans, using the same fromPlus value
         * the page showed. first throws NoSuchElementException when the method has no plan with
         * that option.
         */
        override fun get(context: Context, method: PaymentMethod): ProductInfo {
            val plan = method.fallbackPlans(context, fromPlus).first { it.option == option }
            // Subscription options get the type "subs" and one-time options "inapp". Price and
            // title are rendered to strings with the given context.
            return ProductInfo(plan.productId, if (option.subscription) "subs" else "inapp",
                    plan.totalPrice(context).toString(), 0L, null, plan.title(context).toString())
        }
    }

    class SubscribeFragment : Fragment(), PaymentSelectorDialog.SelectionListener {
        /**
         * The request code that ties onActivityResult to the payment screen started in
         * onPaymentMethodSelected.
         */
        private val requestPay = 301
        /**
         * Set by whichever radio button is checked. It stays null when no payment method is
         * available, and join then does nothing.
         */
        private var selectedOption: MemberOption? = null

        /**
         * Read from the arguments on each access; false when there are no arguments.
         */
        private val fromPlus: Boolean
            get() = arguments?.getBoolean(EXTRA_FROM_PLUS) ?: false

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                inflater.inflate(R.layout.activity_subscribe, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<Toolbar>(R.id.subscribeToolbar)!!.apply {
                setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
                setNavigationOnClickListener { activity?.onBackPressed() }
            }
            bindPlans(view)
            view.findViewById<Button>(R.id.subscribeJoin)!!.setOnClickListener { join() }
            view.findViewById<Button>(R.id.subscribeRedeem)!!.setOnClickListener {
                startActivity(Intent(requireContext(), RedeemCodeActivity::class.java))
            }
            view.findViewById<Button>(R.id.subscribeRestore)!!.setOnClickListener { restore() }
        }

        override fun onResume() {
            super.onResume()
            // Rebinding on every resume picks up a login, redemption or payment completed on
            // another screen.
            bindState()
        }

        private fun bindState() {
            // Returns early when the view is gone, for example when refreshUser finishes after the
            // view was destroyed.
            val view = view ?: return
            val user = TideUserManager.instance.user
            view.findViewById<TextView>(R.id.subscribeState)!!.setText(when {
                user == null -> R.string.summary_member_card_login_now
                user.memberAvailable -> R.string.summary_member_is_member
                else -> R.string.summary_member_card_not_member
            })
        }

        private fun bindPlans(view: View) {
            val group = view.findViewById<RadioGroup>(R.id.subscribePlans)!!
            group.removeAllViews()
            val context = requireContext()
            // Only the first available method's plans are listed. With no method, the group stays
            // empty.
            val method = PaymentMethod.available(context).firstOrNull() ?: return
            method.fallbackPlans(context, fromPlus).forEachIndexed { index, plan ->
                val button = RadioButton(context)
                // RadioGroup tells its buttons apart by id, so each one needs a unique id for
                // single selection to work.
                button.id = View.generateViewId()
                button.text = "${plan.title(context)}  ${plan.totalPrice(context)}"
                // The listener is set before the first button is checked, so that check already
                // sets selectedOption.
                button.setOnCheckedChangeListener { _, checked -> if (checked) selectedOption = plan.option }
                group.addView(button)
                // Preselects the first plan after it is added. For example, with three plans,
                // selectedOption starts as plan 0's option.
                if (index == 0) {
                    button.isChecked = true
                }
            }
        }

        private fun join() {
            val context = requireContext()
            // A user who is not signed in goes to login instead, and nothing else happens on this
            // tap.
            if (TideUserManager.instance.user == null) {
                LoginActivity.companion.start(context, "subscribe")
                return
            }
            val option = selectedOption ?: return
            val dialog = PaymentSelectorDialog()
            dialog.arguments = Bundle().apply {
                dialogTitleText = getString(R.string.action_join_membership)
                // The dialog gets a holder rather than a fixed product, so the product is resolved
                // for whichever method the user picks.
                productInfoHolder = MemberPlanHolder(option, fromPlus)
            }
            dialog.show(childFragmentManager, "payment_selector")
        }

        override fun onPaymentMethodSelected(dialog: PaymentSelectorDialog, method: PaymentMethod, product: ProductInfo) {
            val context = requireContext()
            // A missing product id starts nothing; a missing type is sent as an empty string.
            startActivityForResult(method.intent(context, product.id ?: return, "subscribe", product.type ?: ""), requestPay)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != requestPay) {
                return
            }
            when (resultCode) {
                Activity.RESULT_OK -> refreshUser(R.string.toast_payment_success)
                // 0 is Activity.RESULT_CANCELED: the user left the payment, so no message is
                // shown.
                0 -> Unit
                else -> Toast.makeText(requireContext(), R.string.toast_payment_failed, Toast.LENGTH_SHORT).show()
            }
        }

        private fun restore() {
            val context = requireContext()
            // Uses the first available method that can restore. If none can, the restore fails at
            // once with a toast.
            val method = PaymentMethod.available(context).firstOrNull { it.canRestore(context) }
            if (method == null) {
                Toast.makeText(context, R.string.toast_restore_failed, Toast.LENGTH_SHORT).show()
                return
            }
            val progress = view?.findViewById<ProgressBar>(R.id.subscribeProgress)
            progress?.visibility = View.VISIBLE
            // Both callbacks run on the main thread, so they can update the progress bar directly.
            method.restorePayments() successUi {
                progress?.visibility = View.GONE
                refreshUser(R.string.toast_restore_success)
            } failUi {
                progress?.visibility = View.GONE
                context.let { Toast.makeText(it, R.string.toast_restore_failed, Toast.LENGTH_SHORT).show() }
            }
        }

        private fun refreshUser(message: Int) {
            // The application context still works for the toast if the fragment is gone by the
            // time the refresh ends.
            val context = requireContext().applicationContext
            lifecycleScope.launch {
                try {
                    TideUserManager.instance.refreshUserInfoWithIO()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The membership state keeps the last user record that was read.
                } finally {
                    // Runs after success, failure and cancellation alike, so the message is always
                    // shown. bindState does nothing once the view is gone.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    bindState()
                }
            }
        }
    }
}

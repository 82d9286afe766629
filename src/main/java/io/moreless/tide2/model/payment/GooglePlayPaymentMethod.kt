/*
 * Offers Google Play as a payment method: it reports availability and priority, builds product
 * info from scenes and SKU details, and restores earlier purchases. Each billing call creates its
 * own PlayBillingManager. restorePayments closes that manager's connection once its combined
 * promise settles. Purchases found on the device are sent to the server through PaymentApi before
 * their tokens are returned, and in-app ones are then consumed.
 */
package io.moreless.tide2.model.payment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.jsbridge.WebViewJavascriptBridge.BridgeException
import app.ui.fragment.withIoContext
import remote.core.network.response.unwrap
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.moreless.tide2.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.payment.GooglePlayPaymentActivity
import io.moreless.tide2.api.PaymentApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.billing.play.PlayBillingManager
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.membership.model.ProductCatalog
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.isPackageInstalled
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.combine.combine
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.alwaysUi

class GooglePlayPaymentMethod : PaymentMethod(
        "googleplay",
        GooglePlayPaymentActivity::class.java,
        R.string.label_payment_method_google_play,
        R.drawable.ic_payment_google_play
) {

    private val TAG = "GooglePlayPaymentMethod"

    override fun priority(context: Context): Int {
        return if (MarketChannel.defaultChannel == "google") 1000 else 250
    }

    override fun available(context: Context): Boolean {
        // Both packages must be installed; if either is missing, the method is unavailable.
        return context.isPackageInstalled("com.android.vending") &&
                context.isPackageInstalled("com.google.android.gsf")
    }

    override fun canRestore(context: Context): Boolean {
        return true
    }

    override fun canSubscribe(context: Context): Boolean {
        return true
    }

    override suspend fun hasSubscribed(context: Context): Boolean {
        // Runs the history query on the IO context and blocks there on get(), so a failed query is
        // thrown to the caller; any purchase in the history counts as subscribed.
        return withIoContext { queryPurchaseHistory() }.get().isNotEmpty()
    }

    override fun clickWaringLogin(activity: Activity) {
        // Asks for a server auth code and the email; the sign-in result returns to the activity's
        // onActivityResult under request code 101, which the receiver must match.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).run {
            requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID")
            requestEmail()
            build()
        }
        GoogleSignIn.getClient(activity, gso).run {
            activity.startActivityForResult(signInIntent, 101)
        }
    }

    override fun sceneProduct(context: Context, scene: Scene): ProductInfo? {
        // Null when the scene has no Play product. The price is formatted to two decimals and
        // truncated to micros, so 2.5 gives "$2.50" and 2500000; type is always in-app, currency
        // USD.
        return scene.googlePlayProduct?.let {
            ProductInfo(
                    it.id, BillingClient.SkuType.INAPP, "$%.2f".format(it.price), (it.price * 1_000_000).toLong(),
                    "USD", scene.name.toString(context)
            )
        }
    }

    // The returned promise is never resolved
    override fun plans(context: Context, catalog: ProductCatalog, subscription: Boolean): Promise<List<MemberPlan>, Exception> {
        return deferred<List<MemberPlan>, Exception>().promise
    }

    override fun fallbackPlans(context: Context, subscription: Boolean): List<MemberPlan> {
        // Fixed USD lists. The fourth argument is the total spread per month: 49.99 over 12 is
        // about 4.17 and 69.99 about 5.83. Lifetime uses 0.0, and both lists share the same
        // lifetime product.
        return if (subscription) {
            listOf(
                    SimplePricingPlan(
                            MemberOption.SUBS_1M, "USD", 9.99, 9.99, productId = "tide_plus_subscription_monthly"
                    ),
                    SimplePricingPlan(
                            MemberOption.SUBS_12M, "USD", 49.99, 4.17, productId = "tide_plus_subscription_annual"
                    ),
                    SimplePricingPlan(
                            MemberOption.LIFETIME, "USD", 249.99, 0.0, productId = "tide_plus_lifetime"
                    )
            )
        } else {
            listOf(
                    SimplePricingPlan(
                            MemberOption.ADD_1M, "USD", 10.99, 10.99, productId = "tide_plus_1m"
                    ),
                    SimplePricingPlan(
                            MemberOption.ADD_12M, "USD", 69.99, 5.83, productId = "tide_plus_12m"
                    ),
                    SimplePricingPlan(
                            MemberOption.LIFETIME, "USD", 249.99, 0.0, productId = "tide_plus_lifetime"
                    )
            )
        }
    }

    override fun queryProductInfo(context: Context, ids: List<String>, type: String): Promise<List<*>, Exception> {
        Log.d(TAG, "queryProductInfo() called with:  ids = [$ids], type = [$type]")
        // Queries SKU details for exactly the given ids and SKU type with a fresh manager.
        return PlayBillingManager(context).querySkuDetails(
                SkuDetailsParams.newBuilder()
                        .setType(type)
                        .setSkusList(ids)
                        .build()
        )
    }

    fun queryPurchaseHistory(): Promise<List<Purchase>, PlayBillingManager.BillingException> {
        return PlayBillingManager(TideApplication.appContext).queryPurchaseHistory()
    }

    override fun restorePayments(): Promise<Any, Exception> {
        val app = TideApplication.appContext
        PlayBillingManager(app).run {
            // combine succeeds only when both the in-app and the subscription queries succeed, and
            // then hands over the pair.
            return combine(queryPurchases(BillingClient.SkuType.INAPP), queryPurchases(BillingClient.SkuType.SUBS))
                    .then { (inapp, subs) ->
                        val api = TideServices.getInstance(app).createApi(PaymentApi::class.java)
                        // Subscription tokens are only registered with the server, while in-app
                        // purchases are also consumed after the server accepts them; null tokens
                        // are dropped from both lists.
                        val pendingPtokens = subs.mapNotNull { it.getToken(api) }
                        val existsPtokens = inapp.mapNotNull {
                            it.getToken(api)?.also { consumePurchase(it) }
                        }
                        (pendingPtokens + existsPtokens).also {
                            // Nothing to restore fails the promise with a BridgeException instead
                            // of resolving empty.
                            if (it.isEmpty()) {
                                throw BridgeException("no product to restore", "", errorCode = -2)
                            }
                        }
                    }.also {
                        // Ends the connection on the UI thread after success or failure; the
                        // consume calls above use this same connection, so it must not close
                        // earlier.
                        it.alwaysUi { endConnection() }
                    }
        }
    }

    // Sends the purchase to the server; a 10002 error yields no token
    private fun Purchase.getToken(api: PaymentApi): String? {
        Log.d(TAG, "restorePayments: $this ")
        val data = GooglePlayPurchaseData(originalJson, signature)
        try {
            // unwrap throws RequestErrorException on a server error; any code other than 10002 is
            // rethrown as a BridgeException keeping that code, which fails the whole restore.
            api.getGooglePlayPurchaseData(data).unwrap()
        } catch (ex: RequestErrorException) {
            if (ex.errorCode == 10002) {
                return null
            }
            throw BridgeException(ex.toString(), "", errorCode = ex.errorCode)
        }
        return purchaseToken
    }

    private fun promo(details: SkuDetails): ProductInfo.Promo? {
        // A non-empty free-trial period takes precedence and yields a promo with an empty price
        // and zero amounts.
        if (!TextUtils.isEmpty(details.freeTrialPeriod)) {
            return ProductInfo.Promo("", 0, 0, false, 30)
        }
        // Otherwise all three introductory fields must parse, e.g. cycles "3", price "$0.99",
        // micros "990000" give Promo("$0.99", 990000, 3, false); a missing or unparsable one
        // returns null.
        val cycles = details.introductoryPriceCycles?.toIntOrNull()
                ?: return null
        val price = details.introductoryPrice ?: return null
        val priceAmount = details.introductoryPriceAmountMicros?.toLongOrNull() ?: return null
        return ProductInfo.Promo(price, priceAmount, cycles, false)
    }

}

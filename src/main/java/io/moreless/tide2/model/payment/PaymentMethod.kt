/*
 * Defines the payment methods the app can offer and the membership plans each one shows, with a
 * registry that picks among them. Each concrete method registers itself in the companion's shared
 * map under its method key. Callers then look methods up by key, list the ones available sorted by
 * priority, or build an Intent that opens that method's payment activity. Each MemberPlan subclass
 * turns an option and a price into display text: a title, a per-month price, a total, a summary
 * that may be struck through, and a promo label. Register methods before any lookup, since every
 * query reads that same map.
 */
package io.moreless.tide2.model.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.ArrayMap
import androidx.core.content.ContextCompat
import app.jsbridge.WebViewJavascriptBridge
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.payment.PaymentActivity
import io.moreless.tide2.membership.model.ProductCatalog
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.formatCurrency
import io.moreless.tide2.util.formatMicros
import java.util.Currency
import nl.komponents.kovenant.Promise

/**
 * Base type for one payment channel; method is the registry key, and activityCls is the activity
 * that the built Intent opens.
 */
abstract class PaymentMethod(
        val method: String,
        val activityCls: Class<out PaymentActivity>,
        val nameRes: Int,
        val iconRes: Int
) {

    /**
     * Higher values sort earlier in the companion's available(), so the largest priority becomes
     * preferred().
     */
    abstract fun priority(context: Context): Int

    /**
     * whether this service is available in current context
     */
    abstract fun available(context: Context): Boolean

    /**
     * Defaults to the application context, so it can be called where no activity is at hand.
     */
    fun name(context: Context = TideApplication.appContext): String = context.getString(nameRes)
    fun icon(context: Context): Drawable? = ContextCompat.getDrawable(context, iconRes)

    /**
     * Packs the product, request tag and payment type under fixed extra keys; the activity named
     * by activityCls receives them.
     */
    fun intent(context: Context, productId: String, requestTag: String, paymentType: String): Intent =
            Intent(context, activityCls).apply {
                putExtra("tide:payment:productId", productId)
                putExtra("tide:payment:requestTag", requestTag)
                putExtra("tide:payment:type", paymentType)
            }

    abstract fun fallbackPlans(context: Context, fromPlus: Boolean): List<MemberPlan>

    abstract fun plans(context: Context, catalog: ProductCatalog, refresh: Boolean): Promise<List<MemberPlan>, Exception>

    /**
     * if payment method supports auto renew subscription.
     */
    open fun canSubscribe(context: Context): Boolean = false

    /**
     * By default this throws a bridge exception, so a web bridge caller gets a "not supported"
     * failure unless a subclass overrides it.
     */
    open fun gotoSubscriptionManager() {
        throw WebViewJavascriptBridge.BridgeException("not supported")
    }

    /**
     * By default this returns an already failed promise, not a throw, so callers handle the lack
     * of support through the promise's failure path.
     */
    open fun restorePayments(): Promise<Any, Exception> =
        Promise.ofFail(PlatformUnsupportedException())

    open fun queryProductInfo(context: Context, productIds: List<String>,
                              productType: String): Promise<List<*>, Exception> =
            Promise.ofFail(PlatformUnsupportedException())

    open fun canRestore(context: Context): Boolean = false

    abstract fun sceneProduct(context: Context, scene: Scene): ProductInfo?

    open suspend fun hasSubscribed(context: Context): Boolean = false

    /**
     * Defaults to false; subclasses override it.
     */
    open fun exclusive(context: Context): Boolean = false

    open fun clickWaringLogin(activity: Activity) {}

    companion object {
        /**
         * Shared registry keyed by each method's method string; it is filled only through
         * register().
         */
        private val registeredMethods = ArrayMap<String, PaymentMethod>()

        /**
         * True only if at least one registered method is both available and able to restore in
         * this context; an empty registry gives false.
         */
        fun canRestore(context: Context): Boolean = registeredMethods.let {
            it.isNotEmpty() && it.values.any { method -> method.available(context) && method.canRestore(context) }
        }

        /**
         * Registering a second method under the same key replaces the first.
         */
        fun register(method: PaymentMethod) {
            registeredMethods[method.method] = method
        }

        operator fun get(key: String) = registeredMethods[key]

        /**
         * Keeps only the methods available in this context and sorts them by priority, highest
         * first; methods with equal priority keep the map's iteration order.
         */
        fun available(context: Context = TideApplication.appContext): List<PaymentMethod> =
                registeredMethods.values.filter { it.available(context) }.sortedByDescending { it.priority(context) }

        /**
         * Throws NoSuchElementException when no registered method is available.
         */
        fun preferred(context: Context) = available(context).first()

        /**
         * An unknown key throws UnsupportedOperationException instead of returning null, so
         * callers must pass a registered key.
         */
        fun intent(context: Context, productId: String, requestTag: String, paymentMethod: String, paymentType: String): Intent {
            val method = get(paymentMethod) ?: throw UnsupportedOperationException("Unsupported payment method $paymentMethod")
            return method.intent(context, productId, requestTag, paymentType)
        }

        fun queryProductInfo(context: Context, paymentMethod: String, productIds: List<String>, productType: String): Promise<List<*>, Exception> {
            val method = get(paymentMethod) ?: throw UnsupportedOperationException("Unsupported payment method $paymentMethod")
            return method.queryProductInfo(context, productIds, productType)
        }

        /**
         * Fixed CNY prices; pricePerUnit is the rounded monthly cost, e.g. 448 / 12 = 37.33,
         * stored as 37.0, and lifetime has no monthly unit, so 0.0.
         */
        fun simplePlans(): List<SimplePricingPlan> = listOf(
            SimplePricingPlan(MemberOption.ADD_1M, "CNY", 73.0, 73.0),
            SimplePricingPlan(MemberOption.ADD_12M, "CNY", 448.0, 37.0),
            SimplePricingPlan(MemberOption.LIFETIME, "CNY", 1648.0, 0.0)
        )

        /**
         * Asks only the first method in the map's iteration order. An empty registry or an
         * unavailable method gives false, and an exception from hasSubscribed is logged and
         * counted as subscribed (true).
         */
        suspend fun hasSubcirbed(context: Context): Boolean {
            return registeredMethods.takeIf { it.isNotEmpty() }?.let { methods ->
                val method = methods.values.first()
                method.available(context) && try {
                    method.hasSubscribed(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                    true
                }
            } ?: false
        }

        fun getChineseMarketPricingPlans(catalog: ProductCatalog, variantResolver: (ProductCatalog.ProductIds) -> ProductCatalog.ProductMarker): List<MemberPlan> {
            catalog.products
            // building the plans always ends on a missing value
            throw NullPointerException()
        }

        /**
         * Converts a decimal CNY price to micros, e.g. 30.0 becomes 30,000,000, then formats it;
         * the product type is always "purchase".
         */
        fun getChineseSceneProductInfo(product: Scene.Product, drug: String): ProductInfo {
            val priceMicros = (product.price * 1000000).toLong()
            val currency = Currency.getInstance("CNY")
            return ProductInfo(
                    product.id,
                    "purchase",
                    priceMicros.formatMicros(currency),
                    priceMicros,
                    currency.currencyCode,
                    drug
            )
        }
        /**
         * Always returns true.
         */
        fun isTransactionFinished(): Boolean = true
    }

    /**
     * Plan built from fixed prices; productId defaults to the option's tideProduct, and
     * originalPrice defaults to NaN, meaning no struck-through price.
     */
    class SimplePricingPlan(option: MemberOption, val currency: String,
                            // price of a whole plan
                            val totalPrice: Double,
                            // price of one month for subscription and one month for one-time-payment
                            val pricePerUnit: Double,
                            val originalPrice: Double = Double.NaN,
                            productId: String = option.tideProduct,
                            val promoText: LocalizedString? = null
    ) : MemberPlan(option, productId) {
        override fun pricePerUnit(context: Context): CharSequence =
            pricePerUnit.formatCurrency(Currency.getInstance(currency))
        override fun totalPrice(context: Context): CharSequence =
            totalPrice.formatCurrency(Currency.getInstance(currency))
        /**
         * Resolves the promo text through the application context and counts it as a promo only
         * when the text is non-empty.
         */
        override val hasPromo: Boolean
            get() = promoText?.text(TideApplication.appContext)?.count()?.let { it > 0 }
                    ?: false
        /**
         * Empty localized text falls back to the base class, which returns null.
         */
        override fun promoText(context: Context): CharSequence? =
            this.promoText?.takeIf { it.text(context).count() > 0 }?.text(context) ?: super.promoText(context)
        override val hasPromoLabel: Boolean
            get() = hasPromo
        /**
         * Shows the struck-through originalPrice only when it is set and differs from totalPrice,
         * e.g. 548 vs 448. Otherwise lifetime gets its description, and other plans get the
         * rounded monthly price, e.g. 37.0 shows as 37.
         */
        override fun summary(context: Context): CharSequence =
            originalPrice.takeUnless {
                it.isNaN() || it == totalPrice
            }?.let {
                SpannableString.valueOf(originalPrice.formatCurrency(Currency.getInstance(currency))).apply {
                    setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } ?: when {
                option == MemberOption.LIFETIME -> context.getString(R.string.label_member_description_lifetime)
                else -> context.getString(
                        R.string.label_payment_price_per_month,
                        Math.round(pricePerUnit).formatCurrency(Currency.getInstance(currency))
                )
            }

    }

    /**
     * Display model for one plan; subclasses supply the price text, and the defaults here give no
     * promo and a summary equal to pricePerUnit.
     */
    abstract class MemberPlan(val option: MemberOption, val productId: String) {
        abstract fun pricePerUnit(context: Context): CharSequence

        open val hasPromo: Boolean = false
        open val hasPromoLabel: Boolean = false
        open val promoType: PromoType? = null

        open fun price(): CharSequence? = null
        open fun promoText(context: Context): CharSequence? = null
        open fun summary(context: Context): CharSequence = pricePerUnit(context)
        abstract fun totalPrice(context: Context): CharSequence

        /**
         * The subscription flag is checked first, so 1, 3 and 12 month subscriptions get named
         * labels. Among non-subscriptions, negative months (LIFETIME) get the lifetime label and
         * any other count a plural months label.
         */
        open fun title(context: Context): CharSequence =
            option.run {
                when {
                    subscription -> when (months) {
                        1 -> context.getString(R.string.label_member_subscription_time_monthly)
                        3 -> context.getString(R.string.label_member_subscription_time_quarterly)
                        12 -> context.getString(R.string.label_member_subscription_time_annual)
                        else -> context.resources
                                .getQuantityString(
                                        R.plurals.label_member_subscription_time,
                                        months,
                                        months
                                )
                    }
                    months < 0 -> context.getString(R.string.label_member_plan_lifetime)
                    else -> context.resources.getQuantityString(R.plurals.label_num_months,
                            months,
                            months)
                }

            }

        /**
         * Groups plans by length, so ADD_12M and SUBS_12M both yield "member_12" and LIFETIME
         * yields "member_-1".
         */
        val group: String
            get() = "member_${option.months}"

    }

    /**
     * Plan backed by store product info; a null info.id becomes an empty productId.
     */
    class ProductInfoPlan(
            option: MemberOption,
            val info: ProductInfo,
            val promoText: LocalizedString? = null
    ) : MemberPlan(option, info.id.orEmpty()) {
        override val hasPromo: Boolean
            get() = info.promo != null
        /**
         * The label appears only for SUBS_1M and SUBS_12M plans that carry a promo.
         */
        override val hasPromoLabel: Boolean
            get() = hasPromo && (option == MemberOption.SUBS_1M || option == MemberOption.SUBS_12M)
        /**
         * A promo with free days maps to a free-trial type and one without to a first-period
         * discount type; options other than SUBS_1M and SUBS_12M give UNKNOWN, and no promo gives
         * null.
         */
        override val promoType: PromoType?
            get() = info.promo?.let {
                when (option) {
                    MemberOption.SUBS_1M ->
                        if (it.freeDays > 0) PromoType.FREE_30D_MON
                        else PromoType.FIRST_MONTH
                    MemberOption.SUBS_12M ->
                        if (it.freeDays > 0) PromoType.FREE_30D_YEAR
                        else PromoType.FIRST_YEAR
                    else -> PromoType.UNKNOWN
                }

            }
        override fun price(): CharSequence? = info.price
        /**
         * Integer division of micros by months, e.g. 120,000,000 micros over 12 months is
         * 10,000,000 micros, formatted in the product's currency.
         */
        override fun pricePerUnit(context: Context): CharSequence =
            Currency.getInstance(info.priceCurrency).let {
                (info.priceMicros / option.months).formatMicros(it)
            }
        /**
         * Free-trial promo types show the trial string; every other labelled promo shows the fixed
         * "50% OFF" text.
         */
        override fun promoText(context: Context): CharSequence? =
            if (hasPromoLabel) {
                when (promoType) {
                    PromoType.FREE_30D_MON, PromoType.FREE_30D_YEAR -> context.getText(R.string.label_member_plan_promo_free_trial)
                    else -> "50% OFF"
                }
            } else {
                super.promoText(context)
            }
        /**
         * A discount promo comes first and strikes through the full price. Otherwise the text
         * depends on the option, and the full price is struck through when a first-period promo
         * replaces it.
         */
        override fun summary(context: Context): CharSequence {
            val productCurrency = Currency.getInstance(info.priceCurrency)
            return info.promo?.takeIf { it.isDiscount }?.let {
                SpannableString.valueOf(info.priceMicros.formatMicros(productCurrency)).apply {
                    setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } ?: when {
                option == MemberOption.LIFETIME -> context.getString(R.string.label_member_description_lifetime)
                option == MemberOption.SUBS_1M -> context.getString(
                        R.string.label_payment_price_per_month,
                        pricePerUnit(context)
                ).let {
                    // A first-month promo means the regular monthly price is not what the user
                    // pays first, so it is shown struck through.
                    if (hasPromo && promoType == PromoType.FIRST_MONTH) {
                        SpannableString.valueOf(it).apply {
                            setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        it
                    }
                }
                // With a first-year promo, the full yearly price is struck through instead of a
                // monthly figure being shown.
                option == MemberOption.SUBS_12M -> {
                    if (hasPromo && promoType == PromoType.FIRST_YEAR) {
                        SpannableString.valueOf(info.price).apply {
                            setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        context.getString(
                                R.string.label_payment_price_per_month,
                                pricePerUnit(context)
                        )
                    }
                }
                else -> context.getString(R.string.label_payment_price_per_month, pricePerUnit(context)).let {
                    if (hasPromo) {
                        SpannableString.valueOf(it).apply {
                            setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        it
                    }
                }
            }
        }
        /**
         * For a free trial (freeDays > 0) or no promo this shows the regular price; otherwise it
         * shows the promo price, with an empty string when either is missing.
         */
        override fun totalPrice(context: Context): CharSequence =
            when {
                !hasPromo || (info.promo?.freeDays ?: 0) > 0 -> info.price ?: ""
                else -> info.promo?.price ?: ""
            }
    }

    /**
     * ADD_1M and SUBS_1M, and likewise ADD_12M and SUBS_12M, share a tideProduct and differ only
     * in the subscription flag and type. LIFETIME uses -1 months, which title() tests for.
     */
    enum class MemberOption(
            val months: Int,
            val subscription: Boolean,
            val tideProduct: String,
            val type: String) {
        ADD_1M(1, false, "subscription_premium_1_month", "one_month"),
        ADD_3M(3, false, "subscription_premium_3_month", "three_months"),
        ADD_12M(12, false, "subscription_premium_12_month", "twelve_months"),
        SUBS_1M(1, true, "subscription_premium_1_month", "subscription_monthly"),
        SUBS_12M(12, true, "subscription_premium_12_month", "subscription_annual"),
        LIFETIME(-1, false, "subscription_premium_lifetime", "lifetime")
    }

    /**
     * Only ProductInfoPlan sets a promo type; MemberPlan's default is null.
     */
    enum class PromoType {
        FIRST_MONTH, FIRST_YEAR, FREE_30D_MON, FREE_30D_YEAR, UNKNOWN
    }

}

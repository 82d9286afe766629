/*
 * Connects the app's payment layer to the Huawei in-app purchase client. HuaweiPaymentMethod
 * answers product, plan and purchase queries with Kovenant promises. Each query creates a
 * Deferred, starts an IapHelper request either directly or inside a KovenantApi task, and lets the
 * request's callback settle the Deferred, whose promise is then mapped to a list. Restoring
 * queries price types 0 and 2 together, sends every owned purchase to the server through
 * Companion.deliverProduct, consumes type 0 purchases, and fails when nothing was found. Companion
 * holds the type mapping and the error conversion that the callbacks share.
 */
package io.moreless.tide2;

import android.content.Context;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.activity.payment.HuaweiPaymentActivity;
import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.billing.callback.ProductInfoCallback;
import io.moreless.tide2.download.IapHelper;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.payment.HuaweiPaymentPurchasedata;
import io.moreless.tide2.model.payment.PaymentMethod;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.membership.model.ProductCatalog;
import io.moreless.tide2.util.NumberFormatUtils;
import io.moreless.tide2.util.PromiseTimeouts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Deferred;

public final class HuaweiInitializer extends AppModules {
    /**
     * Log tag used by Companion.deliverProduct. HuaweiPaymentMethod instances log under their own
     * logTag instead.
     */
    private static final String TAG = "HuaweiInitializer";
    public static final Companion Companion = new Companion(null);

    /**
     * Immutable value copy of one IAP ProductInfo, built in queryProductInfo's success callback.
     * Every field is nullable and carries the same JSON key for Gson (on the field) and Moshi (on
     * the constructor parameter).
     */
    public static final class HuaweiProductInfo {
        @com.google.gson.annotations.SerializedName("productNo")
        private final String productNo;
        @com.google.gson.annotations.SerializedName("priceType")
        private final Integer priceType;
        @com.google.gson.annotations.SerializedName("price")
        private final String price;
        @com.google.gson.annotations.SerializedName("microsPrice")
        private final Long microsPrice;
        @com.google.gson.annotations.SerializedName("originalLocalPrice")
        private final String originalLocalPrice;
        @com.google.gson.annotations.SerializedName("currency")
        private final String currency;
        @com.google.gson.annotations.SerializedName("productName")
        private final String productName;
        @com.google.gson.annotations.SerializedName("productDesc")
        private final String productDesc;
        @com.google.gson.annotations.SerializedName("subPeriod")
        private final String subPeriod;
        @com.google.gson.annotations.SerializedName("subSpecialPrice")
        private final String subSpecialPrice;
        @com.google.gson.annotations.SerializedName("subSpecialPriceMicros")
        private final Long subSpecialPriceMicros;
        @com.google.gson.annotations.SerializedName("subSpecialPeriod")
        private final String subSpecialPeriod;
        @com.google.gson.annotations.SerializedName("subSpecialPeriodCycles")
        private final Integer subSpecialPeriodCycles;
        @com.google.gson.annotations.SerializedName("subFreeTrialPeriod")
        private final String subFreeTrialPeriod;
        @com.google.gson.annotations.SerializedName("subGroupId")
        private final String subGroupId;
        @com.google.gson.annotations.SerializedName("subGroupTitle")
        private final String subGroupTitle;
        @com.google.gson.annotations.SerializedName("subProductLevel")
        private final Integer subProductLevel;

        /**
         * Folds the fields in declaration order with the multiply-by-31 step, counting null as 0.
         * An instance whose fields are all null hashes to 0, and equal instances always hash
         * alike.
         */
        @Override
        public int hashCode() {
            int result = productNo != null ? productNo.hashCode() : 0;
            result = (result * 31) + (priceType != null ? priceType.hashCode() : 0);
            result = (result * 31) + (price != null ? price.hashCode() : 0);
            result = (result * 31) + (microsPrice != null ? microsPrice.hashCode() : 0);
            result = (result * 31) + (originalLocalPrice != null ? originalLocalPrice.hashCode() : 0);
            result = (result * 31) + (currency != null ? currency.hashCode() : 0);
            result = (result * 31) + (productName != null ? productName.hashCode() : 0);
            result = (result * 31) + (productDesc != null ? productDesc.hashCode() : 0);
            result = (result * 31) + (subPeriod != null ? subPeriod.hashCode() : 0);
            result = (result * 31) + (subSpecialPrice != null ? subSpecialPrice.hashCode() : 0);
            result = (result * 31) + (subSpecialPriceMicros != null ? subSpecialPriceMicros.hashCode() : 0);
            result = (result * 31) + (subSpecialPeriod != null ? subSpecialPeriod.hashCode() : 0);
            result = (result * 31) + (subSpecialPeriodCycles != null ? subSpecialPeriodCycles.hashCode() : 0);
            result = (result * 31) + (subFreeTrialPeriod != null ? subFreeTrialPeriod.hashCode() : 0);
            result = (result * 31) + (subGroupId != null ? subGroupId.hashCode() : 0);
            result = (result * 31) + (subGroupTitle != null ? subGroupTitle.hashCode() : 0);
            result = (result * 31) + (subProductLevel != null ? subProductLevel.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "HuaweiProductInfo(productNo=" + productNo + ", priceType=" + priceType + ", price=" + price
                    + ", microsPrice=" + microsPrice + ", originalLocalPrice=" + originalLocalPrice + ", currency="
                    + currency + ", productName=" + productName + ", productDesc=" + productDesc + ", subPeriod="
                    + subPeriod + ", subSpecialPrice=" + subSpecialPrice + ", subSpecialPriceMicros="
                    + subSpecialPriceMicros + ", subSpecialPeriod=" + subSpecialPeriod + ", subSpecialPeriodCycles="
                    + subSpecialPeriodCycles + ", subFreeTrialPeriod=" + subFreeTrialPeriod + ", subGroupId="
                    + subGroupId + ", subGroupTitle=" + subGroupTitle + ", subProductLevel=" + subProductLevel + ")";
        }

        /**
         * Equal only to another HuaweiProductInfo whose 17 fields all match. Intrinsics.areEqual
         * treats two nulls as equal, and the identity check returns true at once.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (((obj instanceof HuaweiProductInfo) && kotlin.jvm.internal.Intrinsics.areEqual(this.productNo, ((HuaweiProductInfo) obj).productNo) && kotlin.jvm.internal.Intrinsics.areEqual(this.priceType, ((HuaweiProductInfo) obj).priceType) && kotlin.jvm.internal.Intrinsics.areEqual(this.price, ((HuaweiProductInfo) obj).price) && kotlin.jvm.internal.Intrinsics.areEqual(this.microsPrice, ((HuaweiProductInfo) obj).microsPrice) && kotlin.jvm.internal.Intrinsics.areEqual(this.originalLocalPrice, ((HuaweiProductInfo) obj).originalLocalPrice) && kotlin.jvm.internal.Intrinsics.areEqual(this.currency, ((HuaweiProductInfo) obj).currency) && kotlin.jvm.internal.Intrinsics.areEqual(this.productName, ((HuaweiProductInfo) obj).productName) && kotlin.jvm.internal.Intrinsics.areEqual(this.productDesc, ((HuaweiProductInfo) obj).productDesc) && kotlin.jvm.internal.Intrinsics.areEqual(this.subPeriod, ((HuaweiProductInfo) obj).subPeriod) && kotlin.jvm.internal.Intrinsics.areEqual(this.subSpecialPrice, ((HuaweiProductInfo) obj).subSpecialPrice) && kotlin.jvm.internal.Intrinsics.areEqual(this.subSpecialPriceMicros, ((HuaweiProductInfo) obj).subSpecialPriceMicros) && kotlin.jvm.internal.Intrinsics.areEqual(this.subSpecialPeriod, ((HuaweiProductInfo) obj).subSpecialPeriod) && kotlin.jvm.internal.Intrinsics.areEqual(this.subSpecialPeriodCycles, ((HuaweiProductInfo) obj).subSpecialPeriodCycles) && kotlin.jvm.internal.Intrinsics.areEqual(this.subFreeTrialPeriod, ((HuaweiProductInfo) obj).subFreeTrialPeriod) && kotlin.jvm.internal.Intrinsics.areEqual(this.subGroupId, ((HuaweiProductInfo) obj).subGroupId) && kotlin.jvm.internal.Intrinsics.areEqual(this.subGroupTitle, ((HuaweiProductInfo) obj).subGroupTitle) && kotlin.jvm.internal.Intrinsics.areEqual(this.subProductLevel, ((HuaweiProductInfo) obj).subProductLevel))) {
                    return true;
                }
                return false;
            }
            return true;
        }

        /**
         * Stores each argument as given, with no validation. Nulls are kept.
         */
        public HuaweiProductInfo(@com.squareup.moshi.Json(name = "productNo") String productNo, @com.squareup.moshi.Json(name = "priceType") Integer priceType, @com.squareup.moshi.Json(name = "price") String price, @com.squareup.moshi.Json(name = "microsPrice") Long microsPrice, @com.squareup.moshi.Json(name = "originalLocalPrice") String originalLocalPrice, @com.squareup.moshi.Json(name = "currency") String currency, @com.squareup.moshi.Json(name = "productName") String productName, @com.squareup.moshi.Json(name = "productDesc") String productDesc, @com.squareup.moshi.Json(name = "subPeriod") String subPeriod, @com.squareup.moshi.Json(name = "subSpecialPrice") String subSpecialPrice, @com.squareup.moshi.Json(name = "subSpecialPriceMicros") Long subSpecialPriceMicros, @com.squareup.moshi.Json(name = "subSpecialPeriod") String subSpecialPeriod, @com.squareup.moshi.Json(name = "subSpecialPeriodCycles") Integer subSpecialPeriodCycles, @com.squareup.moshi.Json(name = "subFreeTrialPeriod") String subFreeTrialPeriod, @com.squareup.moshi.Json(name = "subGroupId") String subGroupId, @com.squareup.moshi.Json(name = "subGroupTitle") String subGroupTitle, @com.squareup.moshi.Json(name = "subProductLevel") Integer subProductLevel) {
            this.productNo = productNo;
            this.priceType = priceType;
            this.price = price;
            this.microsPrice = microsPrice;
            this.originalLocalPrice = originalLocalPrice;
            this.currency = currency;
            this.productName = productName;
            this.productDesc = productDesc;
            this.subPeriod = subPeriod;
            this.subSpecialPrice = subSpecialPrice;
            this.subSpecialPriceMicros = subSpecialPriceMicros;
            this.subSpecialPeriod = subSpecialPeriod;
            this.subSpecialPeriodCycles = subSpecialPeriodCycles;
            this.subFreeTrialPeriod = subFreeTrialPeriod;
            this.subGroupId = subGroupId;
            this.subGroupTitle = subGroupTitle;
            this.subProductLevel = subProductLevel;
        }

        /**
         * Takes every field explicitly, with no defaults, so changing one value still means
         * passing all seventeen.
         */
        public final HuaweiProductInfo copy(@com.squareup.moshi.Json(name = "productNo") String productNo, @com.squareup.moshi.Json(name = "priceType") Integer priceType, @com.squareup.moshi.Json(name = "price") String price, @com.squareup.moshi.Json(name = "microsPrice") Long microsPrice, @com.squareup.moshi.Json(name = "originalLocalPrice") String originalLocalPrice, @com.squareup.moshi.Json(name = "currency") String currency, @com.squareup.moshi.Json(name = "productName") String productName, @com.squareup.moshi.Json(name = "productDesc") String productDesc, @com.squareup.moshi.Json(name = "subPeriod") String subPeriod, @com.squareup.moshi.Json(name = "subSpecialPrice") String subSpecialPrice, @com.squareup.moshi.Json(name = "subSpecialPriceMicros") Long subSpecialPriceMicros, @com.squareup.moshi.Json(name = "subSpecialPeriod") String subSpecialPeriod, @com.squareup.moshi.Json(name = "subSpecialPeriodCycles") Integer subSpecialPeriodCycles, @com.squareup.moshi.Json(name = "subFreeTrialPeriod") String subFreeTrialPeriod, @com.squareup.moshi.Json(name = "subGroupId") String subGroupId, @com.squareup.moshi.Json(name = "subGroupTitle") String subGroupTitle, @com.squareup.moshi.Json(name = "subProductLevel") Integer subProductLevel) {
            return new HuaweiProductInfo(productNo, priceType, price, microsPrice, originalLocalPrice, currency, productName, productDesc, subPeriod, subSpecialPrice, subSpecialPriceMicros, subSpecialPeriod, subSpecialPeriodCycles, subFreeTrialPeriod, subGroupId, subGroupTitle, subProductLevel);
        }
    }

    /**
     * Payment method backed by the Huawei IAP client. Its query methods share one pattern: a
     * Kovenant Deferred settled from an IapHelper callback, with the Deferred's promise returned
     * or mapped.
     */
    public static final class HuaweiPaymentMethod extends PaymentMethod {
        private final String logTag = "HuaweiPaymentMethod";

        public HuaweiPaymentMethod() {
            // Passes the id, the activity class, the label string and the icon drawable to the
            // PaymentMethod constructor.
            super("huawei", HuaweiPaymentActivity.class, io.moreless.tide2.R.string.label_payment_method_huawei,
                    io.moreless.tide2.R.drawable.ic_payment_huawei);
        }

        public static final class PaymentStatusException extends Exception {
            private int code;

            public PaymentStatusException() {
            }

            public final int getCode() {
                return this.code;
            }
        }

        @Override
        public boolean available(Context context) {
            return true;
        }

        @Override
        public void gotoSubscriptionManager() {
            IapHelper.showSubscription(ForegroundTracker.INSTANCE.getCurrentActivity(), "com.belriTra", "YOUR_HUAWEI_APP_ID", "");
        }

        /**
         * Blocks the calling thread in Promise.get() until the type 2 query finishes, so the
         * continuation is never suspended and the answer is returned directly. The result is true
         * when at least one purchase data entry comes back. A failed query makes get() throw, and
         * that exception is rethrown unchanged.
         */
        @Override
        public Object hasSubscribed(Context context, kotlin.coroutines.Continuation<? super Boolean> continuation) {
            try {
                // price type 2 = subscriptions
                return kotlin.coroutines.jvm.internal.Boxing.boxBoolean(!((Collection) fetchOwnedPurchases(2).get()).isEmpty());
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        public List<PaymentMethod.MemberPlan> fallbackPlans(Context context, boolean flag) {
            return (List<PaymentMethod.MemberPlan>) (List) PaymentMethod.Companion.simplePlans();
        }

        /**
         * Answers with an already-resolved promise on Kovenant's default context, so it never
         * fails and never waits. Without a catalog it returns the simple plans; with one it
         * returns the Chinese-market plans read through HuaweiProductAccessor.
         */
        @Override
        public Promise<List<PaymentMethod.MemberPlan>, Exception> plans(Context context, ProductCatalog productCatalog, boolean flag) {
            if (productCatalog == null) {
                return Promise.Companion.ofSuccess((List<PaymentMethod.MemberPlan>) (List) PaymentMethod.Companion.simplePlans(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            }
            return Promise.Companion.ofSuccess(PaymentMethod.Companion.getChineseMarketPricingPlans(productCatalog, HuaweiProductAccessor.INSTANCE), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        }

        @Override
        public boolean canRestore(Context context) {
            return true;
        }

        @Override
        public boolean canSubscribe(Context context) {
            return true;
        }

        @Override
        public boolean exclusive(Context context) {
            return true;
        }

        /**
         * Fetches owned-purchase records for types 0 and 2 in parallel. combine fails if either
         * query fails; otherwise PurchaseListMerger appends the type 2 list after the type 0 list.
         * Unlike restorePayments, nothing is delivered to the server here.
         */
        public final Promise<List<String>, Exception> queryPurchaseHistory() {
            return KovenantApi.then(nl.komponents.kovenant.combine.KovenantCombineApi.combine(fetchOwnedPurchases(0), fetchOwnedPurchases(2)), PurchaseListMerger.INSTANCE);
        }

        /**
         * Restore flow: while mapping, queryOwnedPurchases delivers each owned purchase to the
         * server. EmptyRestoreChecker then fails the chain with code -2 when both lists are empty,
         * and the success value is Unit. The logger only observes failures, because Kovenant's
         * fail returns the same promise, so callers still see the error.
         */
        @Override
        public Promise<Object, Exception> restorePayments() {
            // Local failure callback that writes the restore error to the log at info level.
            final class RestoreErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                public final void logError(Exception e) {
                    Log.i(HuaweiPaymentMethod.this.logTag, "restorePayments error: " + e);
                }

                @Override
                public Object invoke(Object o) {
                    logError((Exception) o);
                    return Unit.INSTANCE;
                }

                RestoreErrorLogger() {
                    super(1);
                }
            }
            return KovenantApi.then(nl.komponents.kovenant.combine.KovenantCombineApi.combine(queryOwnedPurchases(0), queryOwnedPurchases(2)), EmptyRestoreChecker.INSTANCE).fail(new RestoreErrorLogger());
        }

        /**
         * Runs QueryOwnedPurchasesTask on a Kovenant worker, and that task's callback settles the
         * Deferred. ErrorReporter fails the Deferred if the task itself throws.
         * PurchaseListExtractor reduces the OwnedPurchasesResult to its purchase data strings,
         * turning null into an empty list.
         */
        private final Promise<List<String>, Exception> fetchOwnedPurchases(int type) {
            Deferred completer = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            // The method has no Context parameter, so the client is built from the application
            // context.
            IapClient iapClient = Iap.getIapClient(TideApplication.Companion.getAppContext());
            KovenantApi.task(new QueryOwnedPurchasesTask(iapClient, type, completer))
                    .fail(new ErrorReporter(completer));
            return KovenantApi.then(completer.getPromise(), PurchaseListExtractor.INSTANCE);
        }

        @Override
        public Promise<List<?>, Exception> queryProductInfo(Context context, List<String> ids, String type) {
            Log.i(logTag, "queryProductInfo:  [context:" + context + "]  [ids:" + ids + "]  [type:" + type + "] ");
            Deferred completer = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            IapHelper.queryProducts(Iap.getIapClient(context), ids, HuaweiInitializer.Companion.getProductType(type),
                    new ProductInfoCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Log.i(HuaweiPaymentMethod.this.logTag, "onFail:  [e:" + exception + "] ");
                    // Failures are converted by toPaymentException, so an IAP error reaches
                    // callers as PaymentException carrying the IAP status code.
                    PromiseTimeouts.failIfPending(completer, HuaweiInitializer.Companion.toPaymentException(exception));
                }

                @Override
                public void onSuccess(ProductInfoResult productInfoResult) {
                    // Stays null when the result or its product list is null; that case is
                    // completed below as an empty list.
                    Collection collection = null;
                    Iterable productInfoList;
                    if (productInfoResult != null) {
                        productInfoList = productInfoResult.getProductInfoList();
                    } else {
                        productInfoList = null;
                    }
                    if (productInfoList != null) {
                        // Presizes the list to the product list's size, or to 10 when the Iterable
                        // is not a Collection.
                        collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(productInfoList, 10));
                        for (ProductInfo productInfo : (Iterable<ProductInfo>) productInfoList) {
                            // Copies the product fields one to one, except that productId becomes
                            // productNo.
                            collection.add(new HuaweiProductInfo(productInfo.getProductId(), productInfo.getPriceType(), productInfo.getPrice(), productInfo.getMicrosPrice(), productInfo.getOriginalLocalPrice(), productInfo.getCurrency(), productInfo.getProductName(), productInfo.getProductDesc(), productInfo.getSubPeriod(), productInfo.getSubSpecialPrice(), productInfo.getSubSpecialPriceMicros(), productInfo.getSubSpecialPeriod(), productInfo.getSubSpecialPeriodCycles(), productInfo.getSubFreeTrialPeriod(), productInfo.getSubGroupId(), productInfo.getSubGroupTitle(), productInfo.getSubProductLevel()));
                        }
                    }
                    Log.i(HuaweiPaymentMethod.this.logTag, "onSuccess:  [result:" + collection + "] ");
                    // A result with no product list yields an empty list, not a failure.
                    PromiseTimeouts.completeIfPending(completer, collection == null ? CollectionsKt.emptyList() : collection);
                }
            });
            return completer.getPromise();
        }

        @Override
        public io.moreless.tide2.model.payment.ProductInfo sceneProduct(Context context, Scene scene) {
            Scene.Product huaweiProduct = scene.getHuaweiProduct();
            if (huaweiProduct == null) {
                return null;
            }
            // Scales the price to micros; for example, 6 becomes 6000000. The cast drops any
            // fraction of a micro instead of rounding.
            long price = (long) (huaweiProduct.getPrice() * 1000000);
            Currency instance = Currency.getInstance("CNY");
            // The display string is formatted from the micros value and the CNY code. The product
            // name is the scene name resolved with the given context.
            return new io.moreless.tide2.model.payment.ProductInfo(huaweiProduct.getId(), "purchase", NumberFormatUtils.formatPrice(price, instance.getCurrencyCode()), price, instance.getCurrencyCode(), scene.getName().toString(context), null);
        }

        @Override
        public int priority(Context context) {
            return 1000;
        }

        /**
         * Same shape as fetchOwnedPurchases, but it runs QueryPurchasesTask with ErrorForwarder
         * and maps the result with OwnedPurchasesMapper. Because that mapper calls the server, the
         * mapping runs as a Kovenant then step, off the caller's thread.
         */
        private final Promise<List<String>, Exception> queryOwnedPurchases(int type) {
            Deferred completer = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            IapClient iapClient = Iap.getIapClient(TideApplication.Companion.getAppContext());
            KovenantApi.task(new QueryPurchasesTask(iapClient, type, completer))
                    .fail(new ErrorForwarder(completer));
            // Delivers every owned purchase to the server and yields the purchase data list
            final class OwnedPurchasesMapper extends kotlin.jvm.internal.Lambda<List<? extends String>>
                    implements kotlin.jvm.functions.Function1<OwnedPurchasesResult, List<? extends String>> {
                /**
                 * A null result or a null purchase data list logs an error and yields an empty
                 * list. Otherwise data entry i is delivered with signature entry i, so the
                 * signature list must be at least as long as the data list. A null or shorter
                 * signature list, or any exception from deliverProduct, fails the promise and
                 * skips the remaining entries. Deliveries run one after another, each making a
                 * blocking server call.
                 */
                @Override
                public final List<String> invoke(OwnedPurchasesResult result) {
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        Log.d(HuaweiPaymentMethod.this.logTag, "obtainOwnedPurchases, success");
                        if (result.getInAppPurchaseDataList() != null) {
                            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                            List<String> inAppSignature = result.getInAppSignature();
                            int size = inAppPurchaseDataList.size();
                            for (int i = 0; i < size; i++) {
                                String purchaseData = inAppPurchaseDataList.get(i);
                                String signature = inAppSignature.get(i);
                                HuaweiInitializer.Companion.deliverProduct(purchaseData, signature, type);
                            }
                        }
                        return result.getInAppPurchaseDataList();
                    }
                    Log.e(HuaweiPaymentMethod.this.logTag, "result is null");
                    return CollectionsKt.emptyList();
                }

                OwnedPurchasesMapper() {
                    super(1);
                }
            }
            return KovenantApi.then(completer.getPromise(), new OwnedPurchasesMapper());
        }

        /**
         * Rethrows any Throwable unchanged. The unchecked generic cast lets a checked exception
         * from Promise.get() leave hasSubscribed undeclared and unwrapped.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final class Companion {
        /**
         * Public constructor used for the static Companion field. The marker argument is ignored,
         * and the call delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // Maps a product type to the IAP price type: 2 for subscriptions, 0 for consumables
        public final int getProductType(String str) {
            // null, or any string other than "subs", maps to 0.
            return kotlin.jvm.internal.Intrinsics.areEqual("subs", str) ? 2 : 0;
        }

        /**
         * Converts an IapApiException into PaymentException, carrying the exception's text and its
         * IAP status code. Any other exception is returned unchanged, and a null argument becomes
         * a PaymentException with code 0 and a fixed message.
         */
        public final Exception toPaymentException(Exception exception) {
            IapApiException iapApiException = exception instanceof IapApiException ? (IapApiException) exception : null;
            if (iapApiException != null) {
                exception = new io.moreless.tide2.activity.payment.PaymentActivity.PaymentException(iapApiException.toString(), "", iapApiException.getStatusCode());
            }
            return exception == null ? new io.moreless.tide2.activity.payment.PaymentActivity.PaymentException("failed to query Purchases", null, 0) : exception;
        }

        /**
         * Sends one purchase's data and signature to the server with a blocking call. Then, for
         * type 0 only, it consumes the purchase through IapHelper using the token parsed from the
         * data. queryOwnedPurchases calls it from inside a Kovenant then step.
         */
        public final void deliverProduct(String inAppPurchaseData, String inAppPurchaseDataSignature, int type) {
            try {
                Log.i(TAG, "deliverProduct:  [inAppPurchaseData:" + inAppPurchaseData + "]  [inAppPurchaseDataSignature:" + inAppPurchaseDataSignature + "]  [type:" + type + "] ");
                // Builds the payment API from the shared TideServices instance on every call.
                PaymentApi paymentApi = ((TideServices) TideServices.Companion.getInstance()).createApi(PaymentApi.class);
                try {
                    // lets the checked exception below be caught
                    if (false) {
                        throw (RequestErrorException) null;
                    }
                    app.net.call.ResponseHelper.requireBody(paymentApi.getHuaweiPaymentData(new HuaweiPaymentPurchasedata(inAppPurchaseData, inAppPurchaseDataSignature)).execute());
                } catch (RequestErrorException e) {
                    // Error code 10002 is tolerated, and the method goes on to consumption as if
                    // delivery had succeeded. Any other code is rethrown, which skips consumption.
                    if (e.getErrorCode() != 10002) {
                        throw e;
                    }
                }
                // consumables are consumed after delivery
                if (type == 0) {
                    // Parses the purchase data string to read its token. Any exception from
                    // parsing or consuming leaves through the catch below.
                    InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                    String purchaseToken = purchaseData.getPurchaseToken();
                    purchaseData.getPurchaseState();
                    IapHelper.consumePurchase(Iap.getIapClient(TideApplication.Companion.getAppContext()), purchaseToken);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

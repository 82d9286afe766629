/*
 * Alipay payment option, shown with its own label and icon, that opens AlipayPaymentActivity.
 * Plans come from the product catalog through the Chinese-market pricing helper, using the alipay
 * property reference to choose each product. When no catalog is given, the simple plan list is
 * used instead. Both paths return a promise that is already resolved in the default Kovenant
 * context, so callers never wait on a network call here.
 */
package io.moreless.tide2.model.payment;

import android.content.Context;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.payment.AlipayPaymentActivity;
import io.moreless.tide2.membership.model.ProductCatalog;
import io.moreless.tide2.model.Scene;

import java.util.List;

public final class AlipayPaymentMethod extends PaymentMethod {
    public AlipayPaymentMethod() {
        super("alipay", AlipayPaymentActivity.class, R.string.label_payment_method_alipay, R.drawable.ic_payment_alipay);
    }

    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public List<PaymentMethod.MemberPlan> fallbackPlans(android.content.Context context, boolean onSale) {
        return (List<PaymentMethod.MemberPlan>) (List) PaymentMethod.Companion.simplePlans();
    }

    @Override
    public ProductInfo sceneProduct(android.content.Context context, Scene scene) {
        // A scene without an Alipay product yields null, meaning the scene cannot be bought
        // through this method.
        Scene.Product product = scene.getAlipayProduct();
        if (product != null) {
            return Companion.getChineseSceneProductInfo(product, scene.getName().toString(context));
        }

        return null;
    }

    @Override
    public Promise<List<PaymentMethod.MemberPlan>, Exception> plans(android.content.Context context, ProductCatalog productCatalog, boolean onSale) {
        if (productCatalog == null) {
            // Without a catalog the promise resolves at once with the simple plans, the same list
            // that fallbackPlans returns.
            return (Promise) Promise.Companion.of(PaymentMethod.Companion.simplePlans(), Kovenant.INSTANCE.getContext());
        }

        return (Promise) Promise.Companion.of(
                Companion.getChineseMarketPricingPlans(productCatalog, AlipayPaymentMethod$plans$1.INSTANCE),
                Kovenant.INSTANCE.getContext());
    }

    @Override
    public int priority(android.content.Context context) {
        return 500;
    }
}

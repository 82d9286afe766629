package io.moreless.tide2.model.payment;

import android.content.Context;

import com.github.kittinunf.result.Result;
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
        Scene.Product product = scene.getAlipayProduct();
        if (product != null) {
            return Companion.getChineseSceneProductInfo(product, scene.getName().toString(context));
        }

        return null;
    }

    @Override
    public Result<List<PaymentMethod.MemberPlan>, Exception> plans(android.content.Context context, ProductCatalog productCatalog, boolean onSale) {
        if (productCatalog == null) {
            return Result.Companion.of$default(Result.Companion, PaymentMethod.Companion.simplePlans(), null, 2, null);
        }

        return Result.Companion.of$default(Result.Companion,
                Companion.getChineseMarketPricingPlans(productCatalog, AlipayPaymentMethod$plans$1.INSTANCE), null, 2,
                null);
    }

    @Override
    public int priority(android.content.Context context) {
        return 500;
    }
}

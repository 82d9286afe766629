/*
 * WeChat payment option, shown with its own label and icon, that opens WeChatPaymentActivity. It
 * is offered only when the WeChat app is detected on the device, and it ranks at 750. Plans are
 * built from the product catalog through the Chinese-market pricing helper, using the wechat
 * property reference. When no catalog is passed, the simple plan list is used instead. Either way
 * the plans arrive as an already-resolved promise.
 */
package io.moreless.tide2.model.payment;

import android.content.Context;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.activity.payment.WeChatPaymentActivity;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.membership.model.ProductCatalog;
import io.moreless.tide2.wechat.WXAPIHolder;
import io.moreless.tide2.model.Scene;

import java.util.List;

import app.ui.fragment.WeChatUtils;

public final class WeChatPaymentMethod extends PaymentMethod {
    public WeChatPaymentMethod() {
        super("wechat", WeChatPaymentActivity.class, R.string.label_payment_method_wechat, R.drawable.ic_payment_wechat);
    }

    @Override
    public boolean available(Context context) {
        // The API handle is built from the application context, not the context passed in, and its
        // last argument is left at its default value.
        IWXAPI iwxapi = WXAPIHolder.createWXAPI$default(WXAPIHolder.INSTANCE, TideApplication.Companion.getAppContext(), "", false, 4, null);
        CommonUtils.Companion.initialize(context);
        // The result depends on the device at call time, so installing or removing the app changes
        // what later calls return.
        return WeChatUtils.isWxAppInstalled(iwxapi);
    }

    @Override
    public List<PaymentMethod.MemberPlan> fallbackPlans(android.content.Context context, boolean onSale) {
        return (List<PaymentMethod.MemberPlan>) (List) PaymentMethod.Companion.simplePlans();
    }

    @Override
    public ProductInfo sceneProduct(android.content.Context context, Scene scene) {
        // Null when the scene has no WeChat Pay product; otherwise the product is priced using the
        // scene name resolved for this context.
        Scene.Product product = scene.getWechatPayProduct();
        if (product != null) {
            return Companion.getChineseSceneProductInfo(product, scene.getName().toString(context));
        }

        return null;
    }

    @Override
    public Promise<List<PaymentMethod.MemberPlan>, Exception> plans(android.content.Context context, ProductCatalog productCatalog, boolean onSale) {
        if (productCatalog == null) {
            // Without a catalog the promise resolves at once with the simple plans, matching
            // fallbackPlans.
            return (Promise) Promise.Companion.of(PaymentMethod.Companion.simplePlans(), Kovenant.INSTANCE.getContext());
        }

        return (Promise) Promise.Companion.of(
                Companion.getChineseMarketPricingPlans(productCatalog, WeChatPaymentMethod$plans$1.INSTANCE),
                Kovenant.INSTANCE.getContext());
    }

    @Override
    public int priority(android.content.Context context) {
        // Higher than the 500 that the Alipay method returns.
        return 750;
    }
}

/*
 * Starts an in-app purchase through the Huawei IAP client and turns each outcome into a payment
 * result for the base activity. onCreate requires a signed-in user, then asks IapHelper to start a
 * purchase for the intent's product id and for the product type derived from its payment type. The
 * callback either passes a non-null status to IapHelper.handleStatus with request code 4002, or
 * finishes with result code 5. The purchase screen's answer arrives in onActivityResult, which
 * accepts request codes 4002 and 4001, parses the result and, by return code, delivers the product
 * on a background task, restores purchases or finishes directly.
 */
package io.moreless.tide2.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.HuaweiInitializer;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.download.IapHelper;
import io.moreless.tide2.billing.callback.PurchaseIntentCallback;
import io.moreless.tide2.model.payment.PaymentMethod;

import java.util.HashMap;

import app.jsbridge.WebViewJavascriptBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.komponents.kovenant.KovenantApi;

/**
 * 华为支付入口页面
 *
 */

public final class HuaweiPaymentActivity extends PaymentActivity {

  /**
   * Maps view ids to views for getCachedView; it is created on first use.
   */
  private HashMap viewCache;

  private final String logTag = "HuaweiPaymentActivity";

  /**
   * Looks the client up on each call with this activity as context; nothing is stored.
   */
  private final IapClient getIapClient() {
    return Iap.getIapClient(this);
  }

  /**
   * Maps the payment type extra to the IAP product type; a missing extra is passed as the empty
   * string.
   */
  private final int resolveCode() {
    return HuaweiInitializer.Companion.getProductType(this.readPaymentType());
  }

  /**
   * Returns the empty string when there is no intent or no "tide:payment:type" extra.
   */
  private final String readPaymentType() {
    Intent intent = this.getIntent();
    if (intent != null) {
      String type = intent.getStringExtra("tide:payment:type");
      if (type != null) {
        return type;
      }
    }

    return "";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String userId = TideUserManager.Companion.get(this).getUserId();
    // Without a user id no purchase starts; the activity finishes with code 3, and mask 4 passes
    // no error.
    if (userId != null) {
      IapHelper.startPurchase(this.getIapClient(), this.getProductId(), this.resolveCode(), new PurchaseIntentCallback() {
        @Override
        public void onSuccess(PurchaseIntentResult result) {
          Log.i(HuaweiPaymentActivity.this.logTag, "onSuccess:  [result:" + result + "] ");
          // A null result or a null status ends with code 5, using the product id as the
          // transaction id.
          if (result == null) {
            Log.i(HuaweiPaymentActivity.this.logTag, "result is null");
            HuaweiPaymentActivity.this.finishWithPaymentResult(5, HuaweiPaymentActivity.this.getProductId(), new WebViewJavascriptBridge.BridgeException("result is null", "", -1));
          } else {
            Status status = result.getStatus();
            if (status == null) {
              Log.i(HuaweiPaymentActivity.this.logTag, "status is null");
              HuaweiPaymentActivity.this.finishWithPaymentResult(5, HuaweiPaymentActivity.this.getProductId(), new WebViewJavascriptBridge.BridgeException("status is null", "", -1));
            } else {
              // Only a non-null status reaches IapHelper; 4002 is matched again in
              // onActivityResult.
              IapHelper.handleStatus(HuaweiPaymentActivity.this, status, 4002);
            }
          }

        }

        @Override
        public void onFailure(Exception e) {
          Log.i(HuaweiPaymentActivity.this.logTag, "onFail:  [e:" + e + "] ");
          String productId = HuaweiPaymentActivity.this.getProductId();
          // The converted exception is kept only when it is a BridgeException; anything else
          // becomes null, so the cast below cannot fail.
          Exception converted = HuaweiInitializer.Companion.toPaymentException(e);
          if (!(converted instanceof WebViewJavascriptBridge.BridgeException)) {
            converted = null;
          }

          HuaweiPaymentActivity.this.finishWithPaymentResult(5, productId, (WebViewJavascriptBridge.BridgeException) converted);
        }
      });
    } else {
      PaymentActivity.finishWithPaymentResult$default(this, 3, null, null, 4, null);
    }

  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i(this.logTag, "onActivityResult:  [requestCode:" + requestCode + "]  [resultCode:" + resultCode + "]  [data:" + data + "] ");
    // Results for other request codes are ignored and leave the activity open.
    if (requestCode != 4002 && requestCode != 4001) {
      return;
    }
    if (data == null) {
      Log.e(this.logTag, "data is null");
      this.finishWithPaymentResult(5, this.getProductId(), new WebViewJavascriptBridge.BridgeException("data is null", "", -1));
      return;
    }
    // The return code read below comes from the parsed purchase info, not from resultCode.
    final PurchaseResultInfo info = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
    Log.i(this.logTag, "onActivityResult:  [requestCode:" + requestCode + "]  [resultCode:" + resultCode + "]  [data:" + data + "]  info:" + info);
    switch (info.getReturnCode()) {
      // Code 0 delivers the product with the purchase data, its signature and the product type on
      // a background task; finishWithTask then finishes with -1 on success or 5 on failure.
      case 0:
        Log.i(this.logTag, "onActivityResult: deliverProduct " + info.getInAppPurchaseData() + " " + info.getInAppDataSignature());
        this.finishWithTask(KovenantApi.task(new Function0<Unit>() {
          @Override
          public Unit invoke() {
            HuaweiInitializer.Companion.deliverProduct(info.getInAppPurchaseData(), info.getInAppDataSignature(), HuaweiPaymentActivity.this.resolveCode());
            return Unit.INSTANCE;
          }
        }));
        break;
      // Codes -1 and 60051 restore purchases through the payment method registered as "huawei"; if
      // none is registered, the activity finishes with code 4.
      case -1:
      case 60051:
        Log.i(this.logTag, "onActivityResult: queryPurchases");
        PaymentMethod method = PaymentMethod.Companion.get("huawei");
        if (method != null) {
          this.finishWithTask(method.restorePayments());
          return;
        }

        PaymentActivity.finishWithPaymentResult$default(this, 4, null, null, 4, null);
        break;
      // Code 60000 finishes with result code 0.
      case 60000:
        Log.i(this.logTag, "onActivityResult: Order has been canceled! ");
        PaymentActivity.finishWithPaymentResult$default(this, 0, null, null, 4, null);
        break;
      // Any other return code finishes with code 5 and the product id.
      default:
        this.finishWithPaymentResult(5, this.getProductId(), new WebViewJavascriptBridge.BridgeException("data is null", "", -1));
    }

  }

  @Override
  public View getCachedView(int id) {
    // A view that findViewById cannot find is stored as null and looked up again on the next call,
    // since null counts as a miss.
    if (this.viewCache == null) {
        this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if(view == null) {
        view = this.findViewById(id);
        this.viewCache.put(id, view);
    }

    return view;
  }
}

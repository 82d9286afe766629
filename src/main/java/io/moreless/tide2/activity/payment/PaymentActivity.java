/*
 * Base activity for payment screens: it reads the payment type, product id and request tag from
 * intent extras, shows a progress bar while resumed, and reports the outcome to the caller.
 * finishWithPaymentResult sets the activity result with the transaction id and request tag, posts
 * a PaymentEvent on the default EventBus with the same code, and then finishes. finishWithTask and
 * queryResult wait for background Kovenant tasks and, on the UI thread, map success or failure to
 * a result code before calling it. Subclasses start the payment in onCreate and call these
 * helpers.
 */
package io.moreless.tide2.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.HuaweiInitializer;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.event.PaymentEvent;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import app.jsbridge.WebViewJavascriptBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

import retrofit2.Response;
import retrofit2.Call;

public abstract class PaymentActivity extends BaseActivity {

  private HashMap viewCache;

  private final String logTag = "PaymentActivity";

  public static final class PaymentException extends Exception {

    /**
     * Result code carried with the exception, read through getCode.
     */
    private int code;

    /** A failed payment step: its message, an optional detail and the payment result code. */
    public PaymentException(String message, String detail, int code) {
        // For example, ("Failed", "timeout", 5) gives the message "Failed: timeout"; a null or
        // empty detail leaves the message alone.
        super(detail == null || detail.isEmpty() ? message : message + ": " + detail);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
  }

  /**
   * Both handlers run on the UI thread once the task settles. Success finishes with code -1, and
   * mask 6 clears both the transaction id and the error. Failure finishes with code 5, the product
   * id, and the error when it converts to a BridgeException.
   */
  public final void finishWithTask(Promise<? extends Object, ? extends Exception> task) {
    KovenantUiApi.successUi(task, new Function1<Object, Unit>() {
      @Override
      public Unit invoke(Object value) {
        this.onSuccess(value);
        return Unit.INSTANCE;
      }

      public final void onSuccess(Object it) {
        PaymentActivity.finishWithPaymentResult$default(PaymentActivity.this, -1, null, null, 6, null);
      }
    });
    KovenantUiApi.failUi(task, new Function1<Exception, Unit>() {
      @Override
      public Unit invoke(Exception error) {
        this.onFailure(error);
        return Unit.INSTANCE;
      }

      public final void onFailure(Exception error) {
        Log.i(PaymentActivity.this.logTag, "finishWithTask:  [e:" + error + "] ");
        String productId = PaymentActivity.this.getProductId();
        Exception converted = HuaweiInitializer.Companion.toPaymentException(error);
        if (!(converted instanceof WebViewJavascriptBridge.BridgeException)) {
          converted = null;
        }

        PaymentActivity.this.finishWithPaymentResult(5, productId, (WebViewJavascriptBridge.BridgeException) converted);
      }
    });
  }

  /**
   * Returns the empty string when there is no intent or no "tide:payment:type" extra.
   */
  public final String getPaymentType() {
    Intent intent = this.getIntent();
    if (intent != null) {
      String type = intent.getStringExtra("tide:payment:type");
      if (type != null) {
        return type;
      }
    }

    return "";
  }

  /**
   * Returns the empty string when the extra is missing; failure paths pass this value as the
   * transaction id.
   */
  public final String getProductId() {
    Intent intent = this.getIntent();
    if (intent != null) {
      String productId = intent.getStringExtra("tide:payment:productId");
      if (productId != null) {
        return productId;
      }
    }

    return "";
  }

  public final void finishWithPaymentResult(int code, String transactionId, WebViewJavascriptBridge.BridgeException e) {
    Intent intent = new Intent();
    // The request tag is copied from the starting intent, so the caller can match this result to
    // its request.
    String requestTag = this.getIntent().getStringExtra("tide:payment:requestTag");
    intent.putExtra("tide:payment:transactionId", transactionId);
    intent.putExtra("tide:payment:requestTag", requestTag);
    // The same code, tag and transaction id go to both the activity result and the PaymentEvent,
    // so listeners of either see the same outcome.
    this.setResult(code, intent);
    org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentEvent(code, requestTag, transactionId));
    this.finish();
  }

  // Bits 2 and 4 of the mask replace the transaction id and the error with null.
  public static void finishWithPaymentResult$default(PaymentActivity activity, int code, String transactionId, WebViewJavascriptBridge.BridgeException e, int mask, Object marker) {
    // Callers here always pass null; any other marker throws.
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: finishWithPaymentResult");
    }

    // Example: mask 6 is 2|4 and clears both; mask 4 clears only the error, so queryResult's
    // tranId still reaches the result.
    if ((mask & 2) != 0) {
      transactionId = null;
    }

    if ((mask & 4) != 0) {
      e = null;
    }

    activity.finishWithPaymentResult(code, transactionId, e);
  }

  public final void queryResult(final String tranId, final Function1<? super PaymentApi, ? extends Call<IntStatus>> queryFn) {
    Log.i(this.logTag, "queryResult() called with: tran_id = [" + tranId + "]");
    String userId = TideUserManager.Companion.get(this).getUserId();
    // Without a user id the activity finishes at once with code 3 and no query runs.
    if (userId == null) {
      finishWithPaymentResult$default(this, 3, null, null, 4, null);
    } else {
      final PaymentApi paymentApi = TideServices.Companion.get(this).createApi(PaymentApi.class, userId);
      // Polls the query for up to 10 seconds, once a second, until the status is 2.
      final class QueryLoop implements Function0<Object> {
        @Override
        public Object invoke() {
          try {
            long start = System.currentTimeMillis();
            // The loop runs while elapsed time is at most 10000 ms, so with instant requests this
            // makes about 11 attempts, the last near the 10 s mark.
            while (System.currentTimeMillis() - start <= 10000) {
              // execute blocks, which is why the loop runs inside a background task and not on the
              // UI thread.
              Response response = queryFn.invoke(paymentApi).execute();
              // Unsuccessful responses, null bodies and other statuses all fall through to the
              // one-second wait.
              if (response.isSuccessful()) {
                response.code();
                IntStatus status = (IntStatus) response.body();
                Log.i(PaymentActivity.this.logTag, "request success with :" + status);
                if (status != null && status.getStatus() == 2) {
                  // The returned value is not read; only the fact that the task succeeded matters.
                  return Boolean.FALSE;
                }
              }

              Log.i(PaymentActivity.this.logTag, "request wait 1s");
              Thread.sleep(1000L);
            }

            // Running out of time fails the task, and the failure handler below maps that to code
            // 6.
            throw new TimeoutException("query time out of 10s");
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        }

        // Rethrows checked exceptions unchanged so the task fails with them.
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          // The cast to T is unchecked, so the original throwable is thrown unwrapped; the
          // RuntimeException return type only lets the caller write throw.
          throw (T) thrown;
        }
      }

      Promise deferred = KovenantApi.task(new QueryLoop());
      KovenantUiApi.successUi(deferred, new Function1<Object, Unit>() {
        @Override
        public Unit invoke(Object value) {
          this.onSuccess(value);
          return Unit.INSTANCE;
        }

        public final void onSuccess(Object it) {
          Log.i(PaymentActivity.this.logTag, "queryResult: success");
          // A confirmed status finishes with code -1 and the queried transaction id.
          PaymentActivity.finishWithPaymentResult$default(PaymentActivity.this, -1, tranId, null, 4, null);
        }
      });
      KovenantUiApi.failUi(deferred, new Function1<Exception, Unit>() {
        @Override
        public Unit invoke(Exception error) {
          this.onFailure(error);
          return Unit.INSTANCE;
        }

        public final void onFailure(Exception error) {
          Log.i(PaymentActivity.this.logTag, "queryResult: failed " + error);
          // A timeout or request error finishes with code 6 but still carries the transaction id.
          PaymentActivity.finishWithPaymentResult$default(PaymentActivity.this, 6, tranId, null, 4, null);
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TideLog.debug("Tide", this.getClass().getSimpleName() + " onCreate", null);
    this.setContentView(R.layout.activity_payment_proxy);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    TideLog.debug("Tide", this.getClass().getSimpleName() + " onNewIntent(" + intent + ")", null);
  }

  @Override
  protected void onPause() {
    // Hides the progress bar before pausing; onResume shows it again.
    ViewUtilsKt.setVisible$default((ProgressBar)this.getCachedView(R.id.progressBar), false, 0, 2, null);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The bar is shown only while the activity is in the foreground.
    ViewUtilsKt.setVisible$default((ProgressBar)this.getCachedView(R.id.progressBar), true, 0, 2, null);
  }

  @Override
  protected void onDestroy() {
    TideLog.debug("Tide", this.getClass().getSimpleName() + " onDestroy", null);
    super.onDestroy();
  }

  /**
   * Caches findViewById results per id; a null lookup is stored but retried next time, since null
   * counts as a miss.
   */
  public View getCachedView(int id) {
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

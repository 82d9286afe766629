/*
 * Wraps one BillingClient so that callers get promises instead of callbacks. Each public request
 * puts its work in an action object and passes it to execute2. execute2 runs the action at once
 * when the client is connected. Otherwise it queues the action in pendingRequests, and the first
 * queued request starts a connection whose result either runs or rejects the whole queue in order.
 * The connecting and connected flags are shared state that decide which path a request takes.
 * Purchase updates from the client go out to every registered listener.
 */
package io.moreless.tide2.billing.play;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Deferred;

public final class PlayBillingManager {
    /**
     * Tag used when a connection attempt throws.
     */
    private final String TAG;

    private BillingClient billingClient;

    /**
     * Set when a connection attempt starts and cleared by the setup result, by a disconnect or by
     * a thrown startConnection; while set, new requests only queue.
     */
    private boolean connecting;

    /**
     * Set only after setup returns OK, and cleared on disconnect; while set, execute2 runs actions
     * at once.
     */
    private boolean connected;

    /**
     * Receive every purchase update the client reports, in order of registration.
     */
    private final LinkedList<PurchasesUpdatedListener> purchaseListeners;

    /**
     * Actions waiting for a connection, kept in arrival order and taken from the front with poll
     * once setup finishes or fails.
     */
    private final LinkedList<PendingRequest<?>> pendingRequests;

    /**
     * Builds the client with a listener that forwards purchase updates, then queues InitAction so
     * that constructing the manager starts a connection attempt.
     */
    public PlayBillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context)
            .setListener(
                new PurchasesUpdatedListener() {
                    @Override
                    public final void onPurchasesUpdated(
                            int responseCode,
                            List<Purchase> purchases) {
                        // Goes through the static accessor to read the outer instance's list, and
                        // each listener gets the same code and purchase list.
                        Iterator it = PlayBillingManager.getPurchaseListeners(PlayBillingManager.this).iterator();
                        while (it.hasNext()) {
                            PurchasesUpdatedListener listener = (PurchasesUpdatedListener) it.next();
                            listener.onPurchasesUpdated(responseCode, purchases);
                        }

                    }
                })
            .build();
        purchaseListeners = new LinkedList();
        pendingRequests = new LinkedList();
        // pendingRequests must exist before this call, because execute2 adds the request to it
        // before startConnection.
        execute2(InitAction.INSTANCE);
        TAG = "PlayBillingManager";
    }

    // Runs the action at once when connected; otherwise queues it and connects if no connection is under way.
    private final <T> Promise<T, BillingException> execute2(final Function2<? super BillingClient, ? super Deferred<T, BillingException>, Unit> action) {
        // Each request gets its own deferred, and its promise is returned whichever path the
        // action takes.
        final Deferred callback = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        if (connected) {
            ((Function2) action).invoke(billingClient, callback);
        } else if (connecting) {
            // A connection is already starting, so the request waits for that setup result.
            pendingRequests.add(new PendingRequest<T>(action, callback));
        } else {
            pendingRequests.add(new PendingRequest<T>(action, callback));
            // Set before startConnection so that requests made before setup finishes join this
            // queue instead of starting a second connection.
            connecting = true;
            try {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        connecting = false;
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            connected = true;

                            // Runs the queued actions front to back with the same client; after
                            // the first connection, the constructor's InitAction runs first.
                            for (PendingRequest request = (PendingRequest) pendingRequests.poll(); request != null; request = (PendingRequest) pendingRequests.poll()) {
                                request.getAction().invoke(billingClient, request.getCallback());
                            }
                        } else {
                            // When setup fails, every queued request is rejected with the setup
                            // code and connection=true. The queue is left empty and connecting is
                            // false, so the next request starts a new attempt.
                            for (PendingRequest request = (PendingRequest) pendingRequests.poll(); request != null; request = (PendingRequest) pendingRequests.poll()) {
                                PromiseTimeouts.failIfPending(request.getCallback(), new BillingException(responseCode, true));
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected()
                    {
                        // Clearing both flags makes the next request queue and reconnect; actions
                        // already handed to the client are not run again here.
                        connecting = false;
                        connected = false;
                        return;
                    }

                });
            } catch (Exception e) {
                // A thrown startConnection rejects the queue, including the request just added,
                // with code -1 and connection=true.
                com.tencent.mars.xlog.Log.i(TAG, "execute() called with: exception= [" + e + ']');
                connecting = false;

                for (PendingRequest request = (PendingRequest) pendingRequests.poll(); request != null; request = (PendingRequest) pendingRequests.poll()) {
                    PromiseTimeouts.failIfPending(request.getCallback(), new BillingException(-1, true));
                }
            }
        }

        return callback.getPromise();
    }


    /**
     * Static accessors expose private state to code that holds an instance; in this class only
     * getPurchaseListeners is used, by the purchase listener.
     */
    public static final BillingClient getBillingClient(
            PlayBillingManager $this) {
        return $this.billingClient;
    }

    public static final LinkedList getPendingRequests(
            PlayBillingManager $this) {
        return $this.pendingRequests;
    }

    public static final LinkedList getPurchaseListeners(
            PlayBillingManager $this) {
        return $this.purchaseListeners;
    }

    public static final void setConnecting(PlayBillingManager $this, boolean connecting) {
        $this.connecting = connecting;
    }

    public static final void setConnected(PlayBillingManager $this, boolean connected) {
        $this.connected = connected;
    }

    /**
     * When the flow starts, the promise ends in cancellation; the purchase itself reaches the
     * listeners added with addPurchaseListener.
     */
    public final Promise<Unit, BillingException> launchPurchaseFlow(Activity activity, BillingFlowParams params) {
            return execute2(new LaunchFlowAction(activity, params));
    }

    public final Promise<List<Purchase>, BillingException> queryPurchaseHistory() {
        // The history covers subscriptions only, the type QueryHistoryAction passes.
        return execute2(QueryHistoryAction.INSTANCE);
    }

    public final Promise<String, BillingException> consumePurchase(String purchaseToken) {
            return execute2(new ConsumeAction(purchaseToken));

    }

    public final Promise<List<Purchase>, BillingException> queryPurchases(String... skus) {
            // Each argument is a SKU type queried separately; the promise fails with the code of
            // the first type that fails.
            return execute2(new QueryPurchasesAction(skus));

    }

    public final Promise<List<SkuDetails>, BillingException> querySkuDetails(SkuDetailsParams params) {
            return execute2(new QuerySkuDetailsAction(params));

    }

    /**
     * Ends only a connected client and leaves both flags unchanged.
     */
    public final void endConnection() {
        if (connected) {
            billingClient.endConnection();
        }

    }

    /**
     * Duplicates are allowed and each copy is notified; removal takes out the first equal entry.
     */
    public final void addPurchaseListener(PurchasesUpdatedListener listener) {
        purchaseListeners.add(listener);
    }

    public final void removePurchaseListener(PurchasesUpdatedListener listener) {
        purchaseListeners.remove(listener);
    }

    /**
     * Pairs a queued action with the deferred its caller holds, so the action settles that
     * deferred when it runs later.
     */
    private static final class PendingRequest<T> {
        private final Function2<BillingClient, Deferred<T, BillingException>, Unit> action;
        private final Deferred<T, BillingException> callback;

        public final Function2<BillingClient, Deferred<T, BillingException>, Unit> getAction() {
            return this.action;
        }

        public final Deferred<T, BillingException> getCallback() {
            return this.callback;
        }

        public PendingRequest(Function2<? super BillingClient, ? super Deferred<T, BillingException>, Unit> action, Deferred<T, BillingException> callback) {
                // The cast drops the wildcards so the stored action can be invoked with the stored
                // deferred.
                this.action = (Function2) action;
                this.callback = callback;
            }
        }


        /**
         * Billing failure carrying the client's response code; the connection flag appears only in
         * the message and separates setup failures (true) from request failures (false), so setup
         * code 3 gives "responseCode: 3, connection: true".
         */
        public static final class BillingException extends Exception {
            private final int responseCode;

            public final int getResponseCode() {
                return this.responseCode;
            }

            public BillingException(int responseCode, boolean connection) {
                super("responseCode: " + responseCode + ", connection: " + connection);
                this.responseCode = responseCode;
            }
        }


}

/*
 * Runs a synchronous purchase query for each given SKU type and merges the results. If every query
 * returns 0, the deferred resolves with all purchases in argument order. Otherwise the deferred is
 * rejected with the code of the first query that failed.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class QueryPurchasesAction extends Lambda implements Function2 {
    final String[] skus;

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<List<Purchase>, PlayBillingManager.BillingException> completer) {
            String[] skuTypes = this.skus;
            List<Purchase.PurchasesResult> results = new ArrayList<>(skuTypes.length);
            // Every type is queried before any result is checked, so a failure on the first type
            // does not stop the later queries.
            for (String skuType : skuTypes) {
                results.add(client.queryPurchases(skuType));
            }

            // Succeeds only when every query returned OK
            boolean success = true;
            // With no types given, the loop finds no failure and the deferred resolves with an
            // empty list.
            for (Purchase.PurchasesResult result : results) {
                if (result.getResponseCode() != 0) {
                    success = false;
                    break;
                }
            }

            if (success) {
                // For example, types inapp and subs that return two and one purchases give a list
                // of three, with the inapp ones first.
                List<Purchase> purchases = new ArrayList<>();
                for (Purchase.PurchasesResult result : results) {
                    CollectionsKt.addAll(purchases, result.getPurchasesList());
                }

                PromiseTimeouts.completeIfPending(completer, purchases);
            } else {
                // This branch runs only after a nonzero code was seen, so this search finds that
                // same first failing result.
                Purchase.PurchasesResult failed = null;
                for (Purchase.PurchasesResult result : results) {
                    if (result.getResponseCode() != 0) {
                        failed = result;
                        break;
                    }
                }
                if (failed == null) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }

                int responseCode = failed.getResponseCode();
                PromiseTimeouts.failIfPending(completer, new PlayBillingManager.BillingException(responseCode, false));
            }
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    QueryPurchasesAction(String[] skus) {
            super(2);
            this.skus = skus;
        }
}

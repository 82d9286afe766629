/*
 * Receives the purchase-update broadcast named by ACTION and passes it on to the listener given at
 * construction, without any of the intent's data. A null listener turns each broadcast into a
 * no-op. The receiver does not register itself.
 */
package io.moreless.tide2.model.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private final IabBroadcastListener mListener;

    public PayBroadcastReceiver(IabBroadcastListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IabBroadcastListener iabBroadcastListener = this.mListener;
        if (iabBroadcastListener != null) {
            iabBroadcastListener.receivedBroadcast();
        }
    }

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}

/*
 * Stand-in for the UMeng Meizu push channel (no registry serves it): the receiver the Meizu push
 * service broadcasts to; nothing broadcasts here.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    /**
     * Any broadcast is dropped here, while the library's receiver passes push messages and
     * registration on to the push SDK.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Pulls a link out of an Intent and forwards it to SchemeUrlHandler, logging each step. A
 * non-empty string extra under the push open key wins over the intent's data URI. The result is
 * the handler's answer, or false when the intent carries neither.
 */
package io.moreless.tide2.activity.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.moreless.tide2.activity.PushHandlerActivity;

public final class IntentSchemeDispatcher {

    public static final boolean dispatch(Activity activity, Intent intent) {
        com.tencent.mars.xlog.Log.i(activity.getClass().getName(), "dispatchScheme:  [para:" + intent + "] ");
        // The extra is read first; an empty string falls through to the data URI rather than being
        // dispatched.
        CharSequence url = intent.getStringExtra(PushHandlerActivity.getOpenKey());
        Uri data = intent.getData();
        if (url != null) {
            boolean notEmpty = url.length() > 0;

            if (notEmpty) {
                com.tencent.mars.xlog.Log.i(activity.getClass().getName(), "scheme:  [url:" + url + "] ");
                return SchemeUrlHandler.INSTANCE.dispatch(activity, Uri.parse((String)url));
            }
        }

        if (data != null) {
            com.tencent.mars.xlog.Log.i(activity.getClass().getName(), "scheme:  [uri:" + data + "] ");
            return SchemeUrlHandler.INSTANCE.dispatch(activity, data);
        } else {
            com.tencent.mars.xlog.Log.i(activity.getClass().getName(), "scheme:null  ");
            return false;
        }
   }

    // Bit 0 of the mask falls back to the activity's own intent
    public static boolean dispatch$default(Activity activity, Intent intent, int mask, Object marker) {
        // Callers that omit the intent get the activity's own getIntent() before the normal
        // dispatch runs.
        if ((mask & 1) != 0) {
            intent = activity.getIntent();
        }

        return dispatch(activity, intent);
    }
}

/*
 * Availability check for the wechat login type, used as a one-argument function. It obtains an API
 * object from WXAPIHolder for the given Context and reports the type available only when
 * getWXAppSupportAPI returns a nonzero value; zero hides the option. It runs the query anew on
 * every check.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.wechat.WXAPIHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WeChatAvailability extends Lambda
        implements Function1 {

    public final static WeChatAvailability instance = new WeChatAvailability();

    WeChatAvailability() {
        super(1);
    }

    public final boolean isAvailable(Context context) {
        return WXAPIHolder.INSTANCE.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
                .getWXAppSupportAPI() != 0;
    }

    @Override
    public Object invoke(Object o) {
        return isAvailable((Context) o);
    }
}

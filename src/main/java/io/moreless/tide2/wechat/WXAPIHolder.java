/*
 * Builds the WeChat IWXAPI after wrapping the caller's Context with CondomContext under the tag
 * "WXAPI". A single shared instance is exposed, and a static bridge fills in the default for
 * checkList.
 */
package io.moreless.tide2.wechat;

import android.content.Context;

import com.oasisfeng.condom.CondomContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// Creates the WeChat API on a Condom-wrapped context.
public final class WXAPIHolder {
    /**
     * Singleton instance, created once in the static initializer.
     */
    public static final WXAPIHolder INSTANCE;

    private WXAPIHolder() {
    }

    static {
        INSTANCE = new WXAPIHolder();
    }

    /**
     * Kotlin default-argument bridge. Bit 4 of the mask marks the third parameter, checkList, as
     * omitted, so it becomes false.
     */
    public static IWXAPI createWXAPI$default(WXAPIHolder wXAPIHolder, Context context, String appId, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = false;
        }
        return wXAPIHolder.createWXAPI(context, appId, z);
    }

    public final IWXAPI createWXAPI(Context context, String appId, boolean checkList) {
        // The SDK gets the Condom wrapper rather than the raw context.
        return WXAPIFactory.createWXAPI(CondomContext.wrap(context, "WXAPI"), appId, checkList);
    }
}

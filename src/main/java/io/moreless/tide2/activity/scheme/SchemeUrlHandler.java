package io.moreless.tide2.activity.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.explore.WebviewActivity;

public final class SchemeUrlHandler {
    public static final SchemeUrlHandler INSTANCE;

    // Bits 2 and 3 of the mask replace the title and the caller type with empty strings
    public static boolean dispatch$default(SchemeUrlHandler handler, Context context, Uri uri, String title, String callerType, int mask, Object marker) {
        if ((mask & 4) != 0) {
            title = "";
        }

        if ((mask & 8) != 0) {
            callerType = "";
        }

        return handler.dispatch(context, uri, title, callerType);
    }

    public final boolean dispatch(Context context, Uri uri, String title, String callerType) {
        com.tencent.mars.xlog.Log.i(TAG, "dispatch: [uri:" + uri + "]  ");
        return dispatcher.dispatch(context, uri, title, callerType);
    }

    private SchemeUrlHandler(){

    }

    private static final String TAG = "SchemeUrlHandler";
    private static final SchemeUrlDispatcher dispatcher;

    static {
        INSTANCE = new SchemeUrlHandler();
        dispatcher = new SchemeUrlDispatcher(null, 1, null);
        SchemeUrlDispatcher.DispatchListener typeHandler = new SchemeUrlDispatcher.DispatchListener() {
            @Override
            public boolean onSchemeUrl(Context activity, Uri uri, SchemeType scheme, SchemeHost host, String subTitle, String callerType) {
                com.tencent.mars.xlog.Log.i(SchemeUrlHandler.access$getTag(SchemeUrlHandler.INSTANCE), "onSchemeUrlHandle: [uri:" + uri + "]  [scheme:" + scheme + "]  [host:" + host + "]  [title:" + subTitle + "] ");
                if (activity != null && scheme != null && uri != null) {
                    try {
                        if (scheme == SchemeType.TIDE && host != null) {
                            host.handle(activity, uri, SchemeUrlHandler.access$getDispatcher(SchemeUrlHandler.INSTANCE), callerType);
                        } else if (SchemeType.Companion.isHttpScheme(scheme)) {
                            if ((subTitle.length() == 0)) {
                                WebviewActivity.Companion.start(activity, uri, subTitle, false);
                            } else {
                                Bundle bundle = new Bundle();
                                BundleArgsKt.setUri(bundle, uri);
                                BundleArgsKt.setTitle(bundle, subTitle);
                                Intent intent = new Intent(activity, WebviewActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }

                        return true;
                    } catch (Throwable e) {
                        TideLog.debug$default(TideLog.instance, null, null, e, 3, null);
                    }
                }

                return true;
            }
        };
        dispatcher.setListener(typeHandler);
    }

    public static final String access$getTag(SchemeUrlHandler handler) {
        return TAG;
    }

    public static final SchemeUrlDispatcher access$getDispatcher(SchemeUrlHandler handler) {
        return dispatcher;
    }
}

/*
 * Receives push callbacks from the HMS push SDK. Incoming messages are only logged. Each new token
 * is logged, kept in a static field, and reported to PushTokenManager with the application
 * context. The token field is shared by all instances and is read or replaced through the
 * Companion accessors.
 */
package io.moreless.tide2.receiver;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.PushTokenManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Implements HmsMessageService and overrides its onNewToken and onMessageReceived methods.
 */
public final class HuaweiPushService extends HmsMessageService {

    private static String pushToken = null;

    public static final Companion companion = new Companion(null);

    private final String logTag = "HuaweiPushReceiver";

    public HuaweiPushService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(logTag, "onMessageReceived:  [remoteMessage:" + remoteMessage + "] ");
    }

    /**
     * Receives a new token from the Push SDK and stores it.
     */
    @Override
    public void onNewToken(String token) {
        Log.i(logTag, "onNewToken:  [token:" + token + "] ");
        // The token is assigned before the manager is notified, so Companion.getPushToken already
        // returns the new value during that call.
        pushToken = token;
        PushTokenManager.INSTANCE.onPushTokenChanged(TideApplication.Companion.getAppContext());
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getPushToken() {
            return pushToken;
        }

        public final void setPushToken(String pushToken) {
            HuaweiPushService.pushToken = pushToken;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Kovenant background task that gets the HMS push token. It reads the app id from the AGConnect
 * services config and requests an HCM token for that id. It then stores the token in
 * HuaweiPushService's companion, where HuaweiPushFeature.syncReminders reads it.
 */
package io.moreless.tide2;

import android.app.Application;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;

import io.moreless.tide2.receiver.HuaweiPushService;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class TokenFetchCallback extends Lambda implements kotlin.jvm.functions.Function0 {

    final Application application;

    TokenFetchCallback(Application application) {
        super(0);
        this.application = application;
    }

    public final void fetchPushToken() {
        try {
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
            String appId = config.getString("client/app_id");
            // getToken blocks until HMS answers, which is why this runs inside KovenantApi.task
            // rather than on the caller's thread.
            String token = HmsInstanceId.getInstance(application)
                    .getToken(appId, "HCM");
            // Whatever comes back is stored as is; a null or empty token makes syncReminders fail
            // later.
            HuaweiPushService.companion.setPushToken(token);
        } catch (Throwable t) {
            // Rethrowing rejects the task's promise, so the successUi callback never runs and no
            // feature sync happens.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object invoke() {
        fetchPushToken();
        return Unit.INSTANCE;
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

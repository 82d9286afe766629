/*
 * Sets up Huawei push on Huawei devices where push is not yet initialized. On create, the code
 * enables HMS auto-init and turns push on, only logging the outcome. It then registers a
 * HuaweiPushFeature with FeatureRegistry and a session subscriber on EventBus. Next it fetches the
 * push token on a background task, and once that succeeds it asks the registry on the UI thread to
 * sync its features. The feature's syncReminders uploads every stored reminder with that token. It
 * fails at once when no token has been stored. For each created activity, the same device and
 * initialization check gates fetching the JOS apps client.
 */
package io.moreless.tide2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.push.HmsMessaging;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.api.ReminderApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.FeatureRegistry;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.push.ReminderPushRequest;
import io.moreless.tide2.receiver.HuaweiPushService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;

import org.greenrobot.eventbus.EventBus;

public final class HuaweiPushInitializer extends AppModule {

    private final String TAG = "HuaweiPushInitializer";

    private final void initPush(Application application) {
        // Lets the HMS SDK generate a push token on its own.
        HmsMessaging.getInstance(application).setAutoInitEnabled(true);
        // The listener only logs, so the steps below run at once without waiting for turnOnPush,
        // and its failure does not stop them.
        HmsMessaging.getInstance(application).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(HuaweiPushInitializer.this.TAG, "initPush: turnOnPush Complete");
                } else {
                    Log.i(HuaweiPushInitializer.this.TAG,
                            "initPush: turnOnPush failed: cause=" + task.getException().getMessage());
                }
            }
        });
        // The feature is registered before the token task is started, so it is present in the
        // registry when the success callback asks for a sync.
        HuaweiPushInitializer.HuaweiPushFeature hmsPushFeature = new HuaweiPushInitializer.HuaweiPushFeature();
        FeatureRegistry.INSTANCE.register(hmsPushFeature);
        // The subscriber's handler is empty, so session changes cause no push work.
        EventBus.getDefault().register(new SessionChangedSubscriber());
        // Fetch the push token in the background, then let the registry sync its features
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(
                KovenantApi.task(new TokenFetchCallback(application)),
                new ReminderInitCallback(application)
        );
    }

    @Override
    public void onActivityCreated(Activity activity) {
        FeatureRegistry registry = FeatureRegistry.INSTANCE;
        // Nothing happens on non-Huawei devices or once push counts as initialized for this
        // context.
        if (registry.isHuaweiDevice() && !registry.isPushInitialized(activity)) {
            // The returned client is discarded, so the call matters only for its effect inside the
            // HMS SDK.
            JosApps.getJosAppsClient(activity, null);
        }
    }

    @Override
    public void onCreate(Application application) {
        FeatureRegistry registry = FeatureRegistry.INSTANCE;
        // Uses the same gate as onActivityCreated, so initPush runs only while push is not yet
        // initialized.
        if (registry.isHuaweiDevice() && !registry.isPushInitialized(application)) {
            initPush(application);
        }
    }

    /**
     * Feature that is always enabled and that syncs reminders to the server using the stored HMS
     * push token.
     */
    public static final class HuaweiPushFeature implements FeatureRegistry.Feature {

        private final String TAG = "HuaweiPushFeature";

        @Override
        public boolean isEnabled(Context context) {
            return true;
        }

        @Override
        public Promise<Unit, Exception> syncReminders(Context context) {
            // TokenFetchCallback stores this token, so it stays empty until that background fetch
            // has finished.
            String token = HuaweiPushService.companion.getPushToken();
            boolean isTokenEmpty;
            // A null token and an empty string both count as missing.
            if (token == null || token.length() == 0) {
                isTokenEmpty = true;
            } else {
                isTokenEmpty = false;
            }
            if (isTokenEmpty) {
                // Fails with a message-less Exception in Kovenant's default context without
                // touching the database or network.
                return Promise.Companion.ofFail(new Exception(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            } else {
                Log.i(TAG, "updateReminders:  [token:" + token + "] ");

                // Wraps the upload as a no-argument function so that KovenantApi.task can run it
                // off the calling thread.
                final class ReminderSyncTask extends Lambda implements kotlin.jvm.functions.Function0 {
                    public final boolean uploadReminders() {
                        try {
                            // Reads every reminder and sends them in one synchronous request
                            // through execute(), which blocks the worker thread until the response
                            // arrives.
                            List<Reminder> reminders = TideDatabase.Companion.getInstance().reminderDao().getAll();
                            boolean isSuccess = TideServices.Companion.getInstance(context)
                                    .getApi(ReminderApi.class)
                                    .pushHuaweiReminder(ReminderPushRequest.Companion.fromReminders(context, token, reminders))
                                    .execute()
                                    .isSuccessful();
                            Log.i(HuaweiPushFeature.this.TAG, "updateReminders: " + isSuccess);
                            // An unsuccessful response returns false instead of throwing, so it is
                            // only logged.
                            return isSuccess;
                        } catch (Throwable t) {
                            // Any exception from the database or the request is rethrown
                            // unchanged, so the task's promise is rejected with it.
                            throw sneakyThrow(t);
                        }
                    }

                    @Override
                    public Object invoke() {
                        return uploadReminders() ? true : false;
                    }

                    ReminderSyncTask() {
                        // The arity passed to Lambda is 0, matching Function0.
                        super(0);
                    }

                    // Rethrows checked exceptions without wrapping them
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        // Erasure makes the cast unchecked, so the original throwable leaves as
                        // is; the return type only lets callers write throw.
                        throw (T) thrown;
                    }
                }

                // toSuccessVoid maps the Boolean to Unit, so the promise succeeds even when the
                // upload returned false and fails only on an exception.
                return KovenantApi.toSuccessVoid(KovenantApi.task(new ReminderSyncTask()), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
            }
        }
    }
}

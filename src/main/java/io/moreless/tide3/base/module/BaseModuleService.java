/*
 * Keeps a module running as a foreground service whose ongoing notification mirrors the
 * controller's state. onCreate registers a listener with the controller and subscribes to the
 * event bus; onDestroy removes both. On each state change the notification is refreshed while the
 * module is started, otherwise the service stops itself. One lazily built notification builder is
 * reused, with only title and text changed per update. A ModuleEvent whose id equals this
 * service's notification id also triggers a refresh.
 */
package io.moreless.tide3.base.module;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.NotificationUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

abstract public class BaseModuleService extends Service {

    /**
     * Called by the controller on state changes; a stopped module ends the service instead of
     * updating.
     */
    private final Function0<Unit> stateListener = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            if (getController().isStarted()) {
                updateNotification();
            } else {
                stopSelf();
            }
            return Unit.INSTANCE;
        }
    };
    /**
     * Built on first use and then reused, so icon, color and content intent are read once and
     * later updates change only title and text.
     */
    private final Lazy notificationBuilder = LazyKt.lazy(new Function0<NotificationCompat.Builder>() {
        @Override
        public NotificationCompat.Builder invoke() {
            // Uses the notification channel with id main.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseModuleService.this, "main");
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
            builder.setShowWhen(false);
            builder.setSmallIcon(getSmallIcon());
            builder.setColor(ContextCompat.getColor(BaseModuleService.this, R.color.TideRed));
            builder.setCategory(Notification.CATEGORY_STATUS);
            builder.setOngoing(true);
            builder.setContentIntent(getContentIntent());
            builder.setOnlyAlertOnce(true);
            builder.setPriority(1);

            PendingIntent pendingIntent = getContentIntent();
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            return builder;
        }
    });

    public BaseModuleService() {
        getClass().getName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getController().addListener(stateListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed so the controller no longer calls into a destroyed service.
        getController().removeListener(stateListener);
        EventBus.getDefault().unregister(this);
    }

    abstract public BaseModule getController();

    abstract public int getSmallIcon();

    abstract public PendingIntent getContentIntent();

    abstract public int getNotificationId();

    protected final void updateNotification() {
        AnimatedController<?> state = getController().getState();
        // A state that is not a ModuleStatus takes the service out of the foreground and removes
        // its notification.
        if (!(state instanceof ModuleStatus)) {
            stopForeground(true);
            return;
        }
        ModuleStatus status = (ModuleStatus) state;

        // A text resource of 0 means no status text; nothing is posted and any earlier
        // notification stays as it was.
        if (status.getStatusTextRes() != 0) {
            getNotificationBuilder().setContentTitle(resolveText(status));
            getNotificationBuilder().setContentText(status.getStatusSubtext());
            Notification notification = NotificationUtils.build(getNotificationBuilder());
            if (notification != null) {
                // Calling startForeground again with the same id replaces the shown notification.
                startForeground(getNotificationId(), notification);
            }
        }
    }

    /**
     * A string resource is used as is; a string array yields one of its entries at random.
     */
    public String resolveText(ModuleStatus status) {
        // A resource of type string is returned as is; any other type is read as a string array.
        if (Intrinsics.areEqual(getResources().getResourceTypeName(status.getStatusTextRes()), "string")) {
            return getString(status.getStatusTextRes());
        }

        // A new random entry is picked on every update, so the title may change each refresh;
        // setOnlyAlertOnce keeps this from alerting again.
        return ArraysKt.random(getResources().getStringArray(status.getStatusTextRes()), Random.Default);
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        return (NotificationCompat.Builder) notificationBuilder.getValue();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public final void updateOngoingFromEvent(ModuleEvent event) {
        // The notification id also serves as the module id when matching events.
        if (event.getModuleId() == getNotificationId()) updateNotification();
    }
}

/*
 * Runs the nap session as a module service. The base class gets notification id 22, the nap icon,
 * a content intent that opens the nap screen, and SnapController through getController. An intent
 * carrying the snap ALARM action, which is the one SnapTimer's PendingIntent sends, makes the
 * controller fire its alarm.
 */
package io.moreless.tide3.snap;

import android.app.PendingIntent;
import android.content.Intent;

import com.tencent.mars.xlog.Log;
import io.moreless.tide2.R;
import io.moreless.tide3.base.module.BaseModuleService;

public final class SnapService extends BaseModuleService {

    private final int notificationId = 22;

    private final SnapController timerController;
    private final int iconRes;
    private final String tag;

    @Override
    public PendingIntent getContentIntent() {
        return SnapIntents.getNapPendingIntent(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // The start intent can be null. Then no action is handled, but the null intent still goes
        // on to the base class.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }

        if (action != null) {
            // The hashCode switch only narrows the choice and equals confirms it, so a different
            // action with the same hash is not treated as the alarm.
            switch(action.hashCode()) {
                case 2045659179:
                    if (action.equals("tide.intent.action.snap.ALARM")) {
                        Log.i(this.tag, "onStartCommand  alarm");
                        SnapController.INSTANCE.onAlarm();
                    }
                    break;
            }
        }

        // Every start, alarm or not, continues into the base class.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public int getSmallIcon() {
        return this.iconRes;
    }

    @Override
    public int getNotificationId() {
        return this.notificationId;
    }

    @Override
    public SnapController getController() {
        return this.timerController;
    }

    public SnapService() {
        this.timerController = SnapController.INSTANCE;
        this.iconRes = R.mipmap.icon_home_snap;
        this.tag = "SnapService";
    }
}

/*
 * A foreground module service for sleep that also decides when to cover the screen with
 * SleepLockActivity or AlarmActivity. onCreate registers a receiver for screen-on, screen-off and
 * user-present broadcasts, and onDestroy removes it. The receiver sets the static screenLocked
 * flag when the screen goes off and clears it when the user unlocks. onStartCommand handles the
 * sleep ALARM and WAKE actions by updating SleepController and then calling launchAlarm. The
 * notification id, icon and content intent are supplied through BaseModuleService overrides.
 */
package io.moreless.tide3.sleep;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide3.base.module.BaseModuleService;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.sleep.alarm.SleepTimer;
import io.moreless.tide3.snap.alarm.AlarmActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import prefs.delegate.CacheStore;

public final class SleepService extends BaseModuleService {
    /**
     * Static, so the lock state is shared across the process and outlives one service instance;
     * the Companion's isRunning and setRunning read and write this same flag.
     */
    private static boolean screenLocked = false;
    public static final Companion Companion = new Companion(null);
    /**
     * Set by launchAlarm and never cleared in this class, so once an alarm has shown, screen-off
     * no longer opens the lock activity for this instance.
     */
    private boolean alarmShown;
    private boolean receiverRegistered;
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action != null) {
                // Actions are matched by hash code and then confirmed with equals before acting.
                int hashCode = action.hashCode();
                if (hashCode == -2128145023) {
                    if (action.equals("android.intent.action.SCREEN_OFF")) {
                        com.tencent.mars.xlog.Log.i(SleepService.this.tag, "Intent.ACTION_SCREEN_OFF");
                        SleepService.Companion.setRunning(true);
                        // The lock activity opens only when the screen-lock preference is on, the
                        // receiver is registered and no alarm has shown. The extra tells it
                        // whether the app was in the foreground.
                        if (CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), SleepPrefs.INSTANCE.getScreenLock()).booleanValue() && SleepService.this.receiverRegistered && !SleepService.this.alarmShown) {
                            SleepService.this.startActivity(new Intent(context, SleepLockActivity.class).putExtra("tide:lock:in_app", ForegroundTracker.INSTANCE.isForeground()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
                        }
                    }
                } else if (hashCode != -1454123155) {
                    if (hashCode == 823795052 && action.equals("android.intent.action.USER_PRESENT")) {
                        com.tencent.mars.xlog.Log.i(SleepService.this.tag, "Intent.ACTION_USER_PRESENT");
                        // Unlocking clears screenLocked, so launchAlarm opens nothing until the
                        // screen goes off again.
                        SleepService.Companion.setRunning(false);
                    }
                } else if (action.equals("android.intent.action.SCREEN_ON")) {
                    // Screen-on is only logged; screenLocked stays true until the user unlocks.
                    com.tencent.mars.xlog.Log.i(SleepService.this.tag, "Intent.ACTION_SCREEN_ON");
                }
            }
        }
    };
    private final int foregroundId = 20;
    private final int iconResId = io.moreless.tide2.R.mipmap.icon_home_sleep;
    private final SleepController stateManager = SleepController.INSTANCE;
    private final String tag = "SleepService";

    public static final boolean isReceiverRegistered(SleepService sleepService) {
        return sleepService.receiverRegistered;
    }

    public static final boolean isScreenLocked() {
        return screenLocked;
    }

    public static final boolean isAlarmShown(SleepService sleepService) {
        return sleepService.alarmShown;
    }

    public static final String getLogTag(SleepService sleepService) {
        return sleepService.tag;
    }

    public static final void setScreenLocked(boolean locked) {
        screenLocked = locked;
    }

    private final void registerScreenReceiver() {
        // This flag prevents a second registration. In unregisterScreenReceiver it also avoids
        // unregistering a receiver that is not registered, which Android rejects with an
        // exception.
        if (this.receiverRegistered) {
            return;
        }
        BroadcastReceiver broadcastReceiver = this.screenReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(broadcastReceiver, intentFilter);
        this.receiverRegistered = true;
    }

    private final void unregisterScreenReceiver() {
        if (!this.receiverRegistered) {
            return;
        }
        unregisterReceiver(this.screenReceiver);
        this.receiverRegistered = false;
    }

    private final void launchAlarm() {
        // With the screen unlocked or the preference off, the controller is still updated by
        // onStartCommand, but no activity opens.
        if (screenLocked && CacheStore.read(SharedPreferencesHolder.INSTANCE.get(this), SleepPrefs.INSTANCE.getScreenLock()).booleanValue()) {
            this.alarmShown = true;
            Intent intent = new Intent(this, AlarmActivity.class);
            // The value passed is always true here, because the guard above requires it.
            intent.putExtra("screen_locked", screenLocked);
            // NEW_TASK is required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        }
    }

    @Override // io.moreless.tide3.base.module.BaseModuleService
    public int getSmallIcon() {
        return this.iconResId;
    }

    @Override // io.moreless.tide3.base.module.BaseModuleService
    public int getNotificationId() {
        return this.foregroundId;
    }

    @Override // io.moreless.tide3.base.module.BaseModuleService
    public PendingIntent getContentIntent() {
        return SleepIntents.createPendingIntent(this);
    }

    @Override // io.moreless.tide3.base.module.BaseModuleService
    public SleepController getController() {
        return this.stateManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            int hashCode = action.hashCode();
            if (hashCode != 446606201) {
                if (hashCode == 939891452 && action.equals("tide.intent.action.sleep.ALARM")) {
                    com.tencent.mars.xlog.Log.i(this.tag, "onStartCommand  alarm screenLocked=[" + screenLocked + "]");
                    SleepController.INSTANCE.onAlarmTriggered();
                    // The controller learns of the alarm before launchAlarm runs, whether or not
                    // the screen is locked.
                    launchAlarm();
                }
            } else if (action.equals("tide.intent.action.sleep.WAKE")) {
                com.tencent.mars.xlog.Log.i(this.tag, "onStartCommand  prewake");
                SleepController sleepController = SleepController.INSTANCE;
                SleepAlarm sleepSession = sleepController.getSleepSession();
                // Prewake needs a SleepTimer session. Any other session type, or a timer whose
                // wake time is not yet reached, is ignored.
                SleepTimer sleepTimer = sleepSession instanceof SleepTimer ? (SleepTimer) sleepSession : null;
                if (sleepTimer != null && sleepTimer.isWakeTimeReached()) {
                    sleepController.startPreWake();
                    launchAlarm();
                }
            }
        }
        // Every start, with or without a known action, returns the base class's result.
        return super.onStartCommand(intent, flags, startId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isRunning() {
            return SleepService.isScreenLocked();
        }

        public final void setRunning(boolean running) {
            SleepService.setScreenLocked(running);
        }
    }
}

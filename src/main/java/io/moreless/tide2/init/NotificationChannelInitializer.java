/*
 * Registers the app's notification channels once at application start, as one AppModule. It
 * returns without creating anything when the system is older than Android 8.0 or no
 * NotificationManager is available.
 */
package io.moreless.tide2.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import io.moreless.tide2.AppModule;
import io.moreless.tide2.R;

/**
 * Creates the two notification channels the app posts to: "main" (reminders, downloads, running
 * modules) and "silent" (notices posted without sound). Channels exist from Android 8.0 on.
 */
public final class NotificationChannelInitializer extends AppModule {
    @Override
    public void onCreate(Application application) {
        // The channel classes do not exist on older systems, so returning before them keeps those
        // classes from being touched there.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        // Creating a channel whose id already exists only updates its name, so this can run on
        // every start without resetting settings the user changed.
        manager.createNotificationChannel(new NotificationChannel("main",
                application.getString(R.string.notification_channel_main), NotificationManager.IMPORTANCE_HIGH));
        NotificationChannel silent = new NotificationChannel("silent",
                application.getString(R.string.notification_channel_silent), NotificationManager.IMPORTANCE_LOW);
        // With no sound set, the silent channel never plays a tone, whatever the system default
        // for low importance is.
        silent.setSound(null, null);
        manager.createNotificationChannel(silent);
    }
}

package io.moreless.tide2.download;

import android.content.Context;

/**
 * The reminders' delivery permission in the form the reminder screens call it: ready when the
 * app's notifications (and the given channel, if any) are allowed; start asks the user to allow
 * them on the system page, as {@link DownloadHelper} does.
 */
public final class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();

    private DownloadManager() {
    }

    public boolean isReady(Context context, String channelId) {
        return NotificationHelper.isEnabled(context, channelId);
    }

    // Bit 2 of the mask marks channelId as omitted: then only the app-wide permission counts.
    public static boolean isReady$default(DownloadManager manager, Context context, String channelId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            channelId = null;
        }
        return manager.isReady(context, channelId);
    }

    public void start(Context context) {
        DownloadHelper.requestDownload(context);
    }
}

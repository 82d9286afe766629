/*
 * Builds and starts the AlarmActivity intent. The three booleans become the light_wake,
 * screen_locked and from_nap extras that AlarmActivity reads in onCreate and onNewIntent.
 */
package io.moreless.tide3.snap.alarm;

import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.Log;

public final class AlarmLauncher {

    // Bits of mask mark the arguments that fall back to false.
    public static void startAlarmActivityWithDefaults(Context context, boolean lightWake, boolean screenLocked, boolean fromNap, int mask, Object marker) {
        // For example, mask 3 clears lightWake and screenLocked but keeps fromNap, while mask 7
        // clears all three.
        if ((mask & 1) != 0) {
            lightWake = false;
        }
        if ((mask & 2) != 0) {
            screenLocked = false;
        }
        if ((mask & 4) != 0) {
            fromNap = false;
        }
        startAlarmActivity(context, lightWake, screenLocked, fromNap);
    }

    public static final void startAlarmActivity(Context context, boolean lightWake, boolean screenLock, boolean isNap) {
        Log.i("UriExtension", "startAlarmActivity:  [lightWake:" + lightWake + "]  [screenLocked:" + screenLock + "] ");
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra("light_wake", lightWake);
        intent.putExtra("screen_locked", screenLock);
        intent.putExtra("from_nap", isNap);
        // NEW_TASK is needed because context may not be an Activity, for example the Application
        // or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

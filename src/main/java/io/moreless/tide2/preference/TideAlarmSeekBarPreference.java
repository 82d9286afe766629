/*
 * Seek bar preference bound to the system alarm volume, shown as 0 to 100 percent instead of a
 * stored value.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

public final class TideAlarmSeekBarPreference extends TideSeekBarPreference {

    public TideAlarmSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Intrinsics.checkNotNull(am);

        int streamVolumeType = AudioManager.STREAM_ALARM;

        // The seek bar shows the alarm volume as a percentage
        int maxVolume = am.getStreamMaxVolume(streamVolumeType);
        int volume = am.getStreamVolume(streamVolumeType);
        // Current volume as a percent: volume 3 of max 7 gives 300 / 7 = 42.
        setDefaultValue(volume * 100 / maxVolume);
    }

    @Override
    protected boolean persistInt(int value) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        Intrinsics.checkNotNull(am);

        int streamVolumeType = AudioManager.STREAM_ALARM;

        // Turns the percent back into stream steps, truncating, so 50 with max 7 gives 350 / 100 =
        // 3. Flags 0 shows no volume panel. Returning true reports success even though nothing is
        // written to shared preferences.
        int volume = value * am.getStreamMaxVolume(streamVolumeType) / 100;
        am.setStreamVolume(streamVolumeType, volume, 0);
        return true;
    }
}

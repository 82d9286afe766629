/*
 * A switch whose default value and visibility both come from
 * CommonUtils.isKeepInBackgroundEnabled(). When that is false, the switch is hidden and defaults
 * to off.
 */
package io.moreless.tide2.preference.focus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

import io.moreless.tide2.download.CommonUtils;

public final class KeepInBackgroundPreference extends SwitchPreferenceCompat {
    public KeepInBackgroundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        setDefaultValue(commonUtils.isKeepInBackgroundEnabled());
        setVisible(commonUtils.isKeepInBackgroundEnabled());
    }
}

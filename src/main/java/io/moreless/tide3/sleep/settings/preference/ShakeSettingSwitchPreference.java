/*
 * Switch for the shake wake-up challenge that stores a wake task key string instead of a boolean.
 * Checked is stored as the SHAKE key and unchecked as the NONE key. On load, only an exact SHAKE
 * key turns the switch on. Each click also sends an analytics toggle event with the source page
 * and the new state.
 */
package io.moreless.tide3.sleep.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.util.BooleanExtKt;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShakeSettingSwitchPreference extends SwitchPreferenceCompat {
  /**
   * Key read in onSetInitialValue from storage or the XML default.
   */
  private String wakeTaskKey;

  @Override
  protected boolean persistBoolean(boolean newValue) {
    // The switch state is stored as a wake task key
    if (newValue) {
      this.persistString(WakeTask.SHAKE.getKey());
    } else {
      this.persistString(WakeTask.NONE.getKey());
    }

    // Always reports success to the caller.
    return true;
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override
  protected void onClick() {
    // super.onClick toggles first, so mChecked below holds the state after any accepted change.
    super.onClick();
    // Parameters are the source page and the checked state converted for tracking.
    Map map = MapsKt.mapOf(TuplesKt.to(this.getContext().getString(R.string.tracking_param_name_from), this.getContext().getString(R.string.tracking_map_value_setting_page)), TuplesKt.to(this.getContext().getString(R.string.tracking_map_key_on), BooleanExtKt.toTrackingValue(this.mChecked)));
    AnalyticsTracker.defaultTracker.getTracker().onEvent(this.getContext().getString(R.string.tracking_on_toggle_wake_up_challenge), map);
  }

  @Override
  protected void onSetInitialValue(Object defaultValue) {
    String defValue = defaultValue instanceof String ? (String)defaultValue : null;
    this.wakeTaskKey = this.getPersistedString(defValue);
    // Any other stored key, null included, leaves the switch off.
    this.setChecked(Intrinsics.areEqual((Object)this.wakeTaskKey, (Object)WakeTask.SHAKE.getKey()));
  }

  public ShakeSettingSwitchPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

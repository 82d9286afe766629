/*
 * Offers a dialog list of light wake-up durations in minutes, taken from an int array resource.
 * Each entry label and the summary use the same rule: a value of zero or less shows the smart
 * wake-up label, and any other value shows a medium-format minute duration.
 */
package io.moreless.tide3.sleep.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide3.base.view.preference.DialogIntListPreference;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class LightWakeDurationPreference extends DialogIntListPreference {
  @Override
  public Pair<Integer, Map<String, String>> getTrackingInfo() {
    // Reports the wake-up setting tracking name with no extra parameters.
    return new Pair(R.string.tracking_on_wake_up_setting, (Map)null);
  }

  @Override
  public void onAttached() {
    super.onAttached();
    // The default of 0 makes an unset preference show the smart wake-up summary.
    int value = this.getPersistedInt(0);
    if (value <= 0) {
      this.setSummary(R.string.lable_smart_wakeup);
    } else {
      this.setSummary(DurationFormatKt.formatMediumDuration(TimeUnit.MINUTES, this.getContext().getResources(), value, false, 4, null));
    }

  }

  public LightWakeDurationPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Entry values and labels share indexes, so labels[i] always describes values[i]; an empty
    // array yields an empty list.
    int[] values = context.getResources().getIntArray(R.array.values_wake_duration);
    this.setEntryValues(values);
    int[] valueArray = values;
    int length = values.length;
    String[] labels = new String[length];

    for (int i = 0; i < length; ++i) {
      int value = valueArray[i];
      String label;
      // Non-positive durations stand for smart wake-up
      if (value <= 0) {
        label = context.getString(R.string.lable_smart_wakeup);
      } else {
        // For example, a value of 30 is formatted as 30 minutes of medium-style text.
        label = DurationFormatKt.formatMediumDuration(TimeUnit.MINUTES, context.getResources(), value, false, 4, null);
      }

      labels[i] = label;
    }

    this.setEntries(labels);
  }
}

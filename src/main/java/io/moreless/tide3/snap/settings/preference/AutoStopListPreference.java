/*
 * Dialog list preference for choosing how long sleep sounds play before stopping. The constructor
 * fills the entries from an integer resource array, with one readable label per value. Every
 * setSummary call is routed to updateAutoStopSummary, which turns the selected entry into a
 * summary and subtitle and shows the live countdown from the shared ScenePlayer for timed choices.
 * The item binder adds an info icon to the first row, and setSleepMode decides whether tracking
 * data names the sleep or the nap module.
 */
package io.moreless.tide3.snap.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.preference.InfoDialog;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide2.helper.SleepDurationMapper;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.base.view.preference.DialogIntListPreference;
import io.moreless.tide3.scene.ScenePlayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class AutoStopListPreference extends DialogIntListPreference {
  public AutoStopListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTitle(context.getString(R.string.preference_title_sleep_sound));
    setDialogTitle(getTitle());

    int[] values = context.getResources().getIntArray(R.array.values_auto_sound_duration);
    setEntryValues(values);
    // Labels are built index by index, so entry i always describes values[i].
    String[] strings = new String[values.length];
    for (int i = 0; i < strings.length; i++) {
      int value = values[i];
      strings[i] = SleepDurationMapper.getSleepDurationLabel(value, context);
    }
    setEntries(strings);
  }

  @Override
  public Pair<Integer, Map<String, String>> getTrackingInfo() {
    Map<String, String> trackingMap = new LinkedHashMap<>();
    // The key is the same in both branches and only the module value differs, so the map always
    // holds exactly one pair.
    if (sleepMode) {
      trackingMap.put(getContext().getString(R.string.tracking_map_key_module),
        getContext().getString(R.string.tracking_map_value_sleep));
    } else {
      trackingMap.put(getContext().getString(R.string.tracking_map_key_module),
        getContext().getString(R.string.tracking_map_value_nap));
    }
    return new Pair<>(R.string.tracking_on_auto_stop_setting, trackingMap);
  }

  @Override
  public void setSummary(CharSequence entry) {
    updateAutoStopSummary();
  }

  public final void updateAutoStopSummary() {
    String title = getSelectedEntry();
    // The first and last entries are treated as untimed; any index between them is a timed stop,
    // e.g. with five values, indexes 1 to 3.
    boolean timedEntry = getSelectedIndex() != 0 && getSelectedIndex() != (getEntryValues().length - 1);
    if (timedEntry) {
      // The reminder is divided by 1000 before it is formatted as seconds, so 90000 becomes 90
      // seconds on the clock; at zero or below, the entry label is kept instead.
      long left = ScenePlayer.Companion.getInstance().getTimerReminder();
      if (left > 0) {
        title = DurationFormatKt.formatClock(TimeUnit.SECONDS, left / 1000);
      }
      super.setSummary(title);
      // A negative reminder clears the subtitle, while zero still shows the label after a dash.
      if (left < 0) {
        updateSubtitle("");
      } else {
        updateSubtitle(" - " + title);
      }
    } else {
      super.setSummary(title + " ");
    }
  }

  /**
   * Defaults to the sleep module until setSleepMode changes it.
   */
  private boolean sleepMode = true;

  public final void setSleepMode(boolean mode) {
    sleepMode = mode;
  }

  @Override
  public Function3<View, Integer, String, Unit> getItemBinder() {
    return childViewBinder;
  }

  private final Function3<View, Integer, String, Unit> childViewBinder = new ChildViewBinder();

  // Adds the explanation dialog to the first list item.
  private final class ChildViewBinder extends Lambda<Unit> implements Function3<View, Integer, String, Unit> {
    ChildViewBinder() {
      super(3);
    }

    /**
     * Only row 0 gets the question icon and its click handler.
     */
    public final void bind(final View view, int index, String item) {
      if (index == 0) {
        final class AutoStopInfoDialog extends Preference implements InfoDialog {
          private final String title = AutoStopListPreference.this.getContext().getString(R.string.alert_title_what_auto_stop);
          private final String description = AutoStopListPreference.this.getContext().getString(R.string.alert_desc_what_auto_stop);

          AutoStopInfoDialog(Context context) {
            super(context);
          }

          @Override
          public String getInfoTitle() {
            return title;
          }

          @Override
          public String getInfoMessage() {
            return description;
          }
        }
        final AutoStopInfoDialog dialog = new AutoStopInfoDialog(getContext());
        ViewUtilsKt.setVisibleIf((ImageView) view.findViewById(io.moreless.tide2.R.id.iv_question), true, android.view.View.GONE);
        view.findViewById(io.moreless.tide2.R.id.iv_question).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The dialog is created on each bind of row 0 and shown through the preference
            // manager, which reads its info title and message.
            AutoStopListPreference.this.getPreferenceManager().showDialog(dialog);
          }
        });
      }
    }

    @Override
    public Unit invoke(View view, Integer index, String item) {
      bind(view, index, item);
      return Unit.INSTANCE;
    }
  }
}

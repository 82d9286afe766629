/*
 * Settings row for the wake-up challenge that opens ShakeSettingFragment and shows the current
 * challenge as its summary. The stored value is a wake task key. On each attach it is read again,
 * with the last known value as fallback. The summary is the SHAKE title when the key equals the
 * SHAKE key, and the NONE title for anything else, null included. A help icon, when the layout has
 * one, opens the preference manager's dialog for this row, with title and description from fixed
 * string resources.
 */
package io.moreless.tide3.sleep.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.preference.HelpInfoPreference;
import io.moreless.tide3.sleep.fragment.settings.ShakeSettingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class WakeUpChallengePreference extends Preference implements HelpInfoPreference {
  /**
   * Wake task key, first set in onSetInitialValue and refreshed on each attach.
   */
  private String value;
  private final String titleText;
  private final String descText;

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override
  public void onAttached() {
    super.onAttached();
    // Reading again on attach picks up a key written since the initial value was loaded.
    this.value = this.getPersistedString(this.value);
    String summary;
    // Any key other than SHAKE, null included, shows the NONE title.
    if (Intrinsics.areEqual((Object)this.value, (Object)WakeTask.SHAKE.getKey())) {
      summary = this.getContext().getString(WakeTask.SHAKE.getTitleRes());
    } else {
      summary = this.getContext().getString(WakeTask.NONE.getTitleRes());
    }

    this.setSummary(summary);
  }

  @Override
  public String getHelpDescription() {
    return this.descText;
  }

  @Override
  protected void onSetInitialValue(Object defaultValue) {
    String defValue = defaultValue instanceof String ? (String)defaultValue : null;
    // A non-string or missing default becomes null, which shows the NONE title.
    this.value = this.getPersistedString(defValue);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // iv_question is looked up on each bind; layouts without it get no help icon handling.
    View view = holder.findViewById(R.id.iv_question);
    if (view != null) {
      view.setEnabled(true);
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          WakeUpChallengePreference.this.getPreferenceManager().showDialog(WakeUpChallengePreference.this);
        }
      });
    }

  }

  @Override
  public String getHelpTitle() {
    return this.titleText;
  }

  public WakeUpChallengePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.titleText = context.getString(R.string.alert_title_what_challene);
    this.descText = context.getString(R.string.alert_desc_what_challene);
    // Tapping the row opens the shake settings fragment.
    String fragmentName = ShakeSettingFragment.class.getName();
    this.setFragment(fragmentName);
  }
}

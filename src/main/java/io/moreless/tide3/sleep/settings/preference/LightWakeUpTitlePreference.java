/*
 * Settings row for light wake-up that opens WakeUpSettingsFragment, offers a help dialog with a
 * fixed title and description, and names the chosen wake scene in its summary. On attach it reads
 * the stored scene id. With wake disabled it shows off, and with no id or the shuffle scene id it
 * shows shuffle. Any other id starts a background SceneLoader, whose result SceneNameCallback
 * writes into the summary on the UI thread. Loader and callback reach this preference only through
 * a weak holder looked up with the static property reference.
 */
package io.moreless.tide3.sleep.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.preference.HelpInfoPreference;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.sleep.fragment.settings.WakeUpSettingsFragment;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.KovenantApi;

public final class LightWakeUpTitlePreference extends Preference implements HelpInfoPreference {
  /**
   * Scene id loaded in onSetInitialValue from storage or the XML default; used as the fallback
   * when the persisted id is read on attach.
   */
  private String value;
  private final String titleText;
  private final String descText;
  /**
   * Holds one property reference, passed to every weak holder lookup made for this class.
   */
  static final KProperty[] delegates;

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    // The XML default is read as a string scene id.
    return a.getString(index);
  }

  @Override
  public void onAttached() {
    super.onAttached();
    WeakValueHolder holder = WeakDelegates.weak(this);
    KProperty property = delegates[0];
    // A stored id wins; the cached value only applies when nothing is persisted.
    String sceneId = this.getPersistedString(this.value);
    // The wake-enabled flag decides first: while it is off, no scene is shown or loaded.
    boolean enabled = prefs.delegate.CacheStore.read(SharedPreferencesHolder.INSTANCE.get(this.getContext()),
        AppPreferences.SleepPrefs.INSTANCE.getWakeEnabled()).booleanValue();
    boolean empty;
    if (!enabled) {
      this.setSummary(this.getContext().getString(R.string.preference_summary_off));
    } else {
      if (sceneId == null || sceneId.length() == 0) {
        empty = true;
      } else {
        empty = false;
      }

      // A null or empty id and the shuffle scene both show the shuffle label without a database
      // lookup.
      if (empty || Intrinsics.areEqual((Object)sceneId, (Object)Scene.Companion.getSHUFFLE_WAKE().getId())) {
        this.setSummary(this.getContext().getString(R.string.label_scene_shuffle));
      } else {
        // Load the scene in the background and show its name once loaded
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(KovenantApi.task(new LightWakeUpTitlePreference$SceneLoader(holder, property, sceneId)),
            new LightWakeUpTitlePreference$SceneNameCallback(holder, property));
      }
    }
  }

  @Override
  protected void onSetInitialValue(Object defaultValue) {
    String defValue = defaultValue instanceof String ? (String)defaultValue : null;
    // A non-string default, or none at all, becomes null, which onAttached later shows as shuffle
    // when wake is enabled.
    this.value = this.getPersistedString(defValue);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // The help icon is only wired when the layout contains it; clicking hands this preference to
    // PreferenceManager.showDialog as the help source.
    View view = holder.findViewById(R.id.iv_question);
    if (view != null) {
      view.setEnabled(true);
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          LightWakeUpTitlePreference.this.getPreferenceManager().showDialog(LightWakeUpTitlePreference.this);
        }
      });
    }

  }

  @Override
  public String getHelpDescription() {
    return this.descText;
  }

  @Override
  public String getHelpTitle() {
    return this.titleText;
  }

  public LightWakeUpTitlePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.titleText = context.getString(R.string.alert_title_what_light_wake);
    this.descText = context.getString(R.string.alert_desc_what_light_wake);
    // Tapping the row opens the wake-up settings fragment.
    String fragmentName = WakeUpSettingsFragment.class.getName();
    this.setFragment(fragmentName);
  }

  static {
    // Property reference for the weakly held preference
    KProperty[] properties = new KProperty[1];
    // The reference names a local weakThis property and serves as the property argument of the
    // weak holder lookups in onAttached, the loader and the callback.
    PropertyReference0Impl reference = new PropertyReference0Impl(LightWakeUpTitlePreference.class, "weakThis", "<v#0>", 0);
    Reflection.property0(reference);
    properties[0] = reference;
    delegates = properties;
  }
}

/*
 * Settings row for the sleep alarm sound that names the chosen scene in its summary and opens the
 * scene list fragment, passing the alarm sound preferences resource in its extras. On attach it
 * reads the stored scene id into a shared ObjectRef. The silent scene id shows silent and an empty
 * id shows shuffle. Any other id starts a background load. Its UI callback shows the scene name,
 * or for a missing scene or a members-only scene the current user cannot use, it clears the stored
 * id and shows shuffle. Failures during setup are rethrown unchecked through sneakyThrow.
 */
package io.moreless.tide3.sleep.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.app.Lazy;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.snap.settings.preference.ListSceneEntryPreference;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.KovenantApi;

public final class SleepAlarmSoundPreference extends Preference {
  /**
   * Id set in onSetInitialValue; used as the fallback when nothing is persisted.
   */
  private String sceneId;
  /**
   * Holds one property reference, used for the weak holder lookup in onAttached.
   */
  static final KProperty[] delegates;

  @Override
  public void onAttached() {
    try {
      super.onAttached();
      WeakValueHolder holder = WeakDelegates.weak(this);
      KProperty property = delegates[0];
      // Shared with the loader and the callback, so the callback can clear the same id the loader
      // read.
      ObjectRef sceneRef = new ObjectRef();
      sceneRef.element = this.getPersistedString(this.sceneId);
      Lazy userManagerHolder = TideUserManager.Companion;
      Context context = this.getContext();
      Intrinsics.checkNotNull(context);
      // The user is fetched now, so the member check in the callback uses the user as of attach
      // time.
      User currentUser = ((TideUserManager)userManagerHolder.get(context)).getUser();
      // An InterruptedException here is rethrown through sneakyThrow because onAttached cannot
      // declare it.
      SleepAlarmSoundPreference preference = (SleepAlarmSoundPreference)holder.getValue(null, property);
      // The holder is read once, and this same object receives every summary set below.
      if (preference == null) {
        throw new InterruptedException();
      }
      // The silent check comes before the empty check, so silent never falls into the shuffle
      // path.
      if (Intrinsics.areEqual((String)sceneRef.element, Scene.Companion.getSILENT().getId())) {
        preference.setSummary(this.getContext().getString(R.string.label_sleep_alarm_silent));
      } else {
        CharSequence sequence = (String)sceneRef.element;
        // For example, a null or empty persisted id shows shuffle without any database load.
        if (sequence == null || sequence.length() == 0) {
          preference.setSummary(this.getContext().getString(R.string.label_scene_shuffle));
        } else {
          final class SleepAlarmSceneCallback extends Lambda implements Function1 {
            public final void onSceneLoaded(Scene scene) {
              // Members-only scenes fall back to shuffle unless the user is a member
              if (scene == null || scene.isMemberOnly() && (currentUser == null || !currentUser.getMemberAvailable())) {
                // Clears both the shared id and the stored value, so the summary and storage agree
                // on shuffle.
                sceneRef.element = null;
                SleepAlarmSoundPreference.setPreferenceValue(SleepAlarmSoundPreference.this, null);
                preference.setSummary(SleepAlarmSoundPreference.this.getContext().getString(R.string.label_scene_shuffle));
              } else {
                preference.setSummary(scene.getName().toString(preference.getContext()));
              }
            }

            @Override
            public Object invoke(Object p) {
              this.onSceneLoaded((Scene)p);
              return Unit.INSTANCE;
            }

            SleepAlarmSceneCallback() {
              super(1);
            }
          }

          // The callback runs only if the loader succeeds; a failed load leaves the summary
          // unchanged.
          nl.komponents.kovenant.ui.KovenantUiApi.successUi(KovenantApi.task(new SleepAlarmSoundPreference$SleepAlarmSceneLoader(preference, sceneRef)),
              new SleepAlarmSceneCallback());
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override
  protected void onSetInitialValue(Object defaultValue) {
    String defValue = defaultValue instanceof String ? (String)defaultValue : null;
    // A non-string default becomes null, which onAttached shows as shuffle.
    this.sceneId = this.getPersistedString(defValue);
  }

  public static final boolean setPreferenceValue(SleepAlarmSoundPreference preference, String value) {
    // Writes the scene id through persistString and returns its result; the callback passes null
    // to clear it.
    return preference.persistString(value);
  }

  public SleepAlarmSoundPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    String fragmentName = ListSceneEntryPreference.SceneSettingsFragment.class.getName();
    this.setFragment(fragmentName);
    // Stores the alarm sound preference XML id in the extras under tide.preference.res for the
    // opened fragment.
    this.getExtras().putInt("tide.preference.res", R.xml.v3_preferences_sleep_alarm_sound);
  }

  static {
    // Property reference for the weakly held preference
    KProperty[] properties = new KProperty[1];
    PropertyReference0Impl reference = new PropertyReference0Impl(SleepAlarmSoundPreference.class, "weakThis", "<v#0>", 0);
    Reflection.property0(reference);
    properties[0] = reference;
    delegates = properties;
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

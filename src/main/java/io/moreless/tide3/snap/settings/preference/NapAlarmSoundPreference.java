/*
 * Preference for the nap alarm sound that opens a scene settings fragment and passes it an XML
 * preference resource through its extras. Its summary is computed in onAttached from the persisted
 * scene id. The silent scene and an empty id map to fixed labels, while any other id is looked up
 * by SceneLookup in a background task and the result is handled on the UI thread. The task and the
 * UI callback share one holder for the id, and a scene that is missing, or member-only for a
 * non-member, is reset to shuffle.
 */
package io.moreless.tide3.snap.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.KovenantApi;

public final class NapAlarmSoundPreference extends Preference {

  // Property reference used to read the weak reference to this preference.
  static final KProperty[] delegatedProperties;

  /**
   * Set in onSetInitialValue, and used as the fallback when onAttached reads the persisted string.
   */
  private String sceneId;

  static {
    KProperty[] properties = new KProperty[1];
    PropertyReference0Impl reference = new PropertyReference0Impl(NapAlarmSoundPreference.class, "weakThis", "<v#0>", 0);
    Reflection.property0(reference);
    properties[0] = reference;
    delegatedProperties = properties;
  }

  public NapAlarmSoundPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFragment(ListSceneEntryPreference.SceneSettingsFragment.class.getName());
    final int xmlRes = R.xml.v3_preferences_nap_alarm_sound;
    // The resource id is stored in the preference's extras under the key tide.preference.res.
    getExtras().putInt("tide.preference.res", xmlRes);
  }

  @Override
  public void onAttached() {
    super.onAttached();
    final WeakValueHolder weakThis = WeakDelegates.weak(this);
    KProperty weakThisProperty = delegatedProperties[0];
    final Ref.ObjectRef<String> sceneIdRef = new Ref.ObjectRef<>();
    sceneIdRef.element = getPersistedString(this.sceneId);
    Context context = getContext();
    final User user = ((TideUserManager) TideUserManager.Companion.get(context)).getUser();
    // The weak holder is read right after it is created; a null result is thrown as an undeclared
    // InterruptedException.
    final NapAlarmSoundPreference preference = (NapAlarmSoundPreference) weakThis.getValue(null, weakThisProperty);
    if (preference == null) {
      throw sneakyThrow(new InterruptedException());
    }
    if (Intrinsics.areEqual(sceneIdRef.element, Scene.Companion.getSILENT().getId())) {
      preference.setSummary(getContext().getString(R.string.label_sleep_alarm_silent));
    } else {
      CharSequence sequence = sceneIdRef.element;
      // A null or empty id means no particular scene, so the summary shows shuffle.
      if (sequence == null || sequence.length() == 0) {
        preference.setSummary(getContext().getString(R.string.label_scene_shuffle));
      } else {
        final class SceneSummaryCallback extends Lambda<Unit> implements Function1<Scene, Unit> {
          SceneSummaryCallback() {
            super(1);
          }

          public final void handleScene(Scene scene) {
            if (scene != null) {
              if (!scene.isMemberOnly()) {
                preference.setSummary(scene.getName().toString(preference.getContext()));
                return;
              }
              // A member-only scene still shows its name when a user exists and membership is
              // available; otherwise control falls through to the reset below.
              if (user != null && user.getMemberAvailable()) {
                preference.setSummary(scene.getName().toString(preference.getContext()));
                return;
              }
            }
            // The shared id is cleared and null is passed to applyValue, so the stored value
            // matches the shuffle summary set next.
            sceneIdRef.element = null;
            applyValue(NapAlarmSoundPreference.this, null);
            preference.setSummary(NapAlarmSoundPreference.this.getContext().getString(R.string.label_scene_shuffle));
          }

          @Override
          public Unit invoke(Scene scene) {
            handleScene(scene);
            return Unit.INSTANCE;
          }
        }
        // The scene query runs off the UI thread as a Kovenant task, and the callback runs on the
        // UI thread only when the task succeeds.
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(KovenantApi.task(new SceneLookup(preference, sceneIdRef)),
          new SceneSummaryCallback());
      }
    }
  }

  @Override protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  @Override protected void onSetInitialValue(Object defaultValue) {
    sceneId = getPersistedString((String) (defaultValue instanceof String ? defaultValue : null));
  }

  public static final boolean applyValue(NapAlarmSoundPreference receiver, String sceneId) {
    return receiver.persistString(sceneId);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

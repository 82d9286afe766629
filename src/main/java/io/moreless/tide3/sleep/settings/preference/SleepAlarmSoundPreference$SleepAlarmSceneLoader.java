/*
 * Background task body that loads the sleep alarm scene by the id held in a shared ObjectRef,
 * using the preference's context to reach the database.
 */
package io.moreless.tide3.sleep.settings.preference;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

final class SleepAlarmSoundPreference$SleepAlarmSceneLoader extends Lambda<Scene> implements kotlin.jvm.functions.Function0<Scene> {
  final ObjectRef sceneRef;
  final SleepAlarmSoundPreference preference;

  @Override
  public final Scene invoke() {
    // Reads the ref when the task runs and may return null for an unknown id; the callback handles
    // null by falling back to shuffle.
    return TideDatabase.Companion.get(this.preference.getContext()).sceneDao().getScene((String)this.sceneRef.element);
  }

  SleepAlarmSoundPreference$SleepAlarmSceneLoader(SleepAlarmSoundPreference preference, ObjectRef sceneRef) {
    super(0);
    this.preference = preference;
    this.sceneRef = sceneRef;
  }
}

/*
 * Background task body that loads a scene from the local database by the id held in a shared
 * reference, for the nap alarm summary.
 */
package io.moreless.tide3.snap.settings.preference;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class SceneLookup extends Lambda<Scene> implements Function0<Scene> {
  final NapAlarmSoundPreference preference;
  final Ref.ObjectRef<String> sceneRef;

  SceneLookup(NapAlarmSoundPreference preference, Ref.ObjectRef<String> sceneRef) {
    super(0);
    this.preference = preference;
    this.sceneRef = sceneRef;
  }

  @Override
  public final Scene invoke() {
    // The id is read when the task runs, not when it is created, so it sees any value set in
    // between.
    return TideDatabase.Companion.get(preference.getContext()).sceneDao().getScene(sceneRef.element);
  }
}

package io.moreless.tide3.sleep.settings.preference;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;

import lIlI.lllll.ll.llIl_2;
import lIlI.lllll.ll.llIll;

final class SleepAlarmSoundPreference$SleepAlarmSceneLoader extends llIl_2<Scene> implements lIlI.lllll.lI.I<Scene> {
  final llIll sceneRef;
  final SleepAlarmSoundPreference preference;

  @Override
  public final Scene invoke() {
    // Reads the id from the shared reference at run time and may return null, which the callback
    // treats as a missing scene.
    return TideDatabase.Companion.getInstance(this.preference.lIll()).getDaoB().findById((String)this.sceneRef.I);
  }

  SleepAlarmSoundPreference$SleepAlarmSceneLoader(SleepAlarmSoundPreference preference, llIll sceneRef) {
    super(0);
    this.preference = preference;
    this.sceneRef = sceneRef;
  }
}

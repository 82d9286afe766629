/*
 * Background task body that loads one scene by id from the app database, using the context of a
 * LightWakeUpTitlePreference reached through a weak holder. If the holder yields null, the task
 * fails with InterruptedException before any database access. A missing scene also fails the task,
 * so the success callback only runs with a real scene.
 */
package io.moreless.tide3.sleep.settings.preference;

import androidx.preference.Preference;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LightWakeUpTitlePreference$SceneLoader extends Lambda<Scene> implements kotlin.jvm.functions.Function0<Scene> {
  /**
   * Property reference and holder are the same pair the callback uses to reach the preference.
   */
  final KProperty property;
  final WeakValueHolder holder;
  final String sceneId;

  @Override
  public final Scene invoke() {
    try {
      Preference preference = (LightWakeUpTitlePreference)this.holder.getValue(null, this.property);
      if (preference == null) {
        throw new InterruptedException();
      }
      Scene scene = TideDatabase.Companion.get(preference.getContext()).sceneDao().getScene(this.sceneId);
      // A null scene from the DAO throws here and fails the task, so the summary is left as it
      // was.
      Intrinsics.checkNotNull(scene);
      return scene;
    } catch (Throwable thrown) {
      // Any throwable, checked or not, leaves unchanged, so the task sees the original exception.
      throw sneakyThrow(thrown);
    }
  }

  LightWakeUpTitlePreference$SceneLoader(WeakValueHolder holder, KProperty property, String sceneId) {
    super(0);
    this.holder = holder;
    this.property = property;
    this.sceneId = sceneId;
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

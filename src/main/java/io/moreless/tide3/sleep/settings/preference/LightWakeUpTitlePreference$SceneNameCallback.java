/*
 * Success callback that writes a loaded scene's localized name into the LightWakeUpTitlePreference
 * summary. It reaches the preference only through the weak holder and property reference shared
 * with the loader.
 */
package io.moreless.tide3.sleep.settings.preference;

import androidx.preference.Preference;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LightWakeUpTitlePreference$SceneNameCallback extends Lambda implements Function1 {
  final WeakValueHolder holder;
  final KProperty property;

  public final void onSceneLoaded(Scene scene) {
    // If the holder yields null by the time the scene arrives, the result is dropped.
    LightWakeUpTitlePreference preference = (LightWakeUpTitlePreference)this.holder.getValue(null, this.property);
    if (preference != null) {
      ((Preference)preference).setSummary(scene.getName().toString(preference.getContext()));
    }

  }

  @Override
  public Object invoke(Object p) {
    this.onSceneLoaded((Scene)p);
    return Unit.INSTANCE;
  }

  LightWakeUpTitlePreference$SceneNameCallback(WeakValueHolder holder, KProperty property) {
    super(1);
    this.holder = holder;
    this.property = property;
  }
}

package io.moreless.tide3.sleep.settings.preference;

import androidx.preference.Preference;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.WeakValueHolder;

import lIlI.lIllI;
import lIlI.lIIIll.lIII_2;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

final class LightWakeUpTitlePreference$SceneNameCallback extends llIl_2 implements lIll_2 {
  final WeakValueHolder holder;
  final lIII_2 property;

  /**
   * Does nothing if the preference was collected before the scene finished loading.
   */
  public final void onSceneLoaded(Scene scene) {
    LightWakeUpTitlePreference preference = (LightWakeUpTitlePreference)this.holder.getValue(null, this.property);
    if (preference != null) {
      ((Preference)preference).lIlIlll(scene.getName().toString(preference.lIll()));
    }

  }

  @Override
  public Object invoke(Object p) {
    this.onSceneLoaded((Scene)p);
    return lIllI.I;
  }

  LightWakeUpTitlePreference$SceneNameCallback(WeakValueHolder holder, lIII_2 property) {
    super(1);
    this.holder = holder;
    this.property = property;
  }
}

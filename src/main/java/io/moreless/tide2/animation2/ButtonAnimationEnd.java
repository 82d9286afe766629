/*
 * Callback run with the animator of the sequence built in ButtonAnimations. It shows the stored
 * value as the button's text and undoes the 1.4 scale that sequence leaves behind. It copies the
 * same text into the breath controller's state when that state is a ModuleStatus, then posts a
 * ModuleEvent on the default EventBus.
 */
package io.moreless.tide2.animation2;

import android.animation.Animator;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.animation.ScaleXYProperty;
import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.breath.BreathController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

final class ButtonAnimationEnd extends Lambda implements Function1 {
  final TideButton button;
  final int value;

  public final void onAnimationEnd(Animator it) {
    this.button.setText(String.valueOf(this.value));
    ScaleXYProperty.INSTANCE.setScaleXY(this.button, 1.0F);
    AnimatedController state = BreathController.INSTANCE.getState();
    // Any other AnimatedController, or none, gives null, so the status update is skipped instead
    // of failing the cast.
    ModuleStatus s = (ModuleStatus)(!(state instanceof ModuleStatus)?null:state);
    if(s != null) {
      s.setStatusText(String.valueOf(this.value));
    }

    EventBus.getDefault().post(new ModuleEvent(30));
  }

  @Override
  public Object invoke(Object animator) {
    this.onAnimationEnd((Animator)animator);
    return Unit.INSTANCE;
  }

  ButtonAnimationEnd(TideButton button, int value) {
    // Arity 1 matches Function1, whose single argument is the animator.
    super(1);
    this.button = button;
    this.value = value;
  }
}

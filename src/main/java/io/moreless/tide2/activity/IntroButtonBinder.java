/*
 * Applies one ButtonInfo to a TideButton as a one-argument function. invoke casts its argument to
 * TideButton, copies the text, text color, background color and border color onto it, and returns
 * Unit. IntroActivity creates one binder per page change and passes it to
 * TideButtonAnimator.updateNextButton.
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.action.ButtonInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IntroButtonBinder extends Lambda implements Function1 {
   final ButtonInfo buttonInfo;

   @Override
   public Object invoke(Object view) {
      this.bindButton((TideButton)view);
      return Unit.INSTANCE;
   }

   public final void bindButton(TideButton view) {
      view.setText(this.buttonInfo.getText());
      view.setTextColor(this.buttonInfo.getTextColor());
      view.setButtonBackgroundColor(this.buttonInfo.getBackgroundColor());
      view.setButtonBackgroundBorderColor(this.buttonInfo.getBackgroundBorderColor());
   }

   IntroButtonBinder(ButtonInfo buttonInfo) {
      // Arity 1, matching the single view argument that invoke accepts.
      super(1);
      this.buttonInfo = buttonInfo;
   }
}

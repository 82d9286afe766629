/*
 * Stateless Function0 singleton with an empty body that returns Unit. EmojiConfirmDialogFragment
 * holds it as the OK action until setOkAction supplies another.
 */
package io.moreless.tide2.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OkAction
extends Lambda
implements Function0 {
   public static final OkAction INSTANCE;

   static {
      OkAction instance = new OkAction();
      INSTANCE = instance;
   }

   @Override
   public Object invoke() {
      this.runAction();
      return Unit.INSTANCE;
   }

   OkAction() {
      super(0);
   }

   public final void runAction() {
   }
}

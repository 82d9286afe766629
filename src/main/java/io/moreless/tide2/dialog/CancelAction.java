/*
 * Stateless Function0 singleton whose invoke runs an empty body and returns Unit.
 * EmojiConfirmDialogFragment uses it as the cancel action until setCancelAction replaces it.
 */
package io.moreless.tide2.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CancelAction
extends Lambda
implements Function0 {
   public static final CancelAction INSTANCE;

   static {
      CancelAction instance = new CancelAction();
      INSTANCE = instance;
   }

   @Override
   public Object invoke() {
      this.runAction();
      return Unit.INSTANCE;
   }

   CancelAction() {
      super(0);
   }

   public final void runAction() {
   }
}

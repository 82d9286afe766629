/*
 * Stateless Function0 singleton whose invoke runs an empty body and returns Unit.
 * EmojiAlertDialogFragment starts with it as the OK action until setOkAction replaces it.
 */
package io.moreless.tide2.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction
extends Lambda
implements Function0 {
   public static final NoOpAction INSTANCE;

   static {
      NoOpAction instance = new NoOpAction();
      INSTANCE = instance;
   }

   @Override
   public Object invoke() {
      this.runAction();
      return Unit.INSTANCE;
   }

   NoOpAction() {
      super(0);
   }

   public final void runAction() {
   }
}

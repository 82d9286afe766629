/*
 * Kotlin function object that opens the focus report screen for a FocusRecord. The shared INSTANCE
 * can be passed where a one-argument callback is expected; invoke casts its argument to
 * FocusRecord and returns Unit.
 */
package io.moreless.tide3.focus.focusscreen;

import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide3.focus.share.activity.FocusReportActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FocusReportAction extends Lambda implements Function1 {
   public static final FocusReportAction INSTANCE = new FocusReportAction();

   public final void report(FocusRecord it) {
      FocusReportActivity.Companion.startActivity(it);
   }

   @Override
   public Object invoke(Object record) {
      this.report((FocusRecord)record);
      return Unit.INSTANCE;
   }

   FocusReportAction() {
      super(1);
   }
}

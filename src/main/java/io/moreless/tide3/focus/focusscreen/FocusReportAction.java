package io.moreless.tide3.focus.focusscreen;

import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide3.focus.share.activity.FocusReportActivity;

import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Function object that opens the focus report screen for a record; it takes one argument.
 */
final class FocusReportAction extends llIl_2 implements lIll_2 {
   public static final FocusReportAction INSTANCE = new FocusReportAction();

   public final void report(FocusRecord it) {
      FocusReportActivity.Companion2.launch(it);
   }

   @Override
   public Object invoke(Object p1) {
      this.report((FocusRecord)p1);
      // Returns the unit value because the call has no result.
      return lIllI.I;
   }

   FocusReportAction() {
      super(1);
   }
}

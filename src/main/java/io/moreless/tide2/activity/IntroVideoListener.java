package io.moreless.tide2.activity;

import io.moreless.tide2.download.TideLog;

import lll.l.I.I.lIIllI;
import lll.l.I.I.lIlll;

/**
 * Logs each player event passed to it; it is registered on the intro player.
 */
public final class IntroVideoListener extends lIIllI.I {
   IntroVideoListener() {
   }

   @Override
   public void lIIl(lIlll event) {
      TideLog.info$default(TideLog.instance, null, null, event, 3, null);
   }
}

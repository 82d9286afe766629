/*
 * Intro player listener that reacts only to playback errors, logging each exception under the tag
 * "Tide".
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.download.TideLog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;

public final class IntroVideoListener implements Player.EventListener {
   IntroVideoListener() {
   }

   @Override
   public void onPlayerError(ExoPlaybackException event) {
      TideLog.debug("Tide", null, event);
   }
}

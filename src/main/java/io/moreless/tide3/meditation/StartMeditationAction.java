/*
 * Positive dialog action that starts a meditation with the album, section, narrator, context and
 * source captured when the dialog was built. invoke delegates to the launcher's private
 * startMeditation through its static accessor and returns Unit.
 */
package io.moreless.tide3.meditation;

import android.content.Context;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.content.Speaker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StartMeditationAction extends Lambda implements Function0 {
   /**
    * Captured references are final, so reassignments by the caller afterwards do not reach this
    * action.
    */
   final Album $album;
   final Context $context;
   final String $from;
   final Speaker $narrator;
   final Section $section;

   @Override
   public Object invoke() {
      this.startMeditation();
      return Unit.INSTANCE;
   }

   public final void startMeditation() {
      MeditationActivity.MeditationLauncher.access$startMeditation(MeditationActivity.launcher, this.$album, this.$section, this.$narrator, this.$context, this.$from);
   }

   StartMeditationAction(Album album, Section section, Speaker narrator, Context context, String from) {
      super(0);
      this.$album = album;
      this.$section = section;
      this.$narrator = narrator;
      this.$context = context;
      this.$from = from;
   }
}

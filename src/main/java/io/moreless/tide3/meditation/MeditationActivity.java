/*
 * Hosts the meditation fragment and provides a launcher that starts a meditation, asking the user
 * first when the request would interrupt something already playing. launchWithConfirmation fills
 * in a missing section and narrator from the album, then compares the request with
 * SleepStoryController and with MeditationController's current album, section and narrator. It
 * either shows a confirmation dialog whose positive action is a StartMeditationAction or starts
 * right away. Every start goes through startMeditation, which tells the controller first and then
 * opens this activity.
 */
package io.moreless.tide3.meditation;

import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.announcement.dialog.AlertDialogFactory;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.content.Speaker;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide3.base.activity.BaseContentFragmentActivity;
import io.moreless.tide3.sleepstory.SleepStoryController;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MeditationActivity extends BaseContentFragmentActivity {
   /**
    * Single launcher instance used by callers and by StartMeditationAction.
    */
   public static final MeditationActivity.MeditationLauncher launcher = new MeditationActivity.MeditationLauncher(null);
   /**
    * Fragment class name reported through getFragmentName.
    */
   private final String pageName = MeditationFragment.class.getName();

   @Override
   public String getFragmentName() {
      return this.pageName;
   }

   public static final class MeditationLauncher {
      private MeditationLauncher() {
      }

      public MeditationLauncher(DefaultConstructorMarker marker) {
         this();
      }

      // Lets the confirmation action start the meditation.
      public static final void access$startMeditation(MeditationActivity.MeditationLauncher launcher, Album album, Section section, Speaker narrator, Context context, String from) {
         launcher.startMeditation(album, section, narrator, context, from);
      }

      private final void startMeditation(Album album, Section section, Speaker narrator, Context context, String from) {
         // The controller is started before the activity is launched, so it already holds the new
         // selection when the intent goes out.
         MeditationController.INSTANCE.startMeditation(album, section, narrator, false);
         Intent intent = new Intent(context, MeditationActivity.class);
         // The source extra is keyed by a string resource and only added when a source was given.
         if(from != null) {
            intent.putExtra(context.getString(io.moreless.tide2.R.string.tracking_param_name_from), from);
         }

         context.startActivity(intent);
      }

      // Bits 4, 8 and 16 of mask reset section, narrator and from to null.
      public static void launchWithConfirmation$default(MeditationActivity.MeditationLauncher launcher, Context context, Album album, Section section, Speaker narrator, String from, int mask, Object marker) {
         if((mask & 4) != 0) {
            section = null;
         }

         if((mask & 8) != 0) {
            narrator = null;
         }

         if((mask & 16) != 0) {
            from = null;
         }

         launcher.launchWithConfirmation(context, album, section, narrator, from);
      }

      public final void launchWithConfirmation(Context context, Album album, Section section, Speaker narrator, String from) {
         // Does nothing at all when no section is given and the album has no sections or a null
         // section list.
         if(section == null) {
            List<Section> sections = album.getSections();
            if(sections != null) {
               section = CollectionsKt.firstOrNull(sections);
            } else {
               section = null;
            }
         }

         if(section != null) {
            if(narrator == null) {
               // A missing narrator falls back to the album's speaker, which may itself be null.
               narrator = album.getSpeaker();
            }

            AlertDialogFragment dialog = null;
            // A playing sleep story takes precedence over every other check and gets its own stop
            // alert.
            if(SleepStoryController.INSTANCE.isPlayingStory()) {
               dialog = AlertDialogFactory.INSTANCE.newInstance(context, io.moreless.tide2.R.string.meditation_stop_sleepstory_alert_title, io.moreless.tide2.R.string.meditation_stop_sleepstory_alert_content, io.moreless.tide2.R.string.label_confirm, io.moreless.tide2.R.string.action_cancel, 0, 0);
            } else {
               MeditationController controller = MeditationController.INSTANCE;
               // When no meditation is started, no dialog is needed. Otherwise album, section and
               // narrator ids are compared in that order and the first difference picks the
               // dialog, with two null ids counting as equal. Example: album A section S1 is
               // playing and the request is album A with no section, whose first section is S2, so
               // the change-meditation alert appears.
               if(controller.isStarted()) {
                  String albumId = album.getId();
                  Album currentAlbum = controller.getAlbum();
                  String currentAlbumId;
                  if(currentAlbum != null) {
                     currentAlbumId = currentAlbum.getId();
                  } else {
                     currentAlbumId = null;
                  }

                  if(!Intrinsics.areEqual(albumId, currentAlbumId)) {
                     dialog = AlertDialogFactory.INSTANCE.newInstance(context, io.moreless.tide2.R.string.alert_title_change_meditation, io.moreless.tide2.R.string.alert_desc_change_meditation, io.moreless.tide2.R.string.label_confirm, io.moreless.tide2.R.string.action_cancel, 0, 0);
                  } else {
                     Section currentSection = controller.getSection();
                     String currentSectionId;
                     if(currentSection != null) {
                        currentSectionId = currentSection.getId();
                     } else {
                        currentSectionId = null;
                     }

                     if(!Intrinsics.areEqual(currentSectionId, section.getId())) {
                        dialog = AlertDialogFactory.INSTANCE.newInstance(context, io.moreless.tide2.R.string.alert_title_change_meditation, io.moreless.tide2.R.string.alert_desc_change_meditation, io.moreless.tide2.R.string.label_confirm, io.moreless.tide2.R.string.action_cancel, 0, 0);
                     } else {
                        Speaker currentNarrator = controller.getNarrator();
                        String currentNarratorId;
                        if(currentNarrator != null) {
                           currentNarratorId = currentNarrator.getId();
                        } else {
                           currentNarratorId = null;
                        }

                        String narratorId;
                        if(narrator != null) {
                           narratorId = narrator.getId();
                        } else {
                           narratorId = null;
                        }

                        // A different narrator for the same section gets the change-narrator
                        // alert; a request matching all three ids starts immediately without
                        // asking.
                        if(!Intrinsics.areEqual(currentNarratorId, narratorId)) {
                           dialog = AlertDialogFactory.INSTANCE.newInstance(context, io.moreless.tide2.R.string.alert_title_change_narrator, io.moreless.tide2.R.string.alert_desc_change_narrator, io.moreless.tide2.R.string.label_confirm, io.moreless.tide2.R.string.action_cancel, 0, 0);
                        }
                     }
                  }
               }
            }

            if(dialog != null) {
               // Confirming starts with the section and narrator resolved above, not the caller's
               // original nulls.
               dialog.setPositiveAction(new StartMeditationAction(album, section, narrator, context, from));
               FragmentNavKt.showDialogSafely(dialog, context, "change.meditation.dialog");
            } else {
               this.startMeditation(album, section, narrator, context, from);
            }
         }

      }
   }
}

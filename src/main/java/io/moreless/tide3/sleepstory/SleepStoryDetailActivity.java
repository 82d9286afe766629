/*
 * A fragment-host activity for SleepStoryDetailFragment, opened through Launcher.launch, which
 * packs one intent from the album id, the entrance, an optional album and caller extras.
 * CompanionHolder.start clears the extras when the mask asks for it and then hands everything to
 * the launcher it is given.
 */
package io.moreless.tide3.sleepstory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide3.base.activity.BaseFragmentActivity;

/**
 * Hosts SleepStoryDetailFragment. The album id goes in under the album key, a preloaded album as
 * JSON under the album class name (what the fragment reads back), the entrance under
 * "tide.from", plus any extras the caller adds.
 */
public final class SleepStoryDetailActivity extends BaseFragmentActivity {
   public static final String EXTRA_ALBUM_KEY = "tide.albumKey";
   public static final String EXTRA_FROM = "tide.from";

   public static final Launcher LAUNCHER = new Launcher();
   public static final CompanionHolder Companion = new CompanionHolder();

   @Override
   public String getFragmentName() {
      return SleepStoryDetailFragment.class.getName();
   }

   public static final class Launcher {
      private Launcher() {
      }

      public final void launch(Context context, String albumId, String entrance, SleepStoryAlbum album, Bundle extras) {
         Intent intent = new Intent(context, SleepStoryDetailActivity.class);
         if (extras != null) {
            // Caller extras go in first, so the album key and entrance written after them win if a
            // key clashes.
            intent.putExtras(extras);
         }
         intent.putExtra(EXTRA_ALBUM_KEY, albumId);
         // Both keys are written even when their values are null.
         intent.putExtra(EXTRA_FROM, entrance);
         if (album != null) {
            // The album is stored as a JSON string made by the shared Moshi adapter, keyed by the
            // fully qualified class name.
            intent.putExtra(SleepStoryAlbum.class.getName(),
                    JsonConfig.getMoshi().adapter(SleepStoryAlbum.class).toJson(album));
         }
         if (!(context instanceof android.app.Activity)) {
            // A non-activity context, such as an application or a service, has no task to start
            // into, so Android requires the new-task flag there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }
         context.startActivity(intent);
      }
   }

   public static final class CompanionHolder {
      private CompanionHolder() {
      }

      /** Bit 16 of mask drops the extras. */
      public final void start(Launcher launcher, Context context, String albumId, String entrance, SleepStoryAlbum album, Bundle extras, int mask, Object marker) {
         // Worked: a mask of 16 or 18 clears the extras, while a mask of 2 keeps them.
         if ((mask & 16) != 0) {
            extras = null;
         }
         launcher.launch(context, albumId, entrance, album, extras);
      }
   }
}

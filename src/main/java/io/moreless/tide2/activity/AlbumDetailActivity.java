/*
 * Launches and hosts the meditation album detail screen. Companion.start packs the album id, a
 * source tag and an optional preloaded Album into one Bundle of intent extras, adds an optional
 * analyzer bundle as a separate extra, and starts the activity. onCreate sets the window
 * transparent, sets the status and navigation bar modes, and inflates the shared host layout. On a
 * first launch only, it places a MeditationDetailFragment built from those same extras into the
 * fragment container, so the fragment reads exactly what start wrote.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.meditation.MeditationDetailFragment;

import app.ui.fragment.FragmentFactoryHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlbumDetailActivity extends FragmentHostActivity {
   /**
    * Single shared instance that both static start overloads below delegate to.
    */
   public static final AlbumDetailActivity.Companion Companion = new AlbumDetailActivity.Companion(null);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowUtils.makeWindowTransparent(window);
      WindowUtils.setStatusBarLight(window, false);
      WindowUtils.setNavigationBarLightMode(window, true);
      this.setContentView(R.layout.activity_host);
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         BundleArgsKt.getMeditationAlbum_id(extras);
      }

      extras = this.getIntent().getExtras();
      if (extras != null) {
         extras.getString(this.getString(R.string.tracking_param_name_from));
      }

      // Only on a fresh launch. After a configuration change the fragment manager restores the
      // fragment it already holds, and a second replace would throw away that fragment's state.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
         extras = this.getIntent().getExtras();
         // The extras are passed as they are, so the fragment gets the album id, from and album
         // keys set in Companion.start. The extras are null if the intent carried none.
         transaction.replace(R.id.fragmentContainer, factory.createFragment(this, MeditationDetailFragment.class.getName(), extras));
         transaction.commit();
      }

   }

   @Override
   public int getContainerId() {
      // Same container id that onCreate places the detail fragment in.
      return R.id.fragmentContainer;
   }

   /** Static entry for Kotlin callers; same as Companion.start. */
   public static void start(Context context, String albumId, String from, Album meditationAlbum, Bundle analyzerMap) {
      Companion.start(context, albumId, from, meditationAlbum, analyzerMap);
   }

   /** Without a preloaded album or analyzer bundle. */
   public static void start(Context context, String albumId, String from) {
      Companion.start(context, albumId, from, null, null);
   }

   public static final class Companion {
      // Fills in the defaults of the arguments whose bits are set in mask.
      public static void startDefault$default(AlbumDetailActivity.Companion companion, Context context, String albumId, String from, Album meditationAlbum, Bundle analyzerMap, int mask, Object marker) {
         // Each set bit in mask swaps one argument for its default. For example, mask 12 (4 | 8)
         // makes from an empty string and meditationAlbum null, and passes analyzerMap through
         // unchanged. context and albumId have no bit checked here, so they are always used as
         // given.
         if ((mask & 4) != 0) {
            from = "";
         }

         if ((mask & 8) != 0) {
            meditationAlbum = null;
         }

         if ((mask & 16) != 0) {
            analyzerMap = null;
         }

         companion.start(context, albumId, from, meditationAlbum, analyzerMap);
      }

      /**
       * The explicit intent targets this activity. All BundleArgs setters write into one Bundle,
       * which is merged into the intent's extras at once.
       */
      public final void start(Context context, String albumId, String from, Album meditationAlbum, Bundle analyzerMap) {
         Intent intent = new Intent(context, AlbumDetailActivity.class);
         Bundle args = new Bundle();
         BundleArgsKt.setMeditationAlbum_id(args, albumId);
         BundleArgsKt.setFrom(args, from);
         BundleArgsKt.setMeditationAlbum(args, meditationAlbum);
         intent = intent.putExtras(args);
         // The analyzer bundle sits beside the args under the key "analyzerMap", not inside them.
         // It is added only when non-null, so readers must expect the key to be absent.
         if (analyzerMap != null) {
            intent.putExtra("analyzerMap", analyzerMap);
         }

         context.startActivity(intent);
      }

      /**
       * The private constructor keeps the Companion field the only instance. The public marker
       * constructor only forwards here.
       */
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}

/*
 * A fragment-host activity whose only screen is SleepStoryFavouriteFragment, named through
 * getFragmentName, plus a singleton launcher that checks sign-in before opening it.
 */
package io.moreless.tide3.sleepstory;

import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide3.base.activity.BaseFragmentActivity;

/**
 * Lists the user's favourite sleep stories; it needs a signed-in user, which the launcher checks
 * (users who are not signed in are sent to sign in instead).
 */
public final class MyFavouriteSleepStoryActivity extends BaseFragmentActivity {
   public static final Launcher LAUNCHER = new Launcher();

   @Override
   public String getFragmentName() {
      return SleepStoryFavouriteFragment.class.getName();
   }

   public static final class Launcher {
      /**
       * The constructor is private, so LAUNCHER is the only instance.
       */
      private Launcher() {
      }

      public final void launch(Context context) {
         // Checked on every launch; a signed-out user gets the sign-in screen and this activity is
         // not started.
         if (!TideUserManager.Companion.getInstance().isLoggedIn()) {
            LoginActivity.companion.start(context, null);
         } else {
            // Started with no extras and no extra flags.
            context.startActivity(new Intent(context, MyFavouriteSleepStoryActivity.class));
         }
      }
   }
}

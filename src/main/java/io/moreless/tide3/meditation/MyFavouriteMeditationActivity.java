/*
 * Opens the favourite meditations screen, hosting MeditationFavouriteFragment in a transparent
 * window with light status and navigation bars. Its launcher sends users who are not logged in to
 * the login screen instead.
 */
package io.moreless.tide3.meditation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.base.activity.BaseFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MyFavouriteMeditationActivity extends BaseFragmentActivity {
   public static final MyFavouriteMeditationActivity.MyFavouriteLauncher launcher = new MyFavouriteMeditationActivity.MyFavouriteLauncher(null);

   @Override
   public String getFragmentName() {
      return MeditationFavouriteFragment.class.getName();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowUtils.makeWindowTransparent(window);
      WindowUtils.setStatusBarLight(window, true);
      WindowUtils.setNavigationBarLightMode(window, true);
   }

   public static final class MyFavouriteLauncher {
      private MyFavouriteLauncher() {
      }

      public MyFavouriteLauncher(DefaultConstructorMarker marker) {
         this();
      }

      public final void open(Context context) {
         // Login is checked on every open; a logged-out user gets LoginActivity with a null second
         // argument and this activity is not started, and nothing here reopens it after login.
         if(!TideUserManager.Companion.getInstance().isLoggedIn()) {
            LoginActivity.companion.start(context, null);
         } else {
            Intent intent = new Intent(context, MyFavouriteMeditationActivity.class);
            context.startActivity(intent);
         }

      }
   }
}

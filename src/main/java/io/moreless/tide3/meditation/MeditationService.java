/*
 * Supplies the meditation-specific parts of a BaseModuleService: the MeditationController
 * singleton it serves, notification id 40, a small icon, a content intent that opens
 * MeditationActivity, and the ongoing notification text. resolveText combines a title string with
 * the current album's name through a format resource.
 */
package io.moreless.tide3.meditation;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide3.base.module.BaseModuleService;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

public final class MeditationService extends BaseModuleService {
   private final int iconRes;
   /**
    * Always the MeditationController singleton, returned by getController and also read directly
    * in resolveText.
    */
   private final MeditationController mode;
   private final int notifyId;
   private final String TAG;

   public MeditationService() {
      this.iconRes = io.moreless.tide2.R.mipmap.ic_report_meditation;
      this.notifyId = 40;
      this.mode = MeditationController.INSTANCE;
      this.TAG = "MeditationService";
   }

   @Override
   public PendingIntent getContentIntent() {
      // Each call reuses request code 0 and refreshes the pending intent for the activity.
      return PendingIntent.getActivity(this, 0, new Intent(this, MeditationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
   }

   @Override
   public MeditationController getController() {
      return this.mode;
   }

   @Override
   public int getNotificationId() {
      return this.notifyId;
   }

   @Override
   public int getSmallIcon() {
      return this.iconRes;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      Log.i(this.TAG, "onCreate: ");
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.i(this.TAG, "onDestroy: ");
   }

   @Override
   public String resolveText(ModuleStatus status) {
      String title = this.getString(io.moreless.tide2.R.string.meditation_notify_onging_title);
      Application application = ApplicationHolder.getApplication();
      Object[] args = new Object[2];
      args[0] = title;
      Album album = MeditationController.INSTANCE.getAlbum();
      LocalizedString name;
      String albumName;
      // A null album, name or localized text yields an empty album name rather than passing null
      // to the format string.
      if(album == null || (name = album.getName()) == null || (albumName = name.toString(this)) == null) {
         albumName = "";
      }

      args[1] = albumName;
      // The format takes the title first and the album name second; it is read through the
      // application, while the title comes from the service itself.
      return application.getString(io.moreless.tide2.R.string.stat_title_mode_ongoing_with_scene, args);
   }
}

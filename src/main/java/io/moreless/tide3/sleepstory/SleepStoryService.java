/*
 * A BaseModuleService subclass that supplies what its base needs for the sleep story notification.
 * That means a content intent opening SleepStoryActivity, SleepStoryController as the controller,
 * a fixed notification id and small icon, and the story name as the text.
 */
package io.moreless.tide3.sleepstory;

import android.app.PendingIntent;
import android.content.Intent;

import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide3.base.module.BaseModuleService;
import io.moreless.tide3.base.module.ModuleStatus;

/**
 * Foreground service for a playing sleep story; notification id 60 matches the ModuleEvent(60)
 * the story states post, so their status updates reach this notification.
 */
public final class SleepStoryService extends BaseModuleService {
   private final int iconRes = io.moreless.tide2.R.mipmap.ic_report_meditation;
   private final int notifyId = 60;

   @Override
   public PendingIntent getContentIntent() {
      // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent, which each call
      // refreshes.
      return PendingIntent.getActivity(this, 0, new Intent(this, SleepStoryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
   }

   @Override
   public SleepStoryController getController() {
      return SleepStoryController.INSTANCE;
   }

   @Override
   public int getNotificationId() {
      return notifyId;
   }

   @Override
   public int getSmallIcon() {
      return iconRes;
   }

   @Override
   public String resolveText(ModuleStatus status) {
      SleepStoryAlbum story = SleepStoryController.INSTANCE.getCurrentStory();
      LocalizedString name;
      String storyName;
      // The text is the current story's localized name; a missing story, name or resolved string
      // gives an empty string.
      if (story == null || (name = story.getName()) == null || (storyName = name.toString(this)) == null) {
         storyName = "";
      }
      return storyName;
   }
}

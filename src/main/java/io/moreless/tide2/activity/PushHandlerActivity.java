/*
 * Turns a push notification click into the right screen and then closes itself, since it shows
 * nothing of its own. A launch carrying the tide-open extra is forwarded to SplashActivity through
 * onCreate. A message delivered to onMessage is parsed from its JSON body and routed by its extra
 * map. Reminder pushes mark the matching reminder done in the background and open the reminder
 * screen, tide-open pushes go to the splash screen, and any other push goes to the push agent's
 * default click handler.
 */
package io.moreless.tide2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mars.xlog.Log;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import nl.komponents.kovenant.KovenantApi;

import io.moreless.tide2.model.push.ReminderPushRequest;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.task.work.ReminderWorker;
import io.moreless.tide2.util.NumberFormatUtils;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushHandlerActivity extends UmengNotifyClickActivity {
   private final String TAG = "PushHandlerActivity";
   private static final String OPEN_KEY = "tide-open";
   public static final PushHandlerActivity.Companion companion = new PushHandlerActivity.Companion();

   public static final String getOpenKey() {
      return OPEN_KEY;
   }

   private final void openSplash(String value) {
      // A missing or empty value starts nothing; the caller still finishes.
      if (value != null && value.length() > 0) {
         Intent intent = new Intent(this, SplashActivity.class);
         intent.putExtra(OPEN_KEY, value);
         this.startActivity(intent);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.i(this.TAG, "onCreate:  [savedInstanceState:" + savedInstanceState + "] ");
      this.openSplash(this.getIntent().getStringExtra(OPEN_KEY));
      this.finish();
   }

   @Override
   public void onMessage(Intent intent) {
      super.onMessage(intent);
      UMessage message;
      try {
         message = new UMessage(new JSONObject(intent.getStringExtra("body")));
      } catch (JSONException e) {
         // A malformed body is rethrown unchecked, so onMessage fails instead of routing the push.
         throw new IllegalArgumentException(e);
      }
      Map extra = message.extra;
      if (extra == null) {
         // A push without extras is treated as an empty map, so it falls through to the default
         // click handler.
         extra = MapsKt.emptyMap();
      }

      Log.i(this.TAG, "onMessage:  [extra:" + extra + "] ");
      if (extra.containsKey("reminder_type")) {
         String reminderTimeText = (String)extra.get("reminder_time");
         // A missing or unparsable time yields -1, which skips marking the reminder done but still
         // opens the reminder screen; an unparsable type becomes 0.
         int reminderTime = NumberFormatUtils.parseIntOrDefault(reminderTimeText, -1);
         ReminderPushRequest.Companion requestCompanion = ReminderPushRequest.Companion;
         String reminderTypeText = (String)extra.get("reminder_type");
         String reminderType = requestCompanion.reminderType(NumberFormatUtils.parseIntOrDefault(reminderTypeText, 0));
         if (reminderTime >= 0) {
            TimeOfDay timeOfDay = ReminderPushRequest.Companion.reminderTime(reminderTime);
            // The database update runs as a Kovenant background task rather than on this
            // callback's thread.
            KovenantApi.task(new MarkReminderDone(reminderType, timeOfDay));
         }

         this.startActivity(ReminderWorker.Companion.intentForType(this, reminderType));
      } else {
         String openKey = OPEN_KEY;
         if (extra.containsKey(openKey)) {
            this.openSplash((String)extra.get(openKey));
         } else {
            PushAgent.getInstance(this).getNotificationClickHandler().handleMessage(this, message);
         }
      }

      // Reached on every branch that doesn't throw.
      this.finish();
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getOpenKey() {
         return PushHandlerActivity.getOpenKey();
      }
   }
}

/*
 * Hosts the login and registration flow in an edge-to-edge window and reports how it ended.
 * Companion.start packs an optional request tag into the launching intent. onCreate puts
 * LoginRegisterFragment into the host container only on a fresh start. finish reads the tag back
 * and posts a LoginCompleteEvent with the current login state, so callers can match the outcome to
 * their own request tag.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.account.login.LoginRegisterFragment;
import io.moreless.tide2.model.event.LoginCompleteEvent;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.view.ScrimBackground;

import java.util.HashMap;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public final class LoginActivity extends FragmentHostActivity {
   public static final LoginActivity.Companion companion = new LoginActivity.Companion();
   private HashMap viewCache;

   @Override
   public void finish() {
      Bundle extras = this.getIntent().getExtras();
      String requestTag;
      if (extras != null) {
         requestTag = BundleArgsKt.getRequestTag(extras);
      } else {
         requestTag = null;
      }

      // Login state is read when the activity finishes, not at launch, so the event and result
      // reflect whatever the hosted fragments achieved before it closed.
      boolean isLoggedIn = TideUserManager.Companion.get(this).isLoggedIn();
      EventBus.getDefault().post(new LoginCompleteEvent(requestTag, isLoggedIn));
      if (isLoggedIn) {
         // -1 is Activity.RESULT_OK, and the result carries the launching intent's extras, request
         // tag included; when the user is not logged in no result is set, so the caller gets the
         // default canceled result.
         this.setResult(-1, (new Intent()).putExtras(this.getIntent()));
      }

      super.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window w = this.getWindow();
      WindowUtils.makeWindowTransparent(w);
      WindowUtils.setStatusBarLight(w, true);
      WindowUtils.setNavigationBarLightMode(w, true);
      this.setContentView(io.moreless.tide2.R.layout.activity_host);
      WindowInsetsSpace statusBarSpace = (WindowInsetsSpace)this.getCachedView(R.id.hostStatusBarSpace);
      ScrimBackground.applyScrim(statusBarSpace, true);
      // After recreation the fragment manager restores the existing fragment, so replacing it
      // again would throw away its state.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
         transaction.replace(io.moreless.tide2.R.id.fragmentContainer, FragmentFactoryHolder.createFragmentWithDefaults(factory, this, LoginRegisterFragment.class.getName(), null, 4, null));
         transaction.commit();
      }

   }

   @Override
   public int getContainerId() {
      return io.moreless.tide2.R.id.fragmentContainer;
   }

   // Looks up a view by id once and keeps it for later calls.
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      View found;
      View cached = (View)this.viewCache.get(id);
      // A lookup that returned null is stored as null, so that id is searched again on every call
      // until the view exists.
      if (cached == null) {
         found = this.findViewById(id);
         this.viewCache.put(id, found);
         view = found;
      } else {
         view = cached;
      }

      return view;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void start(Context context, String tag) {
         Intent intent = new Intent(context, LoginActivity.class);
         Bundle bundle = new Bundle();
         BundleArgsKt.setRequestTag(bundle, tag);
         Unit unit = Unit.INSTANCE;
         context.startActivity(intent.putExtras(bundle));
      }

      public static void start$default(Companion companion, Context context, String tag, int mask, Object marker) {
         // Bit value 2 in the mask marks the tag argument as omitted, and the request tag then
         // becomes null.
         if ((mask & 2) != 0) {
            tag = null;
         }

         companion.start(context, tag);
      }
   }
}

/*
 * Opens one of seven account-editing screens chosen by the integer EXTRA_TYPE extra. Each screen
 * is a fragment in a single host container, under an edge-to-edge window with light status and
 * navigation bars. Each companion method startExtraTypeN launches the activity with type N.
 * onCreate maps that number to a fragment class and adds it only on a fresh start, while
 * getCachedView memoizes findViewById results per id for the activity's lifetime.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.fragment.account.bindemail.BindEmailFragment;
import io.moreless.tide2.fragment.account.bindemail.ChangePhoneFragment;
import io.moreless.tide2.fragment.account.bindemail.ChangePswFragment;
import io.moreless.tide2.fragment.account.bindemail.ModifyNicknameFragment;
import io.moreless.tide2.fragment.account.bindemail.ProfileEmailFragment;
import io.moreless.tide2.fragment.account.bindemail.UnbindPhoneFragment;
import io.moreless.tide2.fragment.account.cancellation.CancellationFragment;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.view.ScrimBackground;

import java.util.HashMap;

public final class ModifyProfileActivity extends FragmentHostActivity {
   public static final ModifyProfileActivity.Companion companion = new ModifyProfileActivity.Companion();
   private HashMap viewCache;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      WindowUtils.makeWindowTransparent(this.getWindow());
      WindowUtils.setStatusBarLight(this.getWindow(), true);
      WindowUtils.setNavigationBarLightMode(this.getWindow(), true);
      this.setContentView(io.moreless.tide2.R.layout.activity_host);
      WindowInsetsSpace statusBarSpace = (WindowInsetsSpace)this.getCachedView(R.id.hostStatusBarSpace);
      ScrimBackground.applyScrim(statusBarSpace, true);
      // A launch without the extra falls back to 0, which opens the nickname editor.
      int type = this.getIntent().getIntExtra("EXTRA_TYPE", 0);
      String fragmentName = "";
      // The hosted fragment always receives this empty bundle as its arguments; the type number
      // itself is not forwarded.
      Bundle bundle = new Bundle();
      // Type numbers map as 0 nickname, 1 password, 2 unbind phone, 3 profile email, 4 bind email,
      // 5 change phone, 6 account cancellation; the companion's startExtraTypeN methods must keep
      // these same numbers.
      switch(type) {
      case 0:
         fragmentName = ModifyNicknameFragment.class.getName();
         break;
      case 1:
         fragmentName = ChangePswFragment.class.getName();
         break;
      case 2:
         fragmentName = UnbindPhoneFragment.class.getName();
         break;
      case 3:
         fragmentName = ProfileEmailFragment.class.getName();
         break;
      case 4:
         fragmentName = BindEmailFragment.class.getName();
         break;
      case 5:
         fragmentName = ChangePhoneFragment.class.getName();
         break;
      case 6:
         fragmentName = CancellationFragment.class.getName();
      }

      // The switch above still runs on recreation, but the fragment is only added when there is no
      // saved state, because the fragment manager restores the existing one.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
         // getContainerId resolves to R.id.fragmentContainer, the same container id LoginActivity
         // targets.
         transaction.replace(this.getContainerId(), factory.createFragment(this, fragmentName, bundle));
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
      // Ids whose lookup returns null are cached as null and searched again on the next call.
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

      /**
       * Each start method differs only in the type number; for example startExtraType6 sets 6,
       * which onCreate turns into CancellationFragment.
       */
      public final void startExtraType0(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 0);
         context.startActivity(intent);
      }

      public final void startExtraType1(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 1);
         context.startActivity(intent);
      }

      public final void startExtraType2(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 2);
         context.startActivity(intent);
      }

      public final void startExtraType3(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 3);
         context.startActivity(intent);
      }

      public final void startExtraType4(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 4);
         context.startActivity(intent);
      }

      public final void startExtraType5(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 5);
         context.startActivity(intent);
      }

      public final void startExtraType6(Context context) {
         Intent intent = new Intent(context, ModifyProfileActivity.class);
         intent.putExtra("EXTRA_TYPE", 6);
         context.startActivity(intent);
      }
   }
}

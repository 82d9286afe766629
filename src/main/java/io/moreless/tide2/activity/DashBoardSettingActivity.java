/*
 * Hosts the settings screen inside the shared host layout. It returns true from the base class's
 * shouldUsePayments hook. It makes the window transparent with light status and navigation bars,
 * and puts a scrim behind the status-bar spacer. On a first launch only, it places a
 * SettingsFragment, built from the intent extras, into the container id. View lookups go through a
 * cache keyed by id that is built the first time it is needed.
 */
package io.moreless.tide2.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.fragment.settings.SettingsFragment;
import io.moreless.tide2.ui.view.ScrimBackground;
import io.moreless.tide2.util.WindowUtilsKt;

import app.ui.fragment.FragmentFactoryHolder;

import java.util.HashMap;

public final class DashBoardSettingActivity extends FragmentHostActivity {
   /**
    * Set once in the constructor. getContainerId returns it, and onCreate's transaction uses it,
    * so the fragment lands in the container the base host reports.
    */
   private final int containerId;
   private HashMap _$_findViewCache;

   @Override
   protected boolean shouldUsePayments() {
      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowUtilsKt.makeWindowTransparent(window);
      WindowUtilsKt.setStatusBarLight(window, true);
      WindowUtilsKt.setNavigationBarLightMode(window, true);
      this.setContentView(R.layout.activity_host);
      // This must run after setContentView, because the lookup finds the view in the inflated
      // layout. The cast assumes hostStatusBarSpace is a WindowInsetsSpace.
      ScrimBackground.applyScrim((WindowInsetsSpace)this._$_findCachedViewById(R.id.hostStatusBarSpace), true);
      // Skipped on recreation, because the fragment manager restores the existing SettingsFragment
      // itself.
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
         Bundle extras = this.getIntent().getExtras();
         transaction.replace(this.getContainerId(), factory.createFragment(this, SettingsFragment.class.getName(), extras));
         transaction.commit();
      }

   }

   @Override
   public void finish() {
      super.finish();
   }

   @Override
   public int getContainerId() {
      return this.containerId;
   }

   /**
    * Caches findViewById results by id in a map created on first use. A null result is stored but
    * reads back as a miss, so an id not found in the layout is searched again on every call.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   public DashBoardSettingActivity() {
      this.containerId = R.id.fragmentContainer;
   }
}

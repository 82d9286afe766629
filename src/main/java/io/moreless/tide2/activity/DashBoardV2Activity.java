/*
 * Shows a dashboard for one day. It reads a millisecond timestamp extra named "ts", falling back
 * to the current time. It shows that day as yyyy-MM-dd in the toolbar title, logs it, and makes
 * the toolbar's navigation button close the activity. On a first launch only, it places a
 * DashboardFragment into its container, with an args bundle that carries only that timestamp.
 */
package io.moreless.tide2.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtilsKt;

import app.ui.fragment.FragmentFactoryHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class DashBoardV2Activity extends BaseActivity {
   /**
    * Log tag for the init message written in onCreate.
    */
   private final String tag = "DashBoardV2Activity";
   private HashMap _$_findViewCache;

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowUtilsKt.makeWindowTransparent(window);
      WindowUtilsKt.setStatusBarLight(window, true);
      WindowUtilsKt.setNavigationBarLightMode(window, true);
      this.setContentView(R.layout.activity_dashboardv2);
      // Without a "ts" extra the screen shows today. SimpleDateFormat uses the device's default
      // time zone, so ts 0 shows as 1970-01-01 in UTC but 1969-12-31 in any zone west of UTC.
      long ts = this.getIntent().getLongExtra("ts", System.currentTimeMillis());
      ((Toolbar)this._$_findCachedViewById(R.id.toolbar)).setTitle((new SimpleDateFormat("yyyy-MM-dd")).format(new Date(ts)));
      ((Toolbar)this._$_findCachedViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            DashBoardV2Activity.this.finish();
         }
      });
      // Logs the same formatted date as the title, followed by a trailing space.
      Log.i(this.tag, "init: " + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(ts)) + ' ');
      if (savedInstanceState == null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
         String fragmentName = DashboardFragment.class.getName();
         // A new Bundle rather than the intent extras, so the fragment receives the timestamp
         // through setTs and no other intent extra.
         Bundle args = new Bundle();
         BundleArgsKt.setTs(args, ts);
         transaction.replace(R.id.fl_dashboard_container, factory.createFragment(this, fragmentName, args));
         // Unlike commit, commitAllowingStateLoss does not throw if the activity's state was
         // already saved. In that case the placement can be lost when the activity is restored.
         transaction.commitAllowingStateLoss();
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void finish() {
      super.finish();
   }

   /**
    * Same id-keyed view cache as the other activities. Ids that are not found give null and are
    * looked up again each time.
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
}

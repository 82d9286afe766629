/*
 * Shows a mix scene's detail in MixSceneDetailFragment, inside a transparent window whose status
 * and navigation bars have light mode switched off. The companion offers two ways in: with a full
 * Scene, which also sends its product info, or with only a scene id. Both attach an optional
 * tracking source. onActivityResult only logs the call after the base class has handled it.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.WindowUtilsKt;
import io.moreless.tide3.base.activity.BaseFragmentActivity;
import io.moreless.tide3.scene.MixSceneDetailFragment;

public final class MixSceneDetailActivity extends BaseFragmentActivity {
   public static final MixSceneDetailActivity.Companion companion = new MixSceneDetailActivity.Companion();
   private final String TAG = "MixSceneDetailActivity";

   @Override
   public String getFragmentName() {
      return MixSceneDetailFragment.class.getName();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d(this.TAG, "onActivityResult() called with: requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window w = this.getWindow();
      WindowUtilsKt.makeWindowTransparent(w);
      WindowUtilsKt.setStatusBarLight(w, false);
      WindowUtilsKt.setNavigationBarLightMode(w, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final void startWithScene(Context context, Scene scene, String from) {
         Intent intent = new Intent(context, MixSceneDetailActivity.class);
         // scene must be non-null, since its product info is read on the next line.
         intent.putExtra("tide.scene", scene);
         intent.putExtra("tide.scene.productInfo", scene.getProductInfo());
         // A null source adds no extra at all, rather than an extra holding null.
         if (from != null) {
            // The extra key is a string resource, so the reading side must look it up from the
            // same resource rather than from a literal.
            intent.putExtra(context.getString(io.moreless.tide2.R.string.tracking_param_name_from), from);
         }

         context.startActivity(intent);
      }

      public final void startWithSceneId(Context context, String sceneId, String from) {
         Intent intent = new Intent(context, MixSceneDetailActivity.class);
         intent.putExtra("tide.scene.id", sceneId);
         if (from != null) {
            intent.putExtra(context.getString(io.moreless.tide2.R.string.tracking_param_name_from), from);
         }

         context.startActivity(intent);
      }
   }
}

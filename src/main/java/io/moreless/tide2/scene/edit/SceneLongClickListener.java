/*
 * Puts a scene row's binding into edit mode on long press and consumes the event, so the adapter's
 * touch handler can then start a drag.
 */
package io.moreless.tide2.scene.edit;

import android.view.View;

import io.moreless.tide2.binding.ManageSceneItemBinding;

final class SceneLongClickListener implements View.OnLongClickListener {
   final ManageSceneItemBinding binding;

   @Override
   public final boolean onLongClick(View it) {
      this.binding.setEditMode(true);
      return true;
   }

   SceneLongClickListener(ManageSceneItemBinding binding) {
      this.binding = binding;
   }
}

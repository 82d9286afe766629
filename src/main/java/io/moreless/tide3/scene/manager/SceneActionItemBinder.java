/*
 * Binds the scene manager's action row. Each bind finds the edit icon and attaches the shared
 * EditActionClickListener behind a 200 ms debounce, so a tap posts the edit title event.
 * SceneAction has no fields; it only marks this row type in the list.
 */
package io.moreless.tide3.scene.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;

import me.drakeet.multitype.ItemViewBinder;

public final class SceneActionItemBinder extends ItemViewBinder<SceneActionItemBinder.SceneAction, SceneActionItemBinder.ViewHolder> {
    @Override
    protected SceneActionItemBinder.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_scene_manager_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SceneAction content) {
        ImageView sceneEditAction = (ImageView) holder.itemView.findViewById(R.id.sceneEditAction);
        // The same singleton is attached on every bind, so rebinding replaces the listener without
        // creating new handler objects.
        ViewUtilsKt.setDebouncedClickListener(sceneEditAction, 200L, EditActionClickListener.INSTANCE);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class SceneAction {
    }
}

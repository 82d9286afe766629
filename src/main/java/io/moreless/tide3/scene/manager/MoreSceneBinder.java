/*
 * Binds the single MoreItem row that opens ScenesClassificationActivity. Two values held on the
 * binder change how the row looks and what it sends: the selected flag and a source string. When
 * the row is selected it gets a different background, the activated state, a light title colour
 * and an untinted add icon. On click, the flag as read at that moment picks the "from" tracking
 * extra: the scene-manager value when selected, otherwise the caller-supplied source.
 */
package io.moreless.tide3.scene.manager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.ScenesClassificationActivity;

import kotlin.Unit;

import me.drakeet.multitype.ItemViewBinder;

public final class MoreSceneBinder extends ItemViewBinder<MoreItem, MoreSceneBinder.ViewHolder> {
    /**
     * Shared by every MoreItem this binder draws. It is changed through setSelected, which also
     * asks the adapter to redraw the row.
     */
    private boolean selected;
    /**
     * Sent as the "from" extra when the row is not selected. It defaults to an empty string until
     * setFromSource is called.
     */
    private String fromSource = "";

    public final boolean isSelected() {
        return this.selected;
    }

    public final String getFromSource() {
        return this.fromSource;
    }

    @Override
    protected long getItemId(MoreItem content) {
        // Fixed id shared by every MoreItem.
        return 139810L;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MoreItem content) {
        // Only the selected branch changes the title colour, the activated state and the icon
        // tint. The other branch changes only the border background.
        if (this.selected) {
            View selectedView = holder.itemView.findViewById(R.id.v_selected);
            selectedView.setBackgroundResource(R.drawable.fg_item_scene_add_more);
            holder.itemView.findViewById(R.id.v_selected).setActivated(true);
            ((TideTextView) holder.itemView.findViewById(R.id.sceneTitle)).setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fix_light_W2));
            ((ImageView) holder.itemView.findViewById(R.id.iv_add_more)).setBackgroundTintList(null);
        } else {
            holder.itemView.findViewById(R.id.v_selected).setBackgroundResource(R.drawable.item_scene_more_border);
        }
        // Clicks within 200 ms of each other are debounced into one. The listener is set again on
        // every bind.
        ViewUtilsKt.setDebouncedClickListener(holder.itemView, 200L, view -> {
            Intent intent = new Intent(holder.itemView.getContext(), ScenesClassificationActivity.class);
            intent.putExtra("tide.scenesClassificationsIsBack", false);
            // The flag is read when the click happens, not when the row is bound, so a later
            // setSelected call changes the extra without a rebind.
            if (isSelected()) {
                intent.putExtra(holder.itemView.getContext().getString(R.string.tracking_param_name_from),
                        holder.itemView.getContext().getString(R.string.tracking_map_value_scene_manager));
            } else {
                intent.putExtra(holder.itemView.getContext().getString(R.string.tracking_param_name_from),
                        getFromSource());
            }
            holder.itemView.getContext().startActivity(intent);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_scene_more, parent, false);
        return new ViewHolder(view);
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        // Redraws the item two from the end, which assumes the MoreItem row sits at that position.
        // For example, with 10 items this refreshes position 8. An adapter must already be
        // attached.
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 2);
    }

    public final void setFromSource(String source) {
        // Only used on later clicks; no redraw is needed because it does not change how the row
        // looks.
        this.fromSource = source;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

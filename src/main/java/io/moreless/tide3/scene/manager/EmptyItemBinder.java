/*
 * Renders Empty items as a spacer row of a set height and background colour. The binder inflates a
 * fixed layout. On each bind it sets the row's height from the item's dp value, converted to
 * pixels with the application context, and it picks the item's colour resource or a white default.
 * Empty is an immutable value with equality on both fields, so identical spacers compare equal.
 */
package io.moreless.tide3.scene.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import me.drakeet.multitype.ItemViewBinder;

public final class EmptyItemBinder extends ItemViewBinder<EmptyItemBinder.Empty, EmptyItemBinder.ViewHolder> {

    @Override
    protected void onBindViewHolder(ViewHolder holder, Empty content) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The layout params from the inflated view are changed in place. The height is given in dp
        // and converted, so Empty() turns its default of 160dp into pixels for the screen density.
        layoutParams.height = (int) DimensionKt.dpToPx(ApplicationHolder.getApplication(), content.getHeight());
        // Only a positive resource id counts as set. Zero or the default of -1 falls back to the
        // white colour.
        if (content.getBgRes() > 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), content.getBgRes()));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white_alpha_100));
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_manage_scene_no_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected long getItemId(Empty content) {
        // Every Empty item returns this same fixed id, so the adapter cannot tell two spacers
        // apart by id.
        return 69905;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class Empty {
        /**
         * Row height in dp; it is not pixels.
         */
        private final float height;
        /**
         * Colour resource id. Any value of zero or less means the white default.
         */
        private final int bgRes;

        public final int getBgRes() {
            return bgRes;
        }

        public final float getHeight() {
            return height;
        }

        public Empty(float height, int bgRes) {
            this.height = height;
            this.bgRes = bgRes;
        }

        // Mask bit 1 selects the default height, bit 2 the default background.
        public Empty(float height, int bgRes, int mask, DefaultConstructorMarker marker) {
            // Worked example: with mask 3 both bits are set, so the height and bgRes arguments are
            // ignored and the result is height 160.0 and bgRes -1. With mask 2, a passed height of
            // 40 is kept and only the colour falls back.
            this((mask & 1) != 0 ? 160.0F : height, (mask & 2) != 0 ? -1 : bgRes);
        }

        public Empty() {
            // Yields a 160dp spacer with the white background.
            this(0.0F, 0, 3, (DefaultConstructorMarker) null);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Empty) {
                    Empty empty = (Empty) other;
                    // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different,
                    // which matches the bit-based hashCode below.
                    if (Float.compare(height, empty.height) == 0 && bgRes == empty.bgRes) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal items hash alike.
            return Float.floatToIntBits(height) * 31 + bgRes;
        }

        @Override
        public String toString() {
            return "Empty(height=" + height + ", bgRes=" + bgRes + ")";
        }
    }

}

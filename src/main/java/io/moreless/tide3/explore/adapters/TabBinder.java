/*
 * Binds TabItem2 entries as tabs: each bind sets the title text, the selected state and an
 * underline colour, then attaches a debounced click handler. A click first logs an analytics
 * event, then forwards the view and its current adapter position to the optional TabClickListener.
 * The listener is read at click time, so one set after binding still receives clicks.
 */
package io.moreless.tide3.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.view.TabItem2;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import me.drakeet.multitype.ItemViewBinder;

public final class TabBinder extends ItemViewBinder<TabItem2, TabBinder.TabViewHolder> {
    /**
     * Optional; when it is null, clicks are only tracked.
     */
    private TabClickListener listener;

    public final TabClickListener getListener() {
        return this.listener;
    }

    @Override
    protected void onBindViewHolder(final TabViewHolder holder, final TabItem2 item) {
        View itemView = holder.itemView;

        ((TextView) itemView.findViewById(R.id.tv_tab)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_tab)).setSelected(item.isSelected());
        // The selected tab's underline uses item.getType() directly as a colour int. Other tabs
        // get a transparent line, which a recycled view needs to clear an earlier selection.
        if ((item.isSelected())) {
            holder.itemView.findViewById(R.id.view_line)
                    .setBackgroundColor(item.getType());
        } else {
            holder.itemView.findViewById(R.id.view_line)
                    .setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));

        }

        // One-argument Kotlin function wrapping the click; it captures this bind's holder and
        // item.
        final class OnTabClick extends Lambda implements Function1 {
            public final void onClick(final View view) {
                // item.getIcon() is passed to getString, so it is a string resource id whose text
                // becomes the value of the tracked from parameter.
                AnalyticsTracker.defaultTracker.getTracker()
                        .onEvent(holder.itemView.getContext().getString(io.moreless.tide2.R.string.tracking_on_explore_tab_click),
                                MapsKt.mapOf(TuplesKt.to(holder.itemView.getContext().getString(io.moreless.tide2.R.string.tracking_param_name_from), holder.itemView.getContext().getString(item.getIcon()))));
                TabClickListener tabListener = getListener();
                if (tabListener != null) {
                    // getAdapterPosition is read at click time, so it reflects moves made since
                    // binding and can be RecyclerView.NO_POSITION (-1) while the item is being
                    // removed. Mask 4 with a null marker makes the flag false.
                    TabClickListener.TabClickDefaults.onTabClick(tabListener, holder.itemView, holder.getAdapterPosition(), false, 4, null);
                }
            }

            OnTabClick() {
                super(1);
            }

            @Override
            public Object invoke(Object view) {
                this.onClick((View) view);
                return Unit.INSTANCE;
            }
        }
        ViewUtilsKt.setDebouncedClickListener(holder.itemView, new OnTabClick());
    }

    @Override
    protected TabViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TabViewHolder(inflater.inflate(io.moreless.tide2.R.layout.item_scroll_tab, parent, false));
    }

    public final void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        public TabViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface TabClickListener {
        void onTabClick(View itemView, int position, boolean flag);

        /**
         * Applies Kotlin-style default arguments to onTabClick. The mask marks which arguments
         * take their defaults, and the trailing marker must be null, since any non-null value
         * throws.
         */
        public static final class TabClickDefaults {
            // The flag falls back to false when bit 4 of the mask is set.
            public static void onTabClick(TabClickListener listener, View itemView, int position, boolean flag, int mask, Object marker) {
                if (marker != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onTabClick");
                } else {
                    if ((mask & 4) != 0) {
                        flag = false;
                    }

                    listener.onTabClick(itemView, position, flag);
                }
            }
        }
    }
}

/*
 * Item binder that inflates one fixed layout for items of type T and makes every row span all
 * columns of a staggered grid. On each bind it hands the item and the row's root view to an
 * optional callback. ExploreRegistryKt.registerBinder creates it.
 */
package app.explore.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.common.view.week.SimpleViewHolder;
import me.drakeet.multitype.ItemViewBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClickableItemBinder<T> extends ItemViewBinder<T, SimpleViewHolder> {

    private final int layoutRes;

    private final Function2<T, View, Unit> onClick;

    public ClickableItemBinder(int layoutRes, Function2<? super T, ? super View, Unit> onClick) {
        this.layoutRes = layoutRes;
        this.onClick = (Function2<T, View, Unit>) onClick;
    }

    @Override
    protected void onBindViewHolder(SimpleViewHolder holder, T item) {
        StaggeredSpanUtils.setFullSpan(holder);
        // The callback may be null when registerBinder$default omits it. It runs on every bind,
        // including when a recycled holder is rebound, so per-item setup belongs in it.
        if (onClick != null) {
            onClick.invoke(item, holder.itemView);
        }
    }

    @Override
    protected SimpleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SimpleViewHolder(inflater.inflate(layoutRes, parent, false));
    }

}

/*
 * RecyclerView adapter over a fixed list. Each holder's view comes from the factory with the
 * parent as argument, and each bind passes the item at that position to the view's bind.
 * ExploreHorizontalBinder uses it with BannerPageFactory for banner pages.
 */
package app.explore.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import kotlin.jvm.functions.Function1;

public final class ViewBindingAdapter<T, V extends AnalyzerContainerLayout<T>> extends RecyclerView.Adapter<BindingViewHolder<V>> {

    private final List<T> items;

    private final Function1<ViewGroup, V> factory;

    public final List<T> getItems() {
        return this.items;
    }

    public final Function1<ViewGroup, V> getFactory() {
        return this.factory;
    }

    public ViewBindingAdapter(List<? extends T> items, Function1<? super ViewGroup, ? extends V> factory) {
        this.items = (List<T>) items;
        this.factory = (Function1<ViewGroup, V>) factory;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a Banners without items shows no pages and
        // onBindViewHolder is never called for it.
        return items == null ? 0 : items.size();
    }

    public void onBindViewHolder(BindingViewHolder<V> holder, int position) {
        holder.getView().bind(items.get(position));
    }

    public BindingViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory runs only when RecyclerView needs a new holder; recycled holders are just
        // rebound with another item.
        return new BindingViewHolder<>(factory.invoke(parent));
    }
}

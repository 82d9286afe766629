/*
 * Binds a Banners item as a full-width row holding a horizontal RecyclerView of banner pages. The
 * inner list gets its spacing decoration once, when the holder is created. Each bind gives it a
 * fresh ViewBindingAdapter over item.getItems(), with BannerPageFactory building each page view.
 */
package app.explore.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.albums.Banners;
import io.moreless.tide2.common.view.week.SimpleViewHolder;
import me.drakeet.multitype.ItemViewBinder;

public final class ExploreHorizontalBinder extends ItemViewBinder<Banners, SimpleViewHolder> {

    @Override
    protected SimpleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_explore_horizontal, parent, false);
        final RecyclerView recyclerView = root.findViewById(io.moreless.tide2.R.id.recyclerView);
        // Added only at creation, because a decoration added on each bind would stack on recycled
        // holders and multiply the gaps.
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration());
        return new SimpleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(SimpleViewHolder holder, Banners item) {
        StaggeredSpanUtils.setFullSpan(holder);
        final RecyclerView recyclerView = holder.itemView.findViewById(io.moreless.tide2.R.id.recyclerView);
        // A new adapter replaces the one left by the previously bound Banners. A null items list
        // yields zero pages, because ViewBindingAdapter counts null as empty.
        recyclerView.setAdapter(new ViewBindingAdapter<>(item.getItems(), BannerPageFactory.INSTANCE));
    }
}

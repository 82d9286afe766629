/*
 * Shows a MiniAlbums as a horizontally paged grid of album cells with a circle page indicator. The
 * constructor builds one MultiTypeAdapter over a shared list of ItemBatch rows, and every pager
 * inflated in onCreateViewHolder gets that same adapter. Each bind regroups the albums into the
 * shared list, sizes and positions the indicator, and swaps the pager's page-change callback for
 * one tied to the new item.
 */
package io.moreless.tide3.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.explore.group.GenericRowBinder;
import app.util.GridMetrics;

import io.moreless.tide2.R;
import io.moreless.tide2.albums.MiniAlbums;
import io.moreless.tide2.content.Album;
import io.moreless.tide3.explore.ItemBatch;
import io.moreless.tide3.explore.ItemGrouper;
import io.moreless.tide3.focus.tag.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public final class ExploreAlbumsBinder extends ItemViewBinder<MiniAlbums, ExploreViewHolder> {
    /**
     * Backing list of the shared adapter; it is cleared and refilled on every bind.
     */
    private final List<ItemBatch> items = new ArrayList<>();
    private final MultiTypeAdapter adapter;
    /**
     * Holds the last callback created; the callback actually registered on each pager is kept in
     * that pager's tag.
     */
    private ViewPager2.OnPageChangeCallback pageListener;

    public ExploreAlbumsBinder() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ItemBatch.class,
                new GenericRowBinder<>(true, io.moreless.tide2.R.layout.layout_row_full, AlbumViewFactory.INSTANCE));
        this.adapter = adapter;
    }

    @Override
    protected void onBindViewHolder(ExploreViewHolder holder, MiniAlbums item) {
        GridMetrics metrics = GridMetrics.INSTANCE;
        // gridCount serves both as the size argument for ItemGrouper.group and as the divisor for
        // the indicator's page count.
        int gridCount = metrics.isTablet() ? 8 : 4;
        List<Album> albums = item.getItems();
        List<ItemBatch> batchAlbums = ItemGrouper.group(item.getItems(), gridCount);
        items.clear();
        items.addAll(batchAlbums);
        // A full notify is needed because the whole list was replaced.
        adapter.notifyDataSetChanged();
        // Example: 9 albums on a phone give (9-1)/4=2, so the indicator gets 3 columns; 4 or fewer
        // albums give 0 and hide the indicator.
        int pageCount = (albums.size() - 1) / gridCount;
        ((CirclePageIndicator) holder.itemView.findViewById(R.id.tagPageIndicator))
                .setVisibility(pageCount == 0 ? View.GONE : View.VISIBLE);
        ((CirclePageIndicator) holder.itemView.findViewById(R.id.tagPageIndicator)).setPageColumn(pageCount + 1);
        ((CirclePageIndicator) holder.itemView.findViewById(R.id.tagPageIndicator)).setCurrentItem(item.getIndex());
        // The callback from this view's previous bind is stored as a tag keyed by the pager's own
        // id. Unregistering it first stops a recycled view from writing page changes into the
        // album it showed before.
        ViewPager2.OnPageChangeCallback pageListener = (ViewPager2.OnPageChangeCallback)
                holder.itemView.findViewById(R.id.vp_albums).getTag(R.id.vp_albums);
        if (pageListener != null) {
            ((ViewPager2) holder.itemView.findViewById(R.id.vp_albums)).unregisterOnPageChangeCallback(pageListener);
        }
        pageListener = new AlbumPageCallback(item, holder);
        this.pageListener = pageListener;
        holder.itemView.findViewById(R.id.vp_albums).setTag(R.id.vp_albums, pageListener);
        ((ViewPager2) holder.itemView.findViewById(R.id.vp_albums)).registerOnPageChangeCallback(pageListener);
    }

    @Override
    protected ExploreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(io.moreless.tide2.R.layout.item_meditation_market_mini_albums_v2, parent, false);
        ((ViewPager2) v.findViewById(R.id.vp_albums)).setAdapter(adapter);
        return new ExploreViewHolder(v);
    }
}

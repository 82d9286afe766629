/*
 * Keeps a MiniAlbums' page index and its circle indicator in step with a ViewPager2.
 * ExploreAlbumsBinder registers one of these for each bound row.
 */
package io.moreless.tide3.explore.adapters;

import androidx.viewpager2.widget.ViewPager2;

import io.moreless.tide2.R;
import io.moreless.tide2.albums.MiniAlbums;
import io.moreless.tide3.focus.tag.indicator.CirclePageIndicator;

public final class AlbumPageCallback extends ViewPager2.OnPageChangeCallback {
    final MiniAlbums album;
    final ExploreViewHolder holder;

    AlbumPageCallback(MiniAlbums album, ExploreViewHolder holder) {
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator reads the index back from the album, so it shows whatever setIndex stored.
        album.setIndex(position);
        ((CirclePageIndicator) holder.itemView.findViewById(R.id.tagPageIndicator)).setCurrentItem(album.getIndex());
    }
}

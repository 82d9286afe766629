/*
 * Plain ViewHolder for the album row; ExploreAlbumsBinder looks up its children by id.
 */
package io.moreless.tide3.explore.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ExploreViewHolder extends RecyclerView.ViewHolder {

    public ExploreViewHolder(View itemView) {
        super(itemView);
    }
}

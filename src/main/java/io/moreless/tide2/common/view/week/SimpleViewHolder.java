/*
 * A minimal RecyclerView holder that only wraps an item view.
 */
package io.moreless.tide2.common.view.week;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Shows recent meditations as RecyclerView rows. setMeditations replaces the list and refreshes
 * every row. Each row is inflated from item_recent_meditation, and its album cover, name and
 * subtitle are bound at bind time. Tapping a row passes that row's album to the function given to
 * the constructor. A list that was never set counts as empty.
 */
package io.moreless.tide3.meditation.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.common.view.HideIfTooSmallTextView;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.widget.OutlineHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RecentMeditationAdapter extends RecyclerView.Adapter<RecentMeditationAdapter.ViewHolder<View>> {
    public final Function1<Album, Unit> getOnItemClick() {
        // The cast only narrows the generic type: a function that accepts a supertype of Album
        // also accepts any Album.
        return (Function1<Album, Unit>) this.onItemClick;
    }

    public final void setMeditations(List<RecentMeditation> meditations) {
        this.meditations = meditations;
        // There is no diffing, so every visible row is rebound. The caller's list reference is
        // kept as is.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<RecentMeditation> list = meditations;
        // Until setMeditations is first called the list is null, which yields zero rows.
        return list != null ? list.size() : 0;
    }


    @Override
    public ViewHolder<View> onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_meditation, parent, false);
        // This runs once for each inflated view, not on every bind, because RecyclerView reuses
        // the view for later items.
        OutlineHelper.INSTANCE.applyAlpha((AppCompatImageView) itemView.findViewById(io.moreless.tide2.R.id.albumCover), 1.0F);
        return new ViewHolder<>(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder<View> holder, int index) {
        List<RecentMeditation> list = meditations;
        if (list != null) {
            RecentMeditation recentMeditation = list.get(index);
            // A null entry, or an item view with no context, skips binding, so the row's views and
            // listener are left as they were.
            if (recentMeditation != null) {
                Context context = holder.getItemView().getContext();
                if (context != null) {
                    AlbumBindingAdapter.setAlbumCover((AppCompatImageView) holder.getItemView().findViewById(io.moreless.tide2.R.id.albumCover), recentMeditation.getAlbum(), 8);
                    ((TextView) holder.getItemView().findViewById(io.moreless.tide2.R.id.albumName)).setText(recentMeditation.getAlbum().getName().toString(context));
                    ((HideIfTooSmallTextView) holder.getItemView().findViewById(io.moreless.tide2.R.id.albumSummary)).setText(recentMeditation.subtitle(context));
                    // The listener is replaced on each bind and captures this position's item, so
                    // a recycled view reports the album it currently shows.
                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            RecentMeditationAdapter.this.getOnItemClick().invoke(recentMeditation.getAlbum());
                        }
                    });
                }
            }
        }

    }

    private List<RecentMeditation> meditations;
    private Function1<? super Album, Unit> onItemClick;

    public RecentMeditationAdapter(Function1<? super Album, Unit> onItemClick) {
        super();
        this.onItemClick = onItemClick;
    }

    /**
     * contentView holds the same inflated view as itemView and is read through getItemView during
     * binding.
     */
    public static final class ViewHolder<T> extends RecyclerView.ViewHolder {
        private View contentView;

        public final View getItemView() {
            return this.contentView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
        }
    }
}

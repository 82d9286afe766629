/*
 * Binds an ExploreHeader to the item_explore_description layout. It copies the title, subtitle and
 * description into three text views and shows the description block only when there is text for
 * it.
 */
package io.moreless.tide3.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide3.base.view.ViewUtilsKt;

import me.drakeet.multitype.ItemViewBinder;

public final class ExploreDescriptionBinder extends ItemViewBinder<ExploreHeader, ExploreDescriptionBinder.DescriptionViewHolder> {

    @Override
    protected void onBindViewHolder(DescriptionViewHolder holder, ExploreHeader item) {
        View itemView = holder.itemView;
        // A null description leaves tv_desc empty, since TextView.setText treats null as empty
        // text.
        itemView.<AppCompatTextView>findViewById(R.id.tv_desc)
                .setText(item.getDescription());
        itemView.<TideTextView>findViewById(R.id.tv_title)
                .setText(item.getTitle());
        itemView.<TideTextView>findViewById(R.id.tv_subtitle)
                .setText(item.getSubtitle());
        // Example: a description of null or "" gives false here, so ll_desc is not shown, while
        // "Calm" gives true.
        ViewUtilsKt.setVisibleIf(itemView.<LinearLayout>findViewById(R.id.ll_desc),
                !(item.getDescription() == null || item.getDescription().length() <= 0));
    }

    @Override
    protected DescriptionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        return new DescriptionViewHolder(inflater.inflate(io.moreless.tide2.R.layout.item_explore_description, parent, false));
    }

    public static final class DescriptionViewHolder extends RecyclerView.ViewHolder {
        public DescriptionViewHolder(View itemView) {
            super(itemView);
        }
    }
}

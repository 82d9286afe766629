/*
 * Sets RecyclerView item offsets for search results, sized by the module type given at
 * construction. Offsets apply only when the adapter is a MultiTypeAdapter and the view's position
 * lies inside its item list. ExploreModule items get a top gap from applyTopOffset, footer and
 * loading items a fixed 32 above and 20 below, and other items the type-based padding and spacing,
 * with 108 below the last one. Each value goes through DimensionKt.dpToPxRounded with the view's
 * context.
 */
package io.moreless.tide3.search;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.explore.group.FooterItem;
import app.explore.group.LoadingItem;

import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.explore.ExploreModule;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.MultiTypeAdapter;

public final class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private final String type;
    private final int firstItemTopPadding;
    private final int itemSpacing;

    public SearchItemDecoration(String moduleType) {
        this.type = moduleType;
        // An empty type gives the first item 24 of top padding, and any other type gives 32.
        this.firstItemTopPadding = moduleType.length() == 0 ? 24 : 32;
        // Spacing below ordinary items is 0 for an empty type, 16 for "meditation" and 12 for any
        // other type.
        this.itemSpacing = moduleType.length() != 0 ? Intrinsics.areEqual(moduleType, "meditation") ? 16 : 12 : 0;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        Context context = view.getContext();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof MultiTypeAdapter)) {
            adapter = null;
        }
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
        if (multiTypeAdapter != null) {
            List<?> items = multiTypeAdapter.getItems();
            // A detached or removed view reports position -1, which this check skips, leaving the
            // rect untouched.
            if (position >= 0 && position < items.size()) {
                Object item = items.get(position);
                if (item instanceof ExploreModule) {
                    applyTopOffset(position, rect, context);
                } else if ((item instanceof FooterItem) || (item instanceof LoadingItem)) {
                    rect.top = DimensionKt.dpToPxRounded(context, 32.0f);
                    rect.bottom = DimensionKt.dpToPxRounded(context, 20.0f);
                } else {
                    // Example: type "meditation" with five plain items gives position 0 a top of
                    // 32 and a bottom of 16, positions 1 to 3 a top of 0 and a bottom of 16, and
                    // position 4 a bottom of 108.
                    rect.top = position == 0 ? DimensionKt.dpToPxRounded(context, this.firstItemTopPadding) : 0;
                    rect.bottom = DimensionKt.dpToPxRounded(context, this.itemSpacing);
                    rect.left = 0;
                    rect.right = 0;
                    if (position == items.size() - 1) {
                        rect.bottom = DimensionKt.dpToPxRounded(context, 108.0f);
                    }
                }
            }
        }
    }

    private final void applyTopOffset(int position, Rect rect, Context context) {
        String moduleType = this.type;
        // The type is matched by hash and then confirmed with equals. Only "meditation" can get 32
        // on the first item and 18 elsewhere, and only "scene" or "sleep_story" can get 32 and 12.
        // Every other type gets 24 and 36.
        int hashCode = moduleType.hashCode();
        if (hashCode != -1809306274) {
            if (hashCode != 109254796) {
                if (hashCode != 972017037 || !moduleType.equals("sleep_story")) {
                    rect.top = DimensionKt.dpToPxRounded(context, position == 0 ? 24.0f : 36.0f);
                    return;
                }
            } else if (!moduleType.equals("scene")) {
                rect.top = DimensionKt.dpToPxRounded(context, position == 0 ? 24.0f : 36.0f);
                return;
            }
            rect.top = DimensionKt.dpToPxRounded(context, position == 0 ? 32.0f : 12.0f);
        } else if (moduleType.equals("meditation")) {
            rect.top = DimensionKt.dpToPxRounded(context, position == 0 ? 32.0f : 18.0f);
        } else {
            rect.top = DimensionKt.dpToPxRounded(context, position == 0 ? 24.0f : 36.0f);
        }
    }
}

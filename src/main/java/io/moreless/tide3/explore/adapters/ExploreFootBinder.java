/*
 * Sizes a footer row at the end of a multitype list that sits inside a CoordinatorLayout with an
 * AppBarLayout. onCreateViewHolder remembers the parent RecyclerView, and each bind posts a
 * relayout. The relayout walks up from that list to the coordinator and finds the app bar's first
 * child. When the list starts at item 0, it sums the heights of the laid-out non-footer rows. The
 * footer then gets the remaining height, and the app bar child's scroll flags are cleared when
 * everything fits or left as scroll and enterAlways otherwise.
 */
package io.moreless.tide3.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.common.view.week.SimpleViewHolder;
import io.moreless.tide2.util.DimensionKt;

import java.util.Iterator;
import java.util.List;

import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public final class ExploreFootBinder extends ItemViewBinder<ToggleItem, SimpleViewHolder> {

    /**
     * Set in onCreateViewHolder from the parent. It stays null when the parent is not a
     * RecyclerView, and then no relayout happens.
     */
    private RecyclerView recyclerView;
    private final String tag = "ExploreFootViewBinder";


    /**
     * Static bridge that lets the posted Runnable call the private adjustFooterHeight.
     */
    public static final void relayoutFooter(ExploreFootBinder exploreFootBinder, final SimpleViewHolder holder) {
        exploreFootBinder.adjustFooterHeight(holder);
    }


    /**
     * Scans only the direct children of the coordinator and returns the first AppBarLayout, or
     * null.
     */
    private AppBarLayout findAppBarLayout(ViewGroup parent) {
        Iterable intRun = RangesKt.until(0, parent.getChildCount());

        for (Iterator it = intRun.iterator(); it.hasNext(); ) {
            int num = ((IntIterator) it).nextInt();
            View view = parent.getChildAt(num);

            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }

        return null;
    }

    private View getFirstChild(ViewGroup v) {
        return v.getChildCount() <= 0 ? null : v.getChildAt(0);
    }


    /**
     * Walks up the parent chain, starting at the list's parent, and stops at the first
     * CoordinatorLayout. Returns null when the list is unset or the chain reaches a parent that is
     * not a View.
     */
    private CoordinatorLayout findCoordinatorLayout() {
        RecyclerView recyclerView = this.recyclerView;
        ViewParent parent = null;
        if (recyclerView != null) {
            parent = recyclerView.getParent();
        }
        View currentView = (View) (parent instanceof View ? parent : null);

        while (true) {
            if ((currentView instanceof CoordinatorLayout)) {
                return (CoordinatorLayout) currentView;
            }
            if (currentView != null) {
                parent = currentView.getParent();
            }

            currentView = (View) (parent instanceof View ? parent : null);
            if (currentView == null)
                break;
        }

        return null;
    }


    // Stretches the footer so that the list fills the space left below the app bar.
    private void adjustFooterHeight(SimpleViewHolder holder) {
        View v = holder.itemView;
        Context ctx = v.getContext();
        CoordinatorLayout parent = this.findCoordinatorLayout();
        if (parent == null) {
            return;
        }

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }

        AppBarLayout appbar = this.findAppBarLayout(parent);
        View target;

        if (appbar != null) {
            target = this.getFirstChild(appbar);
        } else {
            target = null;
        }

        ViewGroup.LayoutParams childParams = target != null ? target.getLayoutParams() : null;

        AppBarLayout.LayoutParams layoutParams = childParams instanceof AppBarLayout.LayoutParams
                ? (AppBarLayout.LayoutParams) childParams : null;
        if (layoutParams != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            View firstView = null;
            if (layoutManager != null) {
                firstView = layoutManager.getChildAt(0);
            }

            if (firstView != null) {
                RecyclerView.Adapter rawAdapter = recyclerView.getAdapter();
                MultiTypeAdapter adapter = rawAdapter instanceof MultiTypeAdapter ? (MultiTypeAdapter) rawAdapter : null;
                List list = adapter != null ? adapter.getItems() : null;
                if (list != null) {
                    int layoutOffset = 0;
                    Log.i(this.tag, "onBindViewHolder:  ");
                    // scroll | enterAlways
                    layoutParams.setScrollFlags(5);
                    // Flags are reset to scroll and enterAlways before this check, so a list
                    // scrolled past item 0 keeps a scrolling app bar. Requiring position 0 also
                    // lets each child index below serve as an index into the adapter's items.
                    if (recyclerView.getChildAdapterPosition(firstView) != 0) {
                        return;
                    }

                    Iterable intRun = RangesKt.until(0, layoutManager.getChildCount());

                    for (Iterator localIterator = intRun.iterator(); localIterator.hasNext(); ) {
                        int index = ((IntIterator) localIterator).nextInt();
                        int eachHeight = 0;
                        // ToggleItem rows, such as this footer, count as zero, so the footer's own
                        // height is not subtracted from the space it will fill.
                        if (!(list.get(index) instanceof ToggleItem)) {
                            View child = layoutManager.getChildAt(index);
                            if (child != null) {
                                eachHeight = layoutManager.getDecoratedMeasuredHeight(child);
                            }
                        }

                        layoutOffset += eachHeight;
                    }

                    int lastHeight = parent.getHeight();
                    int bottom = DimensionKt.dpToPxRounded(ctx, 56.0F);
                    // Example: a 2000px coordinator, 1200px of rows and 56dp at 168px give
                    // currentHeight 800 and realOffset 632. With 140dp at 420px, the footer
                    // becomes 632px.
                    int currentHeight = lastHeight - layoutOffset;
                    int realOffset = currentHeight - bottom;
                    int minHeight = DimensionKt.dpToPxRounded(ctx, 140.0F);
                    StringBuilder message = (new StringBuilder()).append("onBindViewHolder:  [")
                            .append(lastHeight).append("]  [")
                            .append(bottom).append("] ")
                            .append(realOffset).append(' ').append(minHeight);
                    Log.i(this.tag, message.toString());
                    if (minHeight < realOffset) {
                        v.getLayoutParams().height = realOffset;
                        // The list fits on screen, so the app bar child no longer scrolls.
                        layoutParams.setScrollFlags(0);
                        parent.requestLayout();
                    } else {
                        // Here the footer takes the larger of the raw leftover height and the
                        // 140dp minimum. For example, 1700px of rows leave 300px, so the footer
                        // gets 420px and the app bar keeps scrolling.
                        if (minHeight < currentHeight) {
                            v.getLayoutParams().height = currentHeight;
                        } else {
                            v.getLayoutParams().height = minHeight;
                        }

                    }
                }
            }
        }
    }


    @Override
    protected void onBindViewHolder(final SimpleViewHolder holder, ToggleItem item) {
        // Posting defers the measurement until the message queue runs it, after the list has laid
        // out the rows whose heights are summed.
        holder.itemView.post(new Runnable() {
            @Override
            public final void run() {
                relayoutFooter(ExploreFootBinder.this, holder);
            }
        });
    }

    @Override
    protected SimpleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView parentList = null;
        if (parent instanceof RecyclerView) {
            parentList = (RecyclerView) parent;
        }

        this.recyclerView = parentList;


        return new SimpleViewHolder(inflater.inflate(R.layout.footer_explore, parent, false));
    }
}

/*
 * Shows a row of selectable tabs in a horizontal RecyclerView that it builds and adds itself. The
 * tabs live in tabList, the same list object handed to the MultiTypeAdapter. A TabBinder reports
 * clicks back through onTabClick, which marks one tab selected, redraws, centers the clicked
 * child, and tells the listener unless the change is silent. setData fills the list, and
 * setCurrentItem selects a tab from code.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewHelpers;

import io.moreless.tide3.explore.adapters.TabBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollTabView
 * include a horizontal RecyclerView and bind its item to present TabItem.
 */
public final class ScrollTabView extends FrameLayout implements TabBinder.TabClickListener {

    private RecyclerView recyclerView;

    private me.drakeet.multitype.MultiTypeAdapter adapter;

    private ArrayList<TabItem2> tabList;

    private LinearLayoutManager layoutManager;

    private AlbumItemListener onTabChangedListener;

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tabList = new ArrayList<>();

        recyclerView = new RecyclerView(context);
        // horizontal, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
        this.layoutManager = layoutManager;

        recyclerView.setLayoutManager(layoutManager);

        // Adds the per-item gaps, with grid margins before the first item and after the last.
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        adapter = new me.drakeet.multitype.MultiTypeAdapter(tabList);

        TabBinder tabBinder = new TabBinder();
        tabBinder.setListener(this);
        adapter.register(TabItem2.class, tabBinder);

        recyclerView.setAdapter(adapter);

        addView(recyclerView);
    }

    /**
     * An empty list leaves the current tabs in place rather than clearing them.
     */
    public final void setData(List<TabItem2> list) {
        if (list.isEmpty()) {
            return;
        }
        // The list is changed in place, so the adapter, which was given this same object, sees the
        // new tabs.
        tabList.clear();
        tabList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public final void setCurrentItem(int position) {
        // Returns null when that position has no laid-out child, for example before the first
        // layout. In that case nothing is selected.
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView != null) {
            // Passed as silent, so the listener is not told about a selection made from code.
            onTabClick(targetView, position, true);
        }
    }

    @Override
    public void onTabClick(View view, int position, boolean silent) {
        int index = 0;
        for (TabItem2 tabItem : tabList) {
            // Exactly one tab ends up selected, and a position outside the list clears every
            // selection.
            tabItem.setSelected(position == index);
            index++;
        }
        adapter.notifyDataSetChanged();

        RecyclerViewHelpers.centerChild(recyclerView, position, view);

        if (!silent && onTabChangedListener != null) {
            // Throws if position is outside tabList, because get checks the index.
            onTabChangedListener.onItemAction(position, tabList.get(position));
        }
    }

    public final me.drakeet.multitype.MultiTypeAdapter getAdapter() {
        return this.adapter;
    }

    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final AlbumItemListener getOnTabChangedListener() {
        return this.onTabChangedListener;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final ArrayList<TabItem2> getTabList() {
        return this.tabList;
    }

    public final void setAdapter(me.drakeet.multitype.MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public final void setOnTabChangedListener(AlbumItemListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void setTabList(ArrayList<TabItem2> tabList) {
        this.tabList = tabList;
    }

    // Kotlin default-argument constructor: bit 2 of mask means attrs is defaulted
    public ScrollTabView(Context context, AttributeSet attrs, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }
}

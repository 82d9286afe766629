/*
 * Shows a horizontal strip of tabs above a container and swaps in one child fragment per tab key.
 * setTabs marks as selected the items whose key equals the current key and hands the list to an
 * adapter that is built on first use. onActivityCreated sets up the strip and then shows the
 * fragment for the current key. A tab click re-marks the selection, and only when the key changes
 * does it replace the child fragment and scroll the strip to center the clicked tab. View lookups
 * go through a per-view cache that is cleared in onDestroyView.
 */
package app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide3.explore.adapter.TableAdapter;
import io.moreless.tide3.explore.view.AlbumItemDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public abstract class ExploreTabFragment extends TideFragment {
    @NotNull
    private List<TabItem> tabs = CollectionsKt.emptyList();

    /**
     * Starts as "all", so that key is shown first unless setTabKey runs before onActivityCreated.
     */
    private String tabKey = "all";

    /**
     * Fixed at -1. A subclass can override getSelectedPosition to return a string resource id,
     * which the click handler then uses as the analytics event name when it is positive.
     */
    private final int selectedPosition = -1;

    /**
     * Child fragment for the shown key, kept so that showing the same key again reuses it.
     */
    private Fragment currentFragment;

    private final Lazy adapter = LazyKt.lazy(new TabAdapterFactory());

    /**
     * Subclasses build the child fragment for a key; showTab calls this only when the key changes
     * or no fragment exists yet.
     */
    public abstract Fragment createTabFragment(String tabKey);

    /**
     * Static entry point that lets the inner click listener reach the private showTab.
     */
    public static final void selectTab(ExploreTabFragment fragment, String tabKey) {
        fragment.showTab(tabKey);
    }

    private void showTab(String tabKey) {
        // For example, the first onActivityCreated with "all" creates a fragment, showing "all"
        // again reuses it, and switching to any other key creates a new one.
        if (!Intrinsics.areEqual(getTabKey(), tabKey) || currentFragment == null) {
            currentFragment = createTabFragment(tabKey);
        }
        // The key is stored only after the comparison, so the check above sees the previous key.
        setTabKey(tabKey);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;
        Intrinsics.checkNotNull(fragment);
        // replace removes whatever sits in the container and tags the new fragment with its key.
        fragmentTransaction.replace(R.id.fragment_container_view, fragment, tabKey);
        fragmentTransaction.commit();
    }

    private void updateTabs() {
        getAdapter().setList(tabs);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        // Runs after onCreateView, so the strip can be found through getView.
        showTab(getTabKey());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore_tab_v2, container, false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getTabKey() {
        return tabKey;
    }

    @NotNull
    public final List<TabItem> getTabs() {
        return tabs;
    }

    /**
     * Needs the created view, because findCachedView returns null before onCreateView has produced
     * it.
     */
    public void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) findCachedView(io.moreless.tide2.R.id.rv_mask_tab)).setLayoutManager(linearLayoutManager);
        ((RecyclerView) findCachedView(io.moreless.tide2.R.id.rv_mask_tab)).setAdapter(getAdapter());
        ((RecyclerView) findCachedView(io.moreless.tide2.R.id.rv_mask_tab)).addItemDecoration(new AlbumItemDecoration());
    }

    public void setTabKey(String key) {
        this.tabKey = key;
    }

    /**
     * Does not change the shown fragment. If no item's key matches the current key, no tab is
     * marked.
     */
    public final void setTabs(@NonNull List<TabItem> list) {
        this.tabs = list;
        for (TabItem tabItem : list) {
            tabItem.setSelect(Intrinsics.areEqual(tabItem.getKey(), getTabKey()));
        }
        updateTabs();
    }

    /**
     * Maps view ids to views found in the current hierarchy.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null)
            map.clear();
    }

    @Override
    public View findCachedView(int id) {
        // Before a view exists this returns null and caches nothing, so a later call can still
        // succeed.
        if (this.viewCache == null)
            this.viewCache = new HashMap();
        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            View view = getView();
            if (view == null)
                return null;
            cachedView = view.findViewById(id);
            this.viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cache keeps views of the destroyed hierarchy from being returned once a new
        // view is created.
        clearViewCache();
    }

    public final TableAdapter getAdapter() {
        return (TableAdapter) adapter.getValue();
    }

    /** Scrolls the tab strip so the clicked tab (its item view) ends up in the middle. */
    static void scrollToCenter(RecyclerView recyclerView, int position, View itemView) {
        // For example, a tab with left 300 and width 100 has its center at 350; in a 400-wide
        // strip that gives smoothScrollBy(150, 0).
        int itemCenter = itemView.getLeft() + itemView.getWidth() / 2;
        recyclerView.smoothScrollBy(itemCenter - recyclerView.getWidth() / 2, 0);
    }

    /**
     * Lazy initializer with no parameters; invoke builds the tab adapter and attaches the click
     * handling.
     */
    private final class TabAdapterFactory extends Lambda<TableAdapter> implements Function0<TableAdapter> {
        TabAdapterFactory() {
            super(0);
        }

        @Override
        public final TableAdapter invoke() {
            final TableAdapter tableAdapter = new TableAdapter();
            tableAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> adapterx, View view, int adapter) {
                    // The third listener argument is the clicked adapter position.
                    TabItem item = ExploreTabFragment.this.getAdapter().getItem(adapter);
                    if (ExploreTabFragment.this.getSelectedPosition() > 0) {
                        LocalizedString name = item.getName();
                        AnalyticsTracker.defaultTracker.getTracker().onEvent(ExploreTabFragment.this.getString(getSelectedPosition()), MapsKt.mapOf(TuplesKt.to(ExploreTabFragment.this.getString(R.string.tracking_map_key_tag_name), name != null ? name.analyzeString() : null)));
                    }
                    int index = 0;
                    // Marks only the items whose key equals the clicked key. The index merely
                    // counts items and throws if the count wraps past the int range.
                    for (Object element : ExploreTabFragment.this.getAdapter().getData()) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        TabItem tabItem = (TabItem) element;
                        tabItem.setSelect(Intrinsics.areEqual(item.getKey(), tabItem.getKey()));
                        index = nextIndex;
                    }
                    // Redraws every tab so the highlight moves even when the key stays the same.
                    ExploreTabFragment.this.getAdapter().notifyDataSetChanged();
                    // Clicking the tab that is already shown stops here: no fragment swap and no
                    // scroll.
                    if (Intrinsics.areEqual(item.getKey(), ExploreTabFragment.this.getTabKey())) {
                        return;
                    }
                    ExploreTabFragment exploreTabFragment = ExploreTabFragment.this;
                    String key = item.getKey();
                    // A null key is passed on as an empty string.
                    if (key == null) {
                        key = "";
                    }
                    selectTab(exploreTabFragment, key);
                    RecyclerView recyclerView = adapterx.getRecyclerViewOrNull();
                    RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
                    if (!(layoutManager instanceof LinearLayoutManager))
                        layoutManager = null;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The strip is centered only when its layout manager is a LinearLayoutManager.
                    if (linearLayoutManager != null) {
                        scrollToCenter((RecyclerView) ExploreTabFragment.this.findCachedView(io.moreless.tide2.R.id.rv_mask_tab),
                                adapter, view);
                    }
                }
            });
            return tableAdapter;
        }
    }
}

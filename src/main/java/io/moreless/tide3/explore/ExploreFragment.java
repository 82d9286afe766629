/*
 * Shows a loaded ExplorePage as one mixed RecyclerView list. renderContent flattens the page into
 * ordered rows and hands them to an ExploreGroupAdapter whose binders are registered per item
 * class in the constructor's lazy block. onActivityCreated picks a two-column staggered grid on
 * tablets or a vertical list otherwise. The banner tracker auto-scrolls only between onResume and
 * onPause, and views are looked up through a per-fragment id cache that is cleared in
 * onDestroyView.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ad.banner.ADBanner;
import ad.banner.MultiTypeBuilder;
import ad.banner.RecommendItem;
import app.explore.group.ExploreHorizontalBinder;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.ExploreSectionBinder;
import app.explore.group.GenericItemBinder;
import app.home.fragment.BaseLoadFragment;
import app.resource.LoadLiveData;
import app.util.GridMetrics;
import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.BannersViewBinder;
import io.moreless.tide2.albums.Banners;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.content.Banner;
import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.content.Group2;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.view.DailyPicItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import me.drakeet.multitype.Items;

/**
 * Explore screen: banners, the daily picture, content groups and recommendations in one list.
 */
public final class ExploreFragment extends BaseLoadFragment<ExplorePage> {
    private final String logTag = "ExploreFragmentV2";
    /**
     * Skeleton layout shown while loading, returned from getLoadingLayout.
     */
    private final int loadingLayout = R.layout.fragment_explore_skeleton_v2;
    /**
     * Kept as a field so its auto-scroll can follow the lifecycle; the adapter uses it for Banners
     * rows only on phones.
     */
    private final BannersViewBinder tracker = new BannersViewBinder();
    /**
     * Both delegates are set in the constructor and build their value on the first getValue call,
     * so the adapter and the data source are created only once they are used.
     */
    private final Lazy adapter$delegate;
    private final Lazy dataSource$delegate;
    /**
     * Maps a view id to the view found for it; created on the first lookup and emptied when the
     * view is destroyed.
     */
    private HashMap viewCache;


    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.logTag, "onResume(): ");
        this.tracker.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.tracker.stopAutoScroll();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(this.logTag, "onActivityCreated:  [savedInstanceState:" + savedInstanceState + "] ");
        Context context = this.getContext();
        if (context != null) {
            GridMetrics metrics = GridMetrics.INSTANCE;

            RecyclerView view;
            LinearLayoutManager linearManager;
            // Tablets get a StaggeredGridLayoutManager with 2 spans and orientation 1, which is
            // VERTICAL; phones get a plain vertical LinearLayoutManager.
            if (metrics.isTablet()) {
                view = (RecyclerView) _findCachedViewById(io.moreless.tide2.R.id.recyclerView);
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
                Unit unit = Unit.INSTANCE;
                view.setLayoutManager(manager);
            } else {
                linearManager = new LinearLayoutManager(context);
                view = (RecyclerView) _findCachedViewById(io.moreless.tide2.R.id.recyclerView);
                view.setLayoutManager(linearManager);
            }

            RecyclerView recyclerView = (RecyclerView) _findCachedViewById(io.moreless.tide2.R.id.recyclerView);
            DailyPicItemDecoration decoration = new DailyPicItemDecoration();
            recyclerView.addItemDecoration(decoration);
            view = (RecyclerView) _findCachedViewById(io.moreless.tide2.R.id.recyclerView);
            // The first getAdapter call here runs the lazy block in the constructor that registers
            // all binders.
            view.setAdapter(this.getAdapter());
            ((RecyclerView) _findCachedViewById(io.moreless.tide2.R.id.recyclerView)).setItemAnimator(null);
        }

    }

    @Override
    public int getLoadingLayout() {
        return this.loadingLayout;
    }

    public final BannersViewBinder getTracker() {
        return this.tracker;
    }

    @Override
    public void renderContent(ExplorePage loadResult) {

        // The order of the adds is the display order: banners, daily picture, groups with ads,
        // recommendations, then the footer.
        List items = new Items();
        Iterable source = loadResult.getBanners();
        Collection filtered = new ArrayList();
        Iterator iterator = source.iterator();

        Object element;
        while (iterator.hasNext()) {
            element = iterator.next();
            if (((Banner) element).isActive()) {
                filtered.add(element);
            }
        }

        List activeBanners = (List) filtered;
        // All active banners go into one Banners row, and the row is left out when none are
        // active; for example, 3 banners with 1 inactive give one Banners row holding 2.
        if (!filtered.isEmpty()) {
            items.add(new Banners(activeBanners, true));
        }

        // Null-checked because ExploreSceneTransformer fills this field from a database lookup for
        // the current date.
        DailyPic daily = loadResult.getDaily();
        if (daily != null) {
            items.add(daily);
        }

        Iterable groups = loadResult.getGroups();
        Iterator groupIterator = groups.iterator();

        // Only logs each group's type and validity; the rows are not affected.
        while (groupIterator.hasNext()) {
            Group2 group = (Group2) groupIterator.next();
            String message = "renderContent() called " + group.getType() + ' ' + group.isValid();
            Log.d(this.logTag, message);
        }

        source = loadResult.getGroups();
        filtered = new ArrayList();
        iterator = source.iterator();

        while (iterator.hasNext()) {
            element = iterator.next();
            if (((Group2) element).isValid()) {
                filtered.add(element);
            }
        }

        List validGroups = (List) filtered;
        // Only valid groups are passed on, and MultiTypeBuilder combines them with the page's ad
        // banners into rows.
        List groupItems = MultiTypeBuilder.buildList(validGroups, loadResult.getAdBanners());
        items.addAll(groupItems);

        source = loadResult.getRecommendList();
        // When the recommendation list is null, both the title row and the recommendations are
        // skipped.
        if (source != null) {
            filtered = new ArrayList();
            iterator = source.iterator();

            while (iterator.hasNext()) {
                element = iterator.next();
                if (((RecommendItem) element).isContentValid()) {
                    filtered.add(element);
                }
            }

            // The title marker is added whenever the list is non-null, even if no item passes
            // isContentValid, so an empty result still shows the title.
            items.add(new ExploreConstants());
            items.addAll(filtered);
        }

        // The footer row always comes last; constructor mask 1 leaves its first argument at the
        // Kotlin default.
        items.add(new ToggleItem(false, 1, null));
        // Hands the whole rebuilt list to the adapter in one call.
        this.getAdapter().submitItems(items, true);
    }

    @Override
    public View findCachedView(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A miss, including an id whose cached value is null, triggers a fresh findViewById on the
        // root view.
        if (view == null) {
            View root = this.getView();
            // Before onCreateView and after onDestroyView there is no root view, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private View _findCachedViewById(int id) {
        return findCachedView(id);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to the destroyed view tree, so a recreated view is
        // not given stale children.
        this.clearViewCache();
    }

    @Override
    public LoadLiveData<ExplorePage> getDataSource() {
        // The value is the ResourceFlow built by ExploreDataSourceFactory, returned as a
        // LoadLiveData.
        return (LoadLiveData) this.dataSource$delegate.getValue();
    }

    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter) this.adapter$delegate.getValue();
    }



    public ExploreFragment() {
        super(0, 1, null);
        this.adapter$delegate = LazyKt.lazy(new Function0<ExploreGroupAdapter>() {
            @Override
            public final ExploreGroupAdapter invoke() {
                ExploreGroupAdapter adapter = new ExploreGroupAdapter();
                KClass bannersClass = Reflection.getOrCreateKotlinClass(Banners.class);
                GridMetrics metrics = GridMetrics.INSTANCE;
                // Banners rows use ExploreHorizontalBinder on tablets and the lifecycle-driven
                // tracker on phones.
                me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, bannersClass,
                        metrics.isTablet() ? new ExploreHorizontalBinder() : ExploreFragment.this.getTracker());
                // The footer and the recommendation title are plain layouts, each bound to its
                // marker class.
                ExploreRegistryKt.registerBinder$default(adapter, Reflection.getOrCreateKotlinClass(ToggleItem.class), R.layout.footer_explore, null, 4, null);
                ExploreRegistryKt.registerBinder$default(adapter, Reflection.getOrCreateKotlinClass(ExploreConstants.class), R.layout.item_explore_recommend_title, null, 4, null);
                adapter.register(Group2.class, new ExploreSectionBinder());
                // ADBanner has two binders. ItemTypeSelector returns 0 for full-style banners,
                // which picks the SceneCardFactory binder, and 1 otherwise, which picks the
                // MeditationBannerFactory one.
                adapter.register(ADBanner.class)
                        .to(new GenericItemBinder<>(false, SceneCardFactory.INSTANCE, 1, null), new GenericItemBinder<>(false, MeditationBannerFactory.INSTANCE, 1, null))
                        .withLinker(ItemTypeSelector.INSTANCE);
                me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(DailyPic.class), new GenericItemBinder<>(false, RecommendViewFactory.INSTANCE, 1, null));
                // Recommendation rows pass the first flag explicitly, true on phones and false on
                // tablets; the other GenericItemBinder calls use mask 1 to keep that flag's
                // default.
                me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(RecommendItem.class), new GenericItemBinder<>(!metrics.isTablet(), BannerFactory.INSTANCE));
                return adapter;
            }
        });
        // The ResourceFlow is built only on the first getDataSource call.
        this.dataSource$delegate = LazyKt.lazy(ExploreDataSourceFactory.INSTANCE);
    }
}

/*
 * Shows the sleep explore feed as a RecyclerView list. BaseLoadFragment obtains the data from
 * getDataSource, which is a ResourceFlow cached under a key built from the fragment's request tag
 * and filled by SleepCacheSupplier. Each loaded page goes to renderContent, which flattens it into
 * typed rows. The lazily built ExploreGroupAdapter renders those rows, with one binder registered
 * for each row class. Every view created by the binders carries the same analyzer key, which is
 * also reported with the page-show event.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.banner.ADBanner;
import ad.banner.ExploreMeditationPage;
import app.explore.group.GenericItemBinder;
import app.explore.group.GenericRowBinder;
import app.home.fragment.BaseLoadFragment;
import app.resource.LoadLiveData;
import app.resource.ResourceFlow;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.ItemGrouper;
import io.moreless.tide2.albums.MiniAlbums;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreAlbumsBinder;
import io.moreless.tide3.explore.adapters.ExploreFootBinder;
import io.moreless.tide3.explore.view.MeditationBannerView;
import io.moreless.tide3.explore.view.ExploreItemDecoration;
import io.moreless.tide3.explore.view.NormalAlbumView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.GlobalScope;

import prefs.delegate.StringCacheKey;

public final class SleepExploreFragment extends BaseLoadFragment<ExploreMeditationPage> {
    private HashMap _$_findViewCache;
    /**
     * Skeleton layout that the base loader shows while the data is still loading.
     */
    private final int layoutId = io.moreless.tide2.R.layout.fragment_meditation_explore_skeleton;
    private final Lazy cache;
    private final Lazy adapter;

    public SleepExploreFragment() {
        super(0, 1, null);
        // The cache is built once per fragment instance, on the first getDataSource call. The
        // request tag is read at that moment, so arguments must already be set. A missing tag
        // gives the key "tide.cachesleepnull" through string concatenation, and different tags
        // give separate cache entries. The flow is given GlobalScope and SleepCacheSupplier as its
        // loader.
        this.cache = LazyKt.lazy(new Function0<LoadLiveData<ExploreMeditationPage>>() {
            @Override
            public final LoadLiveData<ExploreMeditationPage> invoke() {
                // Cached per tab, refreshed from the sleep explore API
                return new ResourceFlow<>(GlobalScope.INSTANCE,
                        new StringCacheKey("tide.cachesleep" + readSessionId(), "", null, 4, null),
                        ExploreMeditationPage.class, null, SleepCacheSupplier.INSTANCE, 8, null);
            }
        });
        // The adapter is built on first use, so its binders are registered before the RecyclerView
        // receives it.
        this.adapter = LazyKt.lazy(new Function0<ExploreGroupAdapter>() {
            @Override
            public final ExploreGroupAdapter invoke() {
                return createAdapter();
            }
        });
    }

    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter) this.adapter.getValue();
    }

    @Override
    public void renderContent(ExploreMeditationPage data) {
        List items = new ArrayList();
        Album todayMeditation = data.getTodayMeditation();
        if (todayMeditation != null) {
            items.add(new ExploreDataHolder(todayMeditation));
        }
        List<Album> miniMeditations = data.getMiniMeditations();
        if (miniMeditations != null) {
            MiniAlbums miniAlbums;
            // An empty mini-meditation list adds no row, the same as a null one.
            if (!miniMeditations.isEmpty()) {
                miniAlbums = new MiniAlbums(miniMeditations);
            } else {
                miniAlbums = null;
            }
            if (miniAlbums != null) {
                items.add(miniAlbums);
            }
        }
        // Albums and ad banners are grouped into rows by ItemGrouper, and those rows are appended
        // after the leading rows.
        items.addAll(ItemGrouper.buildItemList(data.getAlbums(), data.getAdBanners()));
        // The footer row is always added, even when every other list is empty.
        items.add(new ToggleItem(false, 1, null));
        getAdapter().submitItems(items, true);
    }

    @Override
    public int getLoadingLayout() {
        return this.layoutId;
    }

    public final ExploreGroupAdapter createAdapter() {
        ExploreGroupAdapter exploreGroupAdapter = new ExploreGroupAdapter();
        // Ad banners share two binders. ExploreTypeSelector returns 0 for full-style banners,
        // which picks the full-banner layout, and returns 1 for the others, which picks the
        // regular banner layout.
        exploreGroupAdapter.register(ADBanner.class)
                .to(new GenericItemBinder<>(false, new Function1<ViewGroup, MeditationBannerView>() {
                    @Override
                    public final MeditationBannerView invoke(ViewGroup viewGroup) {
                        MeditationBannerView bannerView = new MeditationBannerView(viewGroup.getContext(), io.moreless.tide2.R.layout.item_meditation_banner_full);
                        bannerView.setAnalyzerKey(SleepExploreFragment.this.getAnalyzerKey());
                        return bannerView;
                    }
                }, 1, null), new GenericItemBinder<>(false, new Function1<ViewGroup, MeditationBannerView>() {
                    @Override
                    public final MeditationBannerView invoke(ViewGroup viewGroup) {
                        MeditationBannerView bannerView = new MeditationBannerView(viewGroup.getContext(),
                                io.moreless.tide2.R.layout.item_meditation_banner);
                        bannerView.setAnalyzerKey(SleepExploreFragment.this.getAnalyzerKey());
                        return bannerView;
                    }
                }, 1, null)).withLinker(ExploreTypeSelector.INSTANCE);
        // Today's meditation, wrapped in ExploreDataHolder, renders through
        // MeditationSuggestionView built by ExploreItemFactory.
        me.drakeet.multitype.MultiTypeAdapterKt.register(exploreGroupAdapter, Reflection.getOrCreateKotlinClass(ExploreDataHolder.class),
                new GenericItemBinder<>(false, ExploreItemFactory.INSTANCE, 1, null));
        me.drakeet.multitype.MultiTypeAdapterKt.register(exploreGroupAdapter, Reflection.getOrCreateKotlinClass(Album.class),
                new GenericItemBinder<>(false, new Function1<ViewGroup, NormalAlbumView>() {
                    @Override
                    public final NormalAlbumView invoke(ViewGroup viewGroup) {
                        NormalAlbumView albumItemView = new NormalAlbumView(viewGroup.getContext());
                        albumItemView.setAnalyzerKey(SleepExploreFragment.this.getAnalyzerKey());
                        return albumItemView;
                    }
                }, 1, null));
        // ItemBatch rows are laid out with layout_row and filled with one NormalAlbumView per
        // album, each tagged with the analyzer key.
        exploreGroupAdapter.register(ItemBatch.class, new GenericRowBinder<>(false, io.moreless.tide2.R.layout.layout_row, new Function1<Context, AnalyzerContainerLayout<Album>>() {
            @Override
            public final AnalyzerContainerLayout<Album> invoke(Context context) {
                NormalAlbumView album = new NormalAlbumView(context);
                album.setWidthGridCount(-1);
                album.setAnalyzerKey(SleepExploreFragment.this.getAnalyzerKey());
                return album;
            }
        }));
        me.drakeet.multitype.MultiTypeAdapterKt.register(exploreGroupAdapter, Reflection.getOrCreateKotlinClass(MiniAlbums.class),
                new ExploreAlbumsBinder());
        exploreGroupAdapter.register(ToggleItem.class, new ExploreFootBinder());
        return exploreGroupAdapter;
    }

    private final String readSessionId() {
        // Reads the request tag from the fragment arguments, or returns null when there are none.
        // The tag is used both in the cache key and as the tab value in the analytics event.
        Bundle arguments = getArguments();
        return arguments != null ? BundleArgsKt.getRequestTag(arguments) : null;
    }

    @Override
    public void onActivityCreated2(Bundle bundle) {
        // After the base setup, the list is wired with a vertical linear layout, item decoration
        // and the lazy adapter. The item animator is set to null, so resubmitted rows update
        // without animation.
        super.onActivityCreated2(bundle);
        ((RecyclerView) findCachedView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findCachedView(R.id.recyclerView)).addItemDecoration(new ExploreItemDecoration());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setAdapter(getAdapter());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setItemAnimator(null);
        // Page-show event carrying the request tag as the tab and the sleep explore value as the
        // type.
        AnalyticsTracker.defaultTracker.getTracker().onEvent(getString(io.moreless.tide2.R.string.tracking_on_explore_inner_tab_page_show), MapsKt.mapOf(TuplesKt.to(getString(io.moreless.tide2.R.string.tracking_map_key_tab), readSessionId()), TuplesKt.to(getString(io.moreless.tide2.R.string.tracking_map_key_type), getString(io.moreless.tide2.R.string.tracking_map_value_sleep_explore))));
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int i) {
        // Same lazy id-to-view cache as the home fragment. It returns null while no view exists.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        // Cleared so views from the destroyed hierarchy are not reused.
        clearViewCache();
    }

    @Override
    public LoadLiveData<ExploreMeditationPage> getDataSource() {
        return (LoadLiveData) this.cache.getValue();
    }

    /**
     * String resource id tagged onto every banner and album view this fragment creates.
     */
    public final int getAnalyzerKey() {
        return io.moreless.tide2.R.string.tracking_map_value_sleep_explore;
    }
}

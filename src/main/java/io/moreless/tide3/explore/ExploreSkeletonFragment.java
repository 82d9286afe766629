/*
 * Loads an explore page of sleep or nap content and shows it as a list of mixed item types in a
 * RecyclerView. The data source is a ResourceFlow whose supplier picks the nap or sleep endpoint
 * from the nap argument and runs the call synchronously. The loaded ExplorePage reaches
 * renderContent, which flattens it into an Items list in a fixed order and submits it to the
 * adapter. The adapter is built lazily on the first getAdapter call and registers a binder for
 * each item type in that list. View lookups are memoized until onDestroyView.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.api.ExploreApi;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.ExploreSectionBinder;
import app.explore.group.GenericItemBinder;
import app.home.fragment.BaseTitleFragment;
import app.net.call.ResponseHelper;
import app.resource.LoadLiveData;
import app.resource.ResourceFlow;
import app.util.GridMetrics;
import ad.banner.ADBanner;
import ad.banner.MultiTypeBuilder;
import ad.banner.RecommendItem;
import io.moreless.tide2.R;
import io.moreless.tide2.albums.Banners;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.content.Banner;
import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.content.Group2;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.view.ColorUtils;
import io.moreless.tide3.explore.view.DailyCardView;
import io.moreless.tide3.explore.view.ExploreRecommendView;
import io.moreless.tide3.explore.view.ExploreSpacingDecoration;
import io.moreless.tide3.explore.view.MeditationBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.GlobalScope;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapterKt;

public class ExploreSkeletonFragment extends BaseTitleFragment<ExplorePage> {
    /**
     * The returned resource id also becomes the analyzer key of the section binder and of every
     * custom view the adapter factory creates.
     */
    @Override
    public int getFromId() {
        Bundle bundle = getArguments();
        // The nap flag is read, but both modes report the same tracking key.
        if (bundle != null) {
            BundleArgsKt.getNap(bundle);
        }
        return R.string.tracking_map_value_sleeping_explore;
    }

    /**
     * Sets the title text and the close icon after super; findCachedView needs the view to exist
     * already, or these casts receive null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatTextView)findCachedView(io.moreless.tide2.R.id.tv_title)).setText(getString(R.string.module_sleeping_content_label));
        ((ImageView)findCachedView(io.moreless.tide2.R.id.iv_left_first)).setImageResource(R.drawable.ic_action_toolbar_close);
    }

    /**
     * The same layout is returned as the loading layout.
     */
    private final int layoutId = R.layout.fragment_explore_skeleton_v2;

    @Override
    public int getLoadingLayout() {
        return layoutId;
    }

    /**
     * Uses GlobalScope, so loading is not tied to this fragment's lifecycle. The mask 8 makes the
     * fourth argument take its declared default, while the second is passed as null explicitly.
     */
    private final ResourceFlow<ExplorePage> dataLoader = new ResourceFlow<>(GlobalScope.INSTANCE, null, ExplorePage.class, null, new SleepDataSupplier(), 8, null);

    @Override
    public LoadLiveData<ExplorePage> getDataSource() {
        return dataLoader;
    }

    @Override
    public void initViews() {
        Context context = getContext();
        // Without a context the fragment is detached and no list setup happens.
        if (context != null) {
            // Tablets get two vertical staggered columns; phones get a single vertical list.
            if (GridMetrics.INSTANCE.isTablet()) {
                ((RecyclerView)findCachedView(io.moreless.tide2.R.id.recyclerView)).setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            } else {
                ((RecyclerView)findCachedView(io.moreless.tide2.R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(context));
            }

            ((RecyclerView)findCachedView(io.moreless.tide2.R.id.recyclerView)).addItemDecoration(new ExploreSpacingDecoration());
            ((RecyclerView)findCachedView(io.moreless.tide2.R.id.recyclerView)).setAdapter(getAdapter());
            ((RecyclerView)findCachedView(io.moreless.tide2.R.id.recyclerView)).setItemAnimator(null);
        }
    }

    /**
     * Paints the status-bar spacer and the toolbar with the same dark color at the given alpha, so
     * the two read as one bar while the title fades.
     */
    @Override
    public void setTitleAlpha(float alpha) {
        super.setTitleAlpha(alpha);

        int tintColor = ContextUtils.getColorCompat(getSafeContext(), R.color.tide_dark_setting_color);
        ((WindowInsetsSpace)findCachedView(io.moreless.tide2.R.id.wis_title)).setBackgroundColor(ColorUtils.withAlpha(tintColor, alpha));
        ((LinearLayout)findCachedView(io.moreless.tide2.R.id.ll_toolbar)).setBackgroundColor(ColorUtils.withAlpha(tintColor, alpha));
    }
    /**
     * Kotlin's lazy defaults to synchronized initialization, so ExploreAdapterFactory runs once,
     * on the first getAdapter call.
     */
    private final Lazy adapterLazy$delegate = LazyKt.lazy(new ExploreAdapterFactory());
    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter)adapterLazy$delegate.getValue();
    }

    /**
     * Builds rows in order: header, active banners, daily pic, valid groups merged with ad
     * banners, then recommendations. Example: banners [A active, B inactive], no daily, groups [g1
     * valid, g2 invalid] and recommendations [r1, r2] give ["header", Banners([A]),
     * buildList([g1], ads)..., ExploreConstants, r1, r2].
     */
    @Override
    public void renderContent(ExplorePage data) {
        final Items list = new Items();
        // The adapter's String binder maps this row to item_sleep_page_head.
        list.add("header");

        List<Banner> banners = data.getBanners();
        List<Banner> activeBanners = new ArrayList<>();
        for (Object element : banners) {
            if (((Banner)element).isActive()) {
                activeBanners.add((Banner) element);
            }
        }
        // When no banner is active there is no banner row at all, rather than an empty one.
        if (!activeBanners.isEmpty()) {
            list.add(new Banners(activeBanners, true));
        }

        DailyPic daily = data.getDaily();
        if (daily != null) {
            list.add(daily);
        }

        List<Group2> groups = data.getGroups();
        List<Object> validGroups = new ArrayList<>();
        for (Object element : groups) {
            if (((Group2)element).isValid()) {
                validGroups.add(element);
            }
        }
        // Invalid groups are dropped before MultiTypeBuilder merges the rest with the page's ad
        // banners.
        list.addAll(MultiTypeBuilder.buildList(validGroups, data.getAdBanners()));

        List<RecommendItem> recommendList = data.getRecommendList();
        // A null list adds neither the title nor any items; an empty non-null list still adds the
        // title row.
        if (recommendList != null) {
            // An ExploreConstants instance acts as the title row and binds to
            // item_explore_recommend_title.
            list.add(new ExploreConstants());
            list.addAll(recommendList);
        }

        getAdapter().submitItems(list, true);
    }

    /**
     * Maps view id to View; stays null until the first lookup.
     */
    private HashMap viewCache78;
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache78;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache78 == null) {
            this.viewCache78 = new HashMap();
        }

        View view = (View)this.viewCache78.get(id);
        if(view == null) {
            View root = this.getView();
            // Without a root view nothing is cached and null is returned.
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache78.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after super so a recreated view repopulates the map.
        this.clearViewCache();
    }

    /**
     * Supplies the adapter to the lazy delegate and binds each type that renderContent emits:
     * String, ToggleItem, ExploreConstants, Group2, ADBanner, DailyPic and RecommendItem. Each
     * custom view and the section binder receive getFromId as their analyzer key.
     */
    final class ExploreAdapterFactory extends Lambda<ExploreGroupAdapter> implements Function0<ExploreGroupAdapter> {
        @Override
        public final ExploreGroupAdapter invoke() {
            final ExploreGroupAdapter adapter = new ExploreGroupAdapter();

            ExploreRegistryKt.registerBinder$default(adapter, Reflection.getOrCreateKotlinClass(String.class), R.layout.item_sleep_page_head, null, 4, null);
            ExploreRegistryKt.registerBinder$default(adapter, Reflection.getOrCreateKotlinClass(ToggleItem.class), R.layout.footer_explore, null, 4, null);
            ExploreRegistryKt.registerBinder$default(adapter, Reflection.getOrCreateKotlinClass(ExploreConstants.class), R.layout.item_explore_recommend_title, null, 4, null);

            final ExploreSectionBinder exploreSectionBinder = new ExploreSectionBinder();
            exploreSectionBinder.setAnalyzerKey(getFromId());
            Unit unit = Unit.INSTANCE;
            adapter.register(Group2.class, exploreSectionBinder);

            // Builds the ADBanner binder at index 0, a MeditationBannerView with its default
            // layout.
            final class ExploreDefaultCardFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup, MeditationBannerView> {
                @Override
                public final MeditationBannerView invoke(ViewGroup parent) {
                    MeditationBannerView view = new MeditationBannerView(parent.getContext());
                    view.setAnalyzerKey(getFromId());
                    return view;
                }

                ExploreDefaultCardFactory() {
                    super(1);
                }
            }

            // Builds the binder at index 1. ExploreSpanSizeLookup returns 1 when isFullStyle is
            // false, so those banners use item_meditation_banner, and full-style banners use index
            // 0.
            final class MeditationBannerFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup,MeditationBannerView> {
                @Override
                public final MeditationBannerView invoke(ViewGroup it) {
                    MeditationBannerView view = new MeditationBannerView(it.getContext(), R.layout.item_meditation_banner);
                    view.setAnalyzerKey(getFromId());
                    return view;
                }

                MeditationBannerFactory() {
                    super(1);
                }
            }

            (adapter.register(ADBanner.class)).to(new GenericItemBinder<>(false, new ExploreDefaultCardFactory(),1, null), new GenericItemBinder<>(false,new MeditationBannerFactory(), 1, null)).withLinker(ExploreSpanSizeLookup.INSTANCE);

            final class DailyPicViewFactory extends Lambda<DailyCardView> implements Function1<ViewGroup, DailyCardView> {
                @Override
                public final DailyCardView invoke(ViewGroup it) {
                    DailyCardView card = new DailyCardView(it.getContext());
                    card.setAnalyzerKey(getFromId());
                    return card;
                }

                DailyPicViewFactory() {
                    super(1);
                }
            }

            // DailyPic rows render as DailyCardView.
            MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(DailyPic.class), new GenericItemBinder(false, new DailyPicViewFactory(), 1, null));

            final class RecommendTitleViewFactory extends Lambda<ExploreRecommendView> implements Function1<ViewGroup, ExploreRecommendView> {
                @Override
                public final ExploreRecommendView invoke(ViewGroup parent) {
                    ExploreRecommendView recommendView = new ExploreRecommendView(parent.getContext());
                    recommendView.setAnalyzerKey(getFromId());
                    return recommendView;
                }

                RecommendTitleViewFactory() {
                    super(1);
                }
            }

            // The first flag is true only on phones for recommendation items; every other
            // GenericItemBinder here passes false.
            MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(RecommendItem.class), new GenericItemBinder(!GridMetrics.INSTANCE.isTablet(), new RecommendTitleViewFactory()));
            return adapter;
        }

        ExploreAdapterFactory() {
            // Arity 0 matches Function0.
            super(0);
        }
    }

    /**
     * Runs the network call synchronously through ResponseHelper, so it must be invoked off the main
     * thread.
     */
    final class SleepDataSupplier extends Lambda<ExplorePage> implements Function0<ExplorePage> {
        @Override
        public final ExplorePage invoke() {
            TideServices services = (TideServices) TideServices.Companion.getInstance();
            Class apiClass = ExploreApi.class;
            ExploreApi api = (ExploreApi)services.createApi(apiClass);

            Bundle bundle = getArguments();
            // With no arguments the nap flag counts as false and the sleep page is requested.
            boolean isNap = bundle != null ? BundleArgsKt.getNap(bundle) : false;

            if (isNap) {
                // The trailing null and 1 let the API's omitted parameter take its default, and
                // ResponseHelper.execute blocks until the response returns.
                return (ExplorePage) ResponseHelper.execute(ExploreApi.DefaultImpls.getNapTopicPage$default(api, null, 1, null));
            } else {
                return (ExplorePage) ResponseHelper.execute(ExploreApi.DefaultImpls.getSleepTopicPage$default(api, null, 1, null));
            }
        }

        SleepDataSupplier() {
            super(0);
        }
    }
}

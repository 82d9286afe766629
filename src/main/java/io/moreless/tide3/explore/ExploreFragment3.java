/*
 * Shows the sleep-story explore page as one vertical list. A ResourceFlow loads the page through
 * SleepStoryLoader, and renderContent turns the result into adapter items. The flow is built on
 * first use and is keyed with the tab key from the fragment arguments. For a logged-in user, the
 * loader also fetches favourites and copies their ids onto the local user. createAdapter maps each
 * item class to a view binder, and ExploreSpanSizeSelector splits ad banners between two binders.
 * The adapter is also created on first use, and onActivityCreated wires the RecyclerView.
 * Looked-up views are cached by id until the view is destroyed.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prefs.delegate.StringCacheKey;
import app.home.fragment.BaseLoadFragment;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.GenericItemBinder;
import app.explore.group.GenericRowBinder;
import app.resource.LoadLiveData;
import app.resource.ResourceFlow;
import app.api.ExploreApi;
import ad.banner.ADBanner;
import ad.banner.ExploreMeditationPage;
import app.net.call.ResponseHelper;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide2.api.FavouriteApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.content.ItemGrouper;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.albums.MiniAlbums;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreAlbumsBinder;
import io.moreless.tide3.explore.adapters.ExploreFootBinder;
import io.moreless.tide3.explore.view.ColorUtils;
import io.moreless.tide3.explore.view.ExploreItemDecoration;
import io.moreless.tide3.explore.view.HotTopicView;
import io.moreless.tide3.explore.view.MeditationBannerView;
import io.moreless.tide3.explore.view.MeditationSuggestionView;
import io.moreless.tide3.explore.view.SleepStoryView;
import io.moreless.tide3.glide.QiniuImageUrl;
import io.moreless.tide3.sleepstory.MyFavouriteSleepStoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Reflection;

/**
 * ExploreMeditationPage is the type that getDataSource yields and renderContent receives.
 */
public final class ExploreFragment3 extends BaseLoadFragment<ExploreMeditationPage> {

    /**
     * Skeleton layout that getLoadingLayout returns as this fragment's loading layout.
     */
    private final int layoutRes3 = io.moreless.tide2.R.layout.fragment_explore_grid_skeleton;
    /**
     * Lazy ResourceFlow returned by getDataSource. It is not built until first accessed, so the
     * tab key in the arguments is read at that point rather than at construction.
     */
    private final Lazy sleepStoryViewModel$delegate;
    /**
     * Lazy adapter from createAdapter, so onActivityCreated and renderContent work on the same
     * instance.
     */
    private final Lazy adapter$delegate;
    /**
     * Id-to-view map for findCachedView. It is created on the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public LoadLiveData<ExploreMeditationPage> getDataSource() {
        // The first call runs DataSourceFactory. The cast requires the ResourceFlow it builds to
        // be a LoadLiveData of the page type.
        return (LoadLiveData<ExploreMeditationPage>) this.sleepStoryViewModel$delegate.getValue();
    }

    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter) this.adapter$delegate.getValue();
    }

    /**
     * Returns a string resource id, not text. It is passed as the analyzer key to the banner, hot
     * topic and sleep story views that the adapter creates.
     */
    public final int getTrackingValue() {
        return io.moreless.tide2.R.string.tracking_map_value_sleepstory_explore;
    }

    @Override
    public void onActivityCreated(Bundle restoreInstanceState) {
        // Each RecyclerView lookup below goes through findCachedView, so after the first call the
        // view comes from the cache. A null root view would make these calls throw. Setting the
        // item animator to null turns off RecyclerView's default item animations.
        super.onActivityCreated(restoreInstanceState);
        ((RecyclerView) findCachedView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findCachedView(R.id.recyclerView)).addItemDecoration(new ExploreItemDecoration());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setAdapter(getAdapter());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setItemAnimator(null);
        // Logs the inner-tab page-show event with the tab key (null when there are no arguments)
        // and the sleep-story explore type value.
        AnalyticsTracker.defaultTracker.getTracker().onEvent(getString(io.moreless.tide2.R.string.tracking_on_explore_inner_tab_page_show),
                kotlin.collections.MapsKt.mapOf(TuplesKt.to(getString(io.moreless.tide2.R.string.tracking_map_key_tab), readTabKey()),
                        TuplesKt.to(getString(io.moreless.tide2.R.string.tracking_map_key_type),
                                getString(io.moreless.tide2.R.string.tracking_map_value_sleepstory_explore))));
    }

    /**
     * Reads the tab key stored with setRequestTag. With no arguments Bundle the result is null,
     * and DataSourceFactory then concatenates the text "null" into the cache key.
     */
    private final String readTabKey() {
        Bundle arguments = getArguments();
        return arguments != null ? BundleArgsKt.getRequestTag(arguments) : null;
    }

    /**
     * Builds the multi-type adapter by binding each item class to a binder. The registered classes
     * are ADBanner, ExploreDataHolder, SleepStoryAlbum, ItemBatch, MiniAlbums, ToggleItem and
     * ItemList, and items of any other class have no binder.
     */
    public final ExploreGroupAdapter createAdapter() {
        ExploreGroupAdapter ga = new ExploreGroupAdapter();
        // Creates the plain MeditationBannerView for full-style banners, tagged with the tracking
        // key.
        final class BannerViewFactory extends Lambda<MeditationBannerView>
                implements Function1<ViewGroup, MeditationBannerView> {
            @Override
            public final MeditationBannerView invoke(ViewGroup group) {
                MeditationBannerView bannerView = new MeditationBannerView(group.getContext());
                bannerView.setAnalyzerKey(ExploreFragment3.this.getTrackingValue());
                return bannerView;
            }

            BannerViewFactory() {
                super(1);
            }
        }
        // Same as BannerViewFactory, but inflates item_meditation_banner; it is used for banners
        // that are not full style.
        final class LayoutBannerViewFactory extends Lambda<MeditationBannerView>
                implements Function1<ViewGroup, MeditationBannerView> {
            @Override
            public final MeditationBannerView invoke(ViewGroup group) {
                MeditationBannerView bannerView = new MeditationBannerView(group.getContext(),
                        io.moreless.tide2.R.layout.item_meditation_banner);
                bannerView.setAnalyzerKey(ExploreFragment3.this.getTrackingValue());
                return bannerView;
            }

            LayoutBannerViewFactory() {
                super(1);
            }
        }
        // The order of the two binders matters because ExploreSpanSizeSelector returns an index
        // into this pair. Index 0 picks BannerViewFactory and index 1 picks
        // LayoutBannerViewFactory, so swapping the arguments would swap the banner styles.
        ga.register(ADBanner.class)
                .to(new GenericItemBinder<>(false, new BannerViewFactory(), 1, null),
                        new GenericItemBinder<>(false, new LayoutBannerViewFactory(), 1, null))
                .withLinker(ExploreSpanSizeSelector.INSTANCE);
        // ExploreDataHolder items render as a MeditationSuggestionView from the shared singleton
        // factory.
        me.drakeet.multitype.MultiTypeAdapterKt.register(ga, Reflection.getOrCreateKotlinClass(ExploreDataHolder.class),
                new GenericItemBinder<>(false, ExploreHeaderViewFactory.INSTANCE, 1, null));
        // SleepStoryAlbum items render as a HotTopicView carrying the tracking key.
        final class HotTopicViewFactory extends Lambda<HotTopicView>
                implements Function1<ViewGroup, HotTopicView> {
            @Override
            public final HotTopicView invoke(ViewGroup group) {
                HotTopicView topicView = new HotTopicView(group.getContext());
                topicView.setAnalyzerKey(ExploreFragment3.this.getTrackingValue());
                return topicView;
            }

            HotTopicViewFactory() {
                super(1);
            }
        }
        me.drakeet.multitype.MultiTypeAdapterKt.register(ga, Reflection.getOrCreateKotlinClass(SleepStoryAlbum.class),
                new GenericItemBinder<>(false, new HotTopicViewFactory(), 1, null));
        // Creates one SleepStoryView per call for the row binder below, with width grid count set
        // to -1 and the tracking key applied.
        final class SleepStoryViewFactory extends Lambda<AnalyzerContainerLayout<SleepStoryAlbum>>
                implements Function1<Context, AnalyzerContainerLayout<SleepStoryAlbum>> {
            @Override
            public final AnalyzerContainerLayout<SleepStoryAlbum> invoke(Context context) {
                SleepStoryView storyView = new SleepStoryView(context);
                storyView.setWidthGridCount(-1);
                storyView.setAnalyzerKey(ExploreFragment3.this.getTrackingValue());
                return storyView;
            }

            SleepStoryViewFactory() {
                super(1);
            }
        }
        // ItemBatch items render as a row inflated from layout_row and filled with views from
        // SleepStoryViewFactory.
        GenericRowBinder rowBinder = new GenericRowBinder<>(false, io.moreless.tide2.R.layout.layout_row, new SleepStoryViewFactory());
        ga.register(ItemBatch.class, rowBinder);
        // MiniAlbums and ToggleItem use dedicated binders; ToggleItem is the footer that
        // renderContent appends.
        me.drakeet.multitype.MultiTypeAdapterKt.register(ga, Reflection.getOrCreateKotlinClass(MiniAlbums.class), new ExploreAlbumsBinder());
        me.drakeet.multitype.MultiTypeAdapterKt.register(ga, Reflection.getOrCreateKotlinClass(ToggleItem.class), new ExploreFootBinder());
        // Binds the favourites card, inflated from item_my_mix_scene, for an ItemList. Clicking
        // anywhere on the card opens MyFavouriteSleepStoryActivity.
        final class FavouriteSleepStoriesBinder extends Lambda implements Function2 {
            public final void invoke(ItemList item, View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MyFavouriteSleepStoryActivity.LAUNCHER.launch(ExploreFragment3.this.requireContext());
                    }
                });
                int tvContent = R.id.tv_content;
                ((TextView) view.findViewById(tvContent))
                        .setTextColor(ExploreFragment3.this.requireContext().getColor(io.moreless.tide2.R.color.solid_light_g2));
                ((TextView) view.findViewById(R.id.tv_title))
                        .setText(ExploreFragment3.this.getString(io.moreless.tide2.R.string.explore_item_my_sleepstory_title));
                ((TextView) view.findViewById(tvContent))
                        .setText(ExploreFragment3.this.getString(io.moreless.tide2.R.string.explore_item_my_sleepstory_content));
                LinearLayout avatarList = (LinearLayout) view.findViewById(R.id.ll_list);
                // At most the first three favourites are shown in the avatar stack
                List<SleepStoryAlbum> favourites = item.getItems()
                        .subList(0, kotlin.ranges.RangesKt.coerceAtMost(3, item.getItems().size()));
                // Pre-sizes the URL list to favourites.size(), which is at most 3 here.
                ArrayList imageUrls = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(favourites, 10));
                for (SleepStoryAlbum album : favourites) {
                    // One image URL per shown album, in favourite order, for the avatar stack.
                    imageUrls.add(new QiniuImageUrl(album.getImage(), false, 2, null));
                }
                ViewUtilsKt.showAvatarStack(avatarList, imageUrls);
                // The cover uses a fixed drawable aligned to the end by FIT_END, and is tinted
                // below only when there is a first favourite.
                int coverId = R.id.iv_my_mix_scene_cover;
                ((ImageView) view.findViewById(coverId)).setScaleType(ImageView.ScaleType.FIT_END);
                ((ImageView) view.findViewById(coverId)).setImageResource(io.moreless.tide2.R.drawable.bg_my_favourite_sleep_story);
                // Colours come from the first favourite only. With no favourites the card keeps
                // its layout colours, although renderContent only adds an ItemList when the list
                // is non-empty.
                SleepStoryAlbum sleepStoryAlbum = kotlin.collections.CollectionsKt.firstOrNull(favourites);
                if (sleepStoryAlbum != null) {
                    ((ImageView) view.findViewById(coverId)).setColorFilter(sleepStoryAlbum.getPrimaryColor());
                    ((CardView) view.findViewById(R.id.card_view))
                            .setCardBackgroundColor(ColorUtils.withAlpha(sleepStoryAlbum.getPrimaryColor(), 0.08F));
                    // A fresh drawable is fetched on each bind. The 0.5 dp stroke, coloured from
                    // the primary colour at 0.12, is applied only when the drawable is a
                    // GradientDrawable; otherwise it is shown unchanged.
                    Drawable bg = ExploreFragment3.this.requireContext().getDrawable(io.moreless.tide2.R.drawable.bg_favourite_item);
                    if (bg instanceof GradientDrawable) {
                        ((GradientDrawable) bg).setStroke(DimensionKt.dpToPxRounded(ExploreFragment3.this.requireContext(), 0.5F),
                                ColorUtils.withAlpha(sleepStoryAlbum.getPrimaryColor(), 0.12F));
                    }
                    ((ImageView) view.findViewById(R.id.iv_background)).setImageDrawable(bg);
                }
            }

            @Override
            public Object invoke(Object item, Object view) {
                invoke((ItemList) item, (View) view);
                return Unit.INSTANCE;
            }

            FavouriteSleepStoriesBinder() {
                super(2);
            }
        }
        // ItemList items inflate item_my_mix_scene and are filled in by
        // FavouriteSleepStoriesBinder.
        ExploreRegistryKt.registerBinder(ga, Reflection.getOrCreateKotlinClass(ItemList.class), io.moreless.tide2.R.layout.item_my_mix_scene,
                new FavouriteSleepStoriesBinder());
        return ga;
    }

    @Override
    public void renderContent(ExploreMeditationPage data) {
        // Keeps only albums whose getHasValidContent is true, while a null list stays null for
        // ItemGrouper. For example, 5 albums with 2 invalid leaves 3.
        Iterable allSleepStories = data.getSleepStories();
        ArrayList validSleepStories;
        if (allSleepStories != null) {
            validSleepStories = new ArrayList<>();
            for (Object element : allSleepStories) {
                if (((SleepStoryAlbum) element).getHasValidContent()) {
                    validSleepStories.add(element);
                }
            }
        } else {
            validSleepStories = null;
        }

        // The returned list must accept add, because the favourites card is inserted at index 0
        // and the footer is appended.
        List items = ItemGrouper.buildItemList(validSleepStories, data.getAdBanners());
        List<SleepStoryAlbum> sleepStories = data.getFavoriteSleepStories();
        // For example, with 2 favourites and grouped items [A, B], the list becomes [ItemList, A,
        // B, ToggleItem]. With null or empty favourites it becomes [A, B, ToggleItem].
        if (sleepStories != null && !sleepStories.isEmpty()) {
            items.add(0, new ItemList(sleepStories));
        }

        items.add(new ToggleItem(false, 1, null));
        this.getAdapter().submitItems(items, true);
    }

    @Override
    public int getLoadingLayout() {
        return this.layoutRes3;
    }

    @Override
    public void clearViewCache() {
        // The map stays allocated and is only emptied; a null map means no lookup has happened
        // yet.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Creating the map lazily lets clearViewCache run safely before any lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A miss, including an id cached with a null value, falls through to findViewById. When
        // there is no root view the method returns null and caches nothing.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // Stores the result even if it is null, but a stored null still counts as a miss on
            // the next call.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing after super drops references to the destroyed view hierarchy. A recreated view
        // is then looked up afresh instead of being served stale views.
        super.onDestroyView();
        clearViewCache();
    }

    public ExploreFragment3() {
        super(0, 1, null);
        // Builds a ResourceFlow in GlobalScope with a StringCacheKey of "tide.cachesleepstory"
        // plus the tab key, and uses SleepStoryLoader to fetch the page. For example, a tab key of
        // "sleep" gives "tide.cachesleepstorysleep".
        final class DataSourceFactory extends Lambda<ResourceFlow<ExploreMeditationPage>>
                implements Function0<ResourceFlow<ExploreMeditationPage>> {
            @Override
            public final ResourceFlow<ExploreMeditationPage> invoke() {
                return new ResourceFlow<>(kotlinx.coroutines.GlobalScope.INSTANCE,
                        new StringCacheKey("tide.cachesleepstory" + ExploreFragment3.tabKeyOf(ExploreFragment3.this), "", null, 4, null),
                        ExploreMeditationPage.class, null, SleepStoryLoader.INSTANCE, 8, null);
            }

            DataSourceFactory() {
                super(0);
            }
        }
        // Neither lazy value runs until its first getValue, so the arguments set by the caller are
        // already in place when the tab key is read.
        this.sleepStoryViewModel$delegate = LazyKt.lazy(new DataSourceFactory());
        final class AdapterFactory extends Lambda<ExploreGroupAdapter>
                implements Function0<ExploreGroupAdapter> {
            @Override
            public final ExploreGroupAdapter invoke() {
                return ExploreFragment3.this.createAdapter();
            }

            AdapterFactory() {
                super(0);
            }
        }
        this.adapter$delegate = LazyKt.lazy(new AdapterFactory());
    }

    /**
     * Static accessor that DataSourceFactory uses to read the tab key of the given fragment.
     */
    public static final String tabKeyOf(ExploreFragment3 fragment) {
        return fragment.readTabKey();
    }

    /**
     * Chooses which of the two ADBanner binders handles each banner, based only on isFullStyle.
     */
    static final class ExploreSpanSizeSelector<T> implements me.drakeet.multitype.Linker<ADBanner> {
        public static final ExploreSpanSizeSelector INSTANCE = new ExploreSpanSizeSelector<>();

        // Binder index: 0 for full-style banners, 1 for the others
        @Override
        public final int index(int position, ADBanner adBanner) {
            return adBanner.isFullStyle() ^ true ? 1 : 0;
        }
    }

    /**
     * Stateless singleton factory for ExploreDataHolder views. Unlike the local factories, it
     * reads no fragment state such as getTrackingValue.
     */
    static final class ExploreHeaderViewFactory extends Lambda<MeditationSuggestionView>
            implements Function1<ViewGroup, MeditationSuggestionView> {
        public static final ExploreHeaderViewFactory INSTANCE = new ExploreHeaderViewFactory();

        ExploreHeaderViewFactory() {
            super(1);
        }

        @Override
        public final MeditationSuggestionView invoke(ViewGroup group) {
            return new MeditationSuggestionView(group.getContext());
        }
    }

    /**
     * Loads the page synchronously through ResponseHelper.execute. For a logged-in user it then
     * fetches favourites, copies their ids onto the local user and attaches the albums to the
     * page.
     */
    static final class SleepStoryLoader extends Lambda<ExploreMeditationPage>
            implements Function0<ExploreMeditationPage> {
        public static final SleepStoryLoader INSTANCE = new SleepStoryLoader();

        @Override
        public final ExploreMeditationPage invoke() {
            ApplicationHolder services = TideServices.Companion;
            ExploreMeditationPage sleepStory = (ExploreMeditationPage) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreSleepPage$default(
                    ((TideServices) services.getInstance()).createApi(ExploreApi.class), null, null, 3, null));
            ApplicationHolder userManager = TideUserManager.Companion;
            // Logged-out users trigger no favourites request, and setFavoriteSleepStories is not
            // called for them.
            if (((TideUserManager) userManager.getInstance()).isLoggedIn()) {
                List favouriteSleepStories = ResponseHelper.execute(((TideServices) services.getInstance())
                        .createApi(FavouriteApi.class).getFavouriteSleepStories());
                User localUser = ((TideUserManager) userManager.getInstance()).getUser();
                // When there is no local User, the favourites are still attached to the page; only
                // the id copy is skipped.
                if (localUser != null) {
                    // Ids keep the favourites' order; for example, albums with ids a and b give
                    // [a, b].
                    ArrayList<String> favouriteIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(favouriteSleepStories, 10));
                    Iterator iterator = favouriteSleepStories.iterator();
                    while (iterator.hasNext()) {
                        favouriteIds.add(((SleepStoryAlbum) iterator.next()).getId());
                    }
                    localUser.setFavouriteSleepStories(favouriteIds);
                }

                sleepStory.setFavoriteSleepStories(favouriteSleepStories);
            }

            return sleepStory;
        }

        SleepStoryLoader() {
            super(0);
        }
    }
}

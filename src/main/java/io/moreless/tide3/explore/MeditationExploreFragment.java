/*
 * Shows one tab of the meditation explore page. A lazily built ResourceFlow fetches and caches the
 * page under a key derived from the tab tag. On the "all" tab, a logged-in user's favourites are
 * fetched as well. renderContent flattens the page into an ordered list of row objects. The
 * adapter built by createAdapter maps each row object's class to a view binder. The tags in the
 * page are also pushed to a parent ExploreTabFragment as its tabs.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.api.FavouriteApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.ItemGrouper;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.albums.MiniAlbums;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreAlbumsBinder;
import io.moreless.tide3.explore.adapters.ExploreFootBinder;
import io.moreless.tide3.explore.view.ColorUtils;
import io.moreless.tide3.explore.view.ExploreItemDecoration;
import io.moreless.tide3.explore.view.MeditationBannerView;
import io.moreless.tide3.explore.view.MeditationHotTopicView;
import io.moreless.tide3.explore.view.NormalAlbumView;
import io.moreless.tide3.glide.QiniuImageUrl;
import io.moreless.tide3.meditation.MyFavouriteMeditationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.api.ExploreApi;
import ad.banner.ADBanner;
import ad.banner.ExploreMeditationPage;
import app.net.call.ResponseHelper;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.GenericItemBinder;
import app.explore.group.GenericRowBinder;
import app.home.fragment.BaseLoadFragment;
import app.home.fragment.ExploreTabFragment;
import app.resource.LoadLiveData;
import app.resource.ResourceFlow;
import kotlinx.coroutines.GlobalScope;
import prefs.delegate.StringCacheKey;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class MeditationExploreFragment extends BaseLoadFragment<ExploreMeditationPage> {
    /**
     * Maps view id to the View found for it. It is created on first use in findCachedView and
     * emptied when the view is destroyed.
     */
    private HashMap viewCache;
    /**
     * Skeleton layout returned by getLoadingLayout while the page loads.
     */
    private final int layoutRes;
    /**
     * Built on first access through getDataSource, so the tab tag is read from the arguments only
     * then and not during construction.
     */
    private final Lazy viewModelLazy;
    /**
     * Created once on the first getAdapter call, so onActivityCreated and renderContent work on
     * the same adapter instance.
     */
    private final Lazy adapterLazy;

    public MeditationExploreFragment() {
        super(0, 1, null);
        layoutRes = R.layout.fragment_meditation_explore_skeleton;
        viewModelLazy = LazyKt.lazy(new Function0<ResourceFlow<ExploreMeditationPage>>() {
            @Override
            public final ResourceFlow<ExploreMeditationPage> invoke() {
                // The cache key embeds the tab tag, so each tab keeps its own cached page. For
                // example, tab "all" gives "tide.cachemeditationall". With no arguments the tag is
                // null, and Java string concatenation yields "tide.cachemeditationnull".
                return new ResourceFlow<>(
                        GlobalScope.INSTANCE,
                        new StringCacheKey("tide.cachemeditation" + readTabFromArguments(), "", null, 4, null),
                        ExploreMeditationPage.class,
                        null,
                        new Function0<ExploreMeditationPage>() {
                            @Override
                            public final ExploreMeditationPage invoke() {
                                // For the "all" tab the request passes null instead of the tag.
                                // Any other tag, including null, is passed unchanged.
                                final ExploreMeditationPage albums = (ExploreMeditationPage) ResponseHelper.execute(
                                        ExploreApi.DefaultImpls.getExploreMeditationPage$default(
                                                ((TideServices) TideServices.Companion.getInstance()).createApi(ExploreApi.class),
                                                null,
                                                Intrinsics.areEqual(MeditationExploreFragment.this.readTabFromArguments(), "all") ? null : readTabFromArguments(),
                                                1,
                                                null
                                        ));
                                // On the "all" tab a logged-in user's favourites are fetched as well
                                if (Intrinsics.areEqual(MeditationExploreFragment.this.readTabFromArguments(), "all") && ((TideUserManager) TideUserManager.Companion.getInstance()).isLoggedIn()) {
                                    // The favourite meditations are fetched as album objects;
                                    // their ids are copied onto the user below.
                                    List his = ResponseHelper.execute(
                                            ((TideServices) TideServices.Companion.getInstance()).createApi(FavouriteApi.class).getFavouriteMeditations()
                                    );
                                    User user = ((TideUserManager) TideUserManager.Companion.getInstance()).getUser();
                                    // With no user object the ids are not stored, but the
                                    // favourite albums are still attached to the page.
                                    if (user != null) {
                                        // Presized to the favourites count; the 10 is only a
                                        // fallback when the size is not known.
                                        ArrayList<String> favoriteMeditations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(his, 10));
                                        final Iterator it = his.iterator();
                                        while (it.hasNext()) {
                                            favoriteMeditations.add(((Album) it.next()).getId());
                                        }
                                        user.setFavoriteMeditations(favoriteMeditations);
                                    }
                                    // renderContent turns a non-empty favourites list into the
                                    // ExploreBannerItems row at the top.
                                    albums.setFavoriteAlbums(his);
                                }
                                return albums;
                            }
                        },
                        8,
                        null);
            }
        });
        adapterLazy = LazyKt.lazy(new Function0<ExploreGroupAdapter>() {
            @Override
            public final ExploreGroupAdapter invoke() {
                return createAdapter();
            }
        });
    }

    public static final String access$readTabFromArguments(MeditationExploreFragment fragment) {
        return fragment.readTabFromArguments();
    }

    /**
     * Returns the request tag from the arguments, or null when the fragment has no arguments.
     */
    private final String readTabFromArguments() {
        final Bundle arguments = getArguments();
        return arguments != null ? BundleArgsKt.getRequestTag(arguments) : null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every findCachedView call here depends on the fragment's view existing, because
        // findCachedView returns null when getView() is null.
        int recyclerView = io.moreless.tide2.R.id.recyclerView;
        ((RecyclerView) findCachedView(recyclerView)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView) findCachedView(recyclerView)).addItemDecoration(new ExploreItemDecoration());
        ((RecyclerView) findCachedView(recyclerView)).setAdapter(this.getAdapter());
        ((RecyclerView) findCachedView(recyclerView)).setItemAnimator(null);

        // Logs a page-show event with the current tab tag and the meditation-explore type.
        AnalyticsTracker.defaultTracker.getTracker().onEvent(
                MeditationExploreFragment.this.getString(R.string.tracking_on_explore_inner_tab_page_show),
                MapsKt.mapOf(
                        TuplesKt.to(MeditationExploreFragment.this.getString(R.string.tracking_map_key_tab), MeditationExploreFragment.this.readTabFromArguments()),
                        TuplesKt.to(MeditationExploreFragment.this.getString(R.string.tracking_map_key_type), MeditationExploreFragment.this.getString(R.string.tracking_map_value_meditation_explore))));
    }

    @Override
    public int getLoadingLayout() {
        return this.layoutRes;
    }

    /**
     * Registers one binder per row class. The classes are banners, suggestion holders, single
     * albums, album batches, mini albums, the footer toggle and the favourites banner.
     */
    public final ExploreGroupAdapter createAdapter() {
        final ExploreGroupAdapter adapter = new ExploreGroupAdapter();
        // ADBanner is registered one-to-many. ExploreItemTypeSelector picks the first binder for
        // full-style banners and the second for all others.
        adapter
                .register(ADBanner.class)
                .to(
                        new GenericItemBinder<>(false, new Function1<ViewGroup, MeditationBannerView>() {
                            @Override
                            public final MeditationBannerView invoke(ViewGroup parent) {
                                MeditationBannerView bannerView = new MeditationBannerView(parent.getContext());
                                bannerView.setAnalyzerKey(MeditationExploreFragment.this.getAnalyzerKeyRes());
                                return bannerView;
                            }
                        }, 1, null),
                        new GenericItemBinder<>(false, new Function1<ViewGroup, MeditationBannerView>() {
                            @Override
                            public final MeditationBannerView invoke(ViewGroup parent) {
                                MeditationBannerView bannerView = new MeditationBannerView(parent.getContext(), R.layout.item_meditation_banner);
                                bannerView.setAnalyzerKey(MeditationExploreFragment.this.getAnalyzerKeyRes());
                                return bannerView;
                            }
                        }, 1, null)
                )
                .withLinker(ExploreItemTypeSelector.INSTANCE);

        // ExploreDataHolder rows are rendered by MeditationSuggestionView through
        // ExploreMixSceneFactory.
        me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(ExploreDataHolder.class), new GenericItemBinder<>(false, ExploreMixSceneFactory.INSTANCE, 1, null));

        // A lone Album row is rendered as a hot-topic view tagged with this page's analyzer key.
        me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(Album.class),
                new GenericItemBinder<>(false, new Function1<ViewGroup, MeditationHotTopicView>() {
                    @Override
                    public final MeditationHotTopicView invoke(ViewGroup parent) {
                        MeditationHotTopicView hotTopicView = new MeditationHotTopicView(parent.getContext());
                        hotTopicView.setAnalyzerKey(MeditationExploreFragment.this.getAnalyzerKeyRes());
                        return hotTopicView;
                    }
                }, 1, null));
        // Album batches are laid out in layout_row, with one NormalAlbumView created per album by
        // the factory below.
        GenericRowBinder rowBinder = new GenericRowBinder<>(
                false, io.moreless.tide2.R.layout.layout_row, new Function1<Context, AnalyzerContainerLayout<Album>>() {
                    @Override
                    public final AnalyzerContainerLayout<Album> invoke(final Context context) {
                        final NormalAlbumView obj = new NormalAlbumView(context);
                        obj.setWidthGridCount(-1);
                        obj.setAnalyzerKey(MeditationExploreFragment.this.getAnalyzerKeyRes());
                        return obj;
                    }
                });
        // ItemBatch rows use the row binder built above.
        adapter.register(ItemBatch.class, rowBinder);
        me.drakeet.multitype.MultiTypeAdapterKt.register(adapter, Reflection.getOrCreateKotlinClass(MiniAlbums.class), new ExploreAlbumsBinder());
        adapter.register(ToggleItem.class, new ExploreFootBinder());
        // The favourites row inflates item_my_mix_scene. A click anywhere on it opens the
        // favourite meditations screen.
        ExploreRegistryKt.registerBinder(adapter, Reflection.getOrCreateKotlinClass(ExploreBannerItems.class), R.layout.item_my_mix_scene, new Function2<ExploreBannerItems, View, Unit>() {
            public final void bind(final ExploreBannerItems bannerItems, final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View it) {
                        MyFavouriteMeditationActivity.launcher.open(MeditationExploreFragment.this.requireContext());
                    }
                });
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_title)).setText(MeditationExploreFragment.this.getString(R.string.explore_item_my_meditation_title));
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_content)).setText(MeditationExploreFragment.this.getString(R.string.explore_item_my_meditation_content));
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_content)).setTextColor(MeditationExploreFragment.this.requireContext().getColor(R.color.solid_light_g2));
                final LinearLayout llList = (LinearLayout) view.findViewById(io.moreless.tide2.R.id.ll_list);
                // At most three albums are shown. For example, five favourites give subList(0, 3)
                // and two give subList(0, 2). An empty list gives an empty sublist, so the avatar
                // stack receives no URLs and the tinting below is skipped.
                final List<Album> list = bannerItems.getItems().subList(0, RangesKt.coerceAtMost(3, bannerItems.getItems().size()));
                final ArrayList imageUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (final Album album : list) {
                    // Each shown album's image is wrapped in a QiniuImageUrl for the avatar stack.
                    imageUrls.add(new QiniuImageUrl(album.getImage(), false, 2, null));
                }
                ViewUtilsKt.showAvatarStack(llList, imageUrls);
                ((ImageView) view.findViewById(io.moreless.tide2.R.id.iv_my_mix_scene_cover)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) view.findViewById(io.moreless.tide2.R.id.iv_my_mix_scene_cover)).setImageResource(R.drawable.bg_my_favourite_meditation);
                // The first shown album's primary colour styles the row. The cover is tinted with
                // it, the card background uses it at 8% alpha, and the background stroke uses it
                // at 12% alpha.
                final Album firstOrNull = (Album) CollectionsKt.firstOrNull(list);
                if (firstOrNull != null) {
                    ((ImageView) view.findViewById(io.moreless.tide2.R.id.iv_my_mix_scene_cover)).setColorFilter(firstOrNull.getPrimaryColor());
                    ((CardView) view.findViewById(io.moreless.tide2.R.id.card_view)).setCardBackgroundColor(ColorUtils.withAlpha(firstOrNull.getPrimaryColor(), 0.08f));
                    // The stroke can be set only on a GradientDrawable. Any other drawable is used
                    // as loaded.
                    final Drawable drawable = MeditationExploreFragment.this.requireContext().getDrawable(R.drawable.bg_favourite_item);
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setStroke(DimensionKt.dpToPxRounded(MeditationExploreFragment.this.requireContext(), 0.5f), ColorUtils.withAlpha(firstOrNull.getPrimaryColor(), 0.12f));
                    }
                    ((ImageView) view.findViewById(io.moreless.tide2.R.id.iv_background)).setImageDrawable(drawable);
                }
            }

            // Adapts bind to the Function2 shape the registry expects, which must return Unit.
            @Override
            public Unit invoke(final ExploreBannerItems bannerItems, final View view) {
                bind(bannerItems, view);
                return Unit.INSTANCE;
            }
        });
        return adapter;
    }

    /**
     * Builds rows in a fixed order: favourites banner, mini meditations, grouped albums and ad
     * banners, then the footer. It then submits them in a single call.
     */
    @Override
    public void renderContent(final ExploreMeditationPage response) {
        final List<Object> items = new ArrayList<>();
        List<Album> favoriteAlbums = response.getFavoriteAlbums();
        // A null or empty favourites list adds no banner. On tabs other than "all", or when logged
        // out, the favourites are not fetched, so they are left unset.
        if (favoriteAlbums != null && !favoriteAlbums.isEmpty()) {
            items.add(new ExploreBannerItems(favoriteAlbums));
        }
        List<Album> miniMeditations = response.getMiniMeditations();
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
        // ItemGrouper combines the page's albums and ad banners into the middle rows.
        items.addAll(ItemGrouper.buildItemList(response.getAlbums(), response.getAdBanners()));
        // The footer toggle is always the last row, even when every other section is empty.
        items.add(new ToggleItem(false, 1, null));
        this.getAdapter().submitItems(items, true);
        // The tab list always starts with the "all" item, followed by the sorted tags. It is
        // applied only when the parent fragment is an ExploreTabFragment. Null tags leave the
        // parent's tabs untouched.
        List<Scene.TagsV2> tags = response.getTags();
        if (tags != null) {
            final List<TabItem> mutableList = CollectionsKt.mutableListOf(TabItem.Companion.all());
            mutableList.addAll(TabItem.Companion.getSortList(tags));
            final Fragment parentFragment = MeditationExploreFragment.this.getParentFragment();
            final ExploreTabFragment exploreTabFragment = (ExploreTabFragment) ((parentFragment instanceof ExploreTabFragment) ? parentFragment : null);
            if (exploreTabFragment != null) {
                exploreTabFragment.setTabs(mutableList);
            }
        }
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Looks up each id once and reuses the result. If findViewById returns null, null is stored,
     * which reads the same as a missing entry, so the next call searches again.
     */
    @Override
    public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView;
        if ((cachedView = (View) this.viewCache.get(id)) == null) {
            final View view = this.getView();
            if (view == null) {
                return null;
            }
            cachedView = view.findViewById(id);
            this.viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops views from the old hierarchy being returned
        // once a new view is created.
        this.clearViewCache();
    }

    @Override
    public LoadLiveData<ExploreMeditationPage> getDataSource() {
        // The first call builds the ResourceFlow, which is returned here as the LoadLiveData the
        // base fragment loads from.
        return (LoadLiveData<ExploreMeditationPage>) this.viewModelLazy.getValue();
    }

    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter) this.adapterLazy.getValue();
    }

    /**
     * The same string resource is used as the analytics type and as the analyzer key given to the
     * banner, hot-topic and album views.
     */
    public final int getAnalyzerKeyRes() {
        return R.string.tracking_map_value_meditation_explore;
    }
}

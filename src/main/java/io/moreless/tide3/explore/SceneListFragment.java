/*
 * Shows one explore tab as a vertical list and keeps it in step with purchases, account changes
 * and scene downloads. A lazily built ResourceFlow, keyed by the request-tag scene type, loads the
 * page from the matching endpoint and passes it through SceneListPopulator. renderContent turns a
 * loaded page into adapter items and may replace the parent's tabs. The adapter is also built
 * lazily, with one binder per item class. EventBus registration in onActivityCreated2 is paired
 * with unregistering in onDestroyView2, and the three subscribers run on the main thread.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnelio.opengl.MixSceneView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.albums.ToggleItem;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.model.event.ConsumePayEvent;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide2.model.event.UserInfoUpdateEvent;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreFootBinder;
import io.moreless.tide3.explore.view.MeditationBannerView;
import io.moreless.tide3.explore.view.SceneItemDecoration;
import io.moreless.tide3.explore.view.SceneRectCardItem;
import io.moreless.tide3.scene.item.MyMixSceneItem;
import io.moreless.tide3.scene.item.StartMixSceneItem;
import io.moreless.tide3.scene.mix.MySceneMixActivity;
import io.moreless.tide3.scene.mix.SceneMixEditActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import kotlinx.coroutines.GlobalScope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.ExploreApi;
import ad.banner.ADBanner;
import ad.banner.ExploreScenePage;
import ad.banner.MultiTypeBuilder;
import app.net.call.ResponseHelper;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.GenericItemBinder;
import app.explore.group.GenericRowBinder;
import app.home.fragment.BaseLoadFragment;
import app.home.fragment.ExploreTabFragment;
import app.image.transform.ColorTransformation;
import app.resource.LoadLiveData;
import app.resource.ResourceFlow;

import prefs.delegate.StringCacheKey;

/**
 * Explore list for one scene type, taken from the "request tag" argument; loads ExploreScenePage
 * through a cached resource flow and renders it with a multi-type group adapter.
 */
public final class SceneListFragment extends BaseLoadFragment<ExploreScenePage> {
    /**
     * Skeleton layout handed to the base class through getLoadingLayout.
     */
    private final int layoutId = io.moreless.tide2.R.layout.fragment_explore_grid_skeleton;
    /**
     * Built on the first getDataSource call; its cache key embeds the scene type, so the arguments
     * must be set before that call or the key ends in null.
     */
    private final Lazy sceneCache = LazyKt.lazy(new DataSourceFactory());
    /**
     * Created on the first getAdapter call by AdapterFactory, and the same instance is returned
     * afterwards.
     */
    private final Lazy adapter = LazyKt.lazy(new AdapterFactory());
    /**
     * View lookups by resource id, filled by findCachedView and emptied in onDestroyView2 so no
     * view from a destroyed hierarchy is returned.
     */
    private HashMap viewCache;

    public SceneListFragment() {
        super(0, 1, null);
    }

    /**
     * Static bridges that let the inner factory and binder classes read the analyzer key and scene
     * type from the arguments.
     */
    public static final int access$getAnalyzerKey(SceneListFragment fragment) {
        return fragment.readAnalyzerKey();
    }

    public static final String access$getSceneType(SceneListFragment fragment) {
        return fragment.readSceneType();
    }

    /**
     * Without an arguments bundle the scene-list tracking value is used; with one, whatever key
     * the creator stored, such as the scene-explore value set by ExploreTabFragment2.
     */
    private final int readAnalyzerKey() {
        Bundle arguments = this.getArguments();
        return arguments != null ? BundleArgsKt.getCardAnalyzerKey(arguments)
                : io.moreless.tide2.R.string.tracking_map_value_scene_list;
    }

    /**
     * Null without arguments; otherwise the request tag, which selects the endpoint in
     * ExploreDataLoader, the mix and sleep branches in renderContent, and the cache key.
     */
    private final String readSceneType() {
        Bundle arguments = this.getArguments();
        return arguments != null ? BundleArgsKt.getRequestTag(arguments) : null;
    }

    /**
     * Sets up the list once the view exists; after the first lookup each findCachedView call hits
     * the cache. With the item animator removed, notifyItemChanged in updateDownloadedScene
     * rebinds a row without a change animation.
     */
    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);
        ((RecyclerView) this.findCachedView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this.requireContext()));
        ((RecyclerView) this.findCachedView(R.id.recyclerView)).addItemDecoration(new SceneItemDecoration());
        ((RecyclerView) this.findCachedView(R.id.recyclerView)).setAdapter(this.getAdapter());
        ((RecyclerView) this.findCachedView(R.id.recyclerView)).setItemAnimator(null);
        // Logs the page view with the scene type as the tab value and the scene-explore value as
        // the type.
        AnalyticsTracker.defaultTracker.getTracker().onEvent(this.getString(io.moreless.tide2.R.string.tracking_on_explore_inner_tab_page_show), MapsKt.mapOf(TuplesKt.to(this.getString(io.moreless.tide2.R.string.tracking_map_key_tab), this.readSceneType()), TuplesKt.to(this.getString(io.moreless.tide2.R.string.tracking_map_key_type), this.getString(io.moreless.tide2.R.string.tracking_map_value_scene_explore))));
        // Registers the main-thread subscribers below; onDestroyView2 undoes this, so registration
        // lasts for one view lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        // Stops event delivery once the view is torn down; a later onActivityCreated2 registers
        // again.
        EventBus.getDefault().unregister(this);
        this.clearViewCache();
    }

    @Override
    public int getLoadingLayout() {
        return this.layoutId;
    }

    /**
     * The first call builds the adapter and registers all its binders.
     */
    public final ExploreGroupAdapter getAdapter() {
        return (ExploreGroupAdapter) this.adapter.getValue();
    }

    /**
     * Builds the list in a fixed order: the mix entry for mix_scene, then grouped scene rows mixed
     * with ad banners, then a ToggleItem footer. If the page has no scenes, nothing is submitted
     * and the tabs are left alone.
     */
    @Override
    public void renderContent(ExploreScenePage data) {
        List<Scene> scenes = data.getScenes();
        if (scenes != null) {
            ArrayList list = new ArrayList();
            if (Intrinsics.areEqual(this.readSceneType(), "mix_scene")) {
                Collection mixScenes = data.getMyMixScenes();
                Object mixItem;
                // Saved mixes are listed; without any the user is offered to start a new one
                if (mixScenes != null && !mixScenes.isEmpty()) {
                    mixItem = new MyMixSceneItem(data.getMyMixScenes());
                } else {
                    mixItem = new StartMixSceneItem();
                }

                list.add(mixItem);
            }

            // Scenes are grouped by ItemGrouper with its default argument and merged with the
            // page's banners by MultiTypeBuilder; each item class here is matched to a binder
            // registered in AdapterFactory.
            ArrayList items = MultiTypeBuilder.buildList(ItemGrouper.group$default(scenes, 0, 1, null), data.getAdBanners());
            // The footer comes last, after the banners, and is drawn by ExploreFootBinder.
            items.add(new ToggleItem(false, 1, null));
            list.addAll(items);
            this.getAdapter().submitItems(list, true);
            // Sleep scenes never change the tabs; for other types with tags the parent gets All,
            // Mix, then the sorted tags, so two tags give four tabs.
            if (!Intrinsics.areEqual(this.readSceneType(), "sleep_scene")) {
                List<Scene.TagsV2> tags = data.getTags();
                if (tags != null) {
                    TabItem.Companion companion = TabItem.Companion;
                    List tabs = CollectionsKt.mutableListOf(new TabItem[]{companion.all(), companion.mix()});
                    tabs.addAll(companion.getSortList(tags));
                    Fragment parent = this.getParentFragment();
                    // Only a parent of type ExploreTabFragment, such as ExploreTabFragment2,
                    // receives the tabs; any other parent is skipped.
                    ExploreTabFragment p = parent instanceof ExploreTabFragment ? (ExploreTabFragment) parent : null;
                    if (p != null) {
                        p.setTabs(tabs);
                    }
                }
            }
        }
    }

    /**
     * Returns the ResourceFlow as a LoadLiveData; the first call builds it through
     * DataSourceFactory.
     */
    @Override
    public LoadLiveData<ExploreScenePage> getDataSource() {
        return (LoadLiveData) this.sceneCache.getValue();
    }

    /**
     * Walks the current adapter items. For each scene inside an ItemBatch whose id matches a
     * finished download, it either reports failure, or marks the scene downloaded, refreshes that
     * row and reports success.
     */
    public final void updateDownloadedScene(SceneDownloadEvent event) {
        Iterator<?> iterator = this.getAdapter().getCurrentItems().iterator();
        // curIndex counts every adapter item, batch or not, so it equals the adapter position: a
        // match in the batch that is the third item, after a mix entry and a banner, refreshes
        // position 2.
        int curIndex = 0;

        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = curIndex + 1;
            ItemBatch batch = item instanceof ItemBatch ? (ItemBatch) item : null;
            if (batch != null) {
                Iterable batchItems = batch.getItems();
                if (batchItems != null) {
                    for (Object batchItem : batchItems) {
                        Scene scene = batchItem instanceof Scene ? (Scene) batchItem : null;
                        if (scene != null && Intrinsics.areEqual(event.getId(), scene.getId()) && event.getState() == SceneDownloadEvent.State.FINISHED) {
                            // A failed download only shows the error toast; the scene stays
                            // unmarked and the loop moves to the next item in the batch.
                            if (event.getError() != null) {
                                Toast.makeText(this.requireContext(), io.moreless.tide2.R.string.message_toast_error_download_scene_failed, Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            scene.setDownloaded(true);
                            // The whole row is rebound, since one position holds every scene in
                            // the batch.
                            this.getAdapter().notifyItemChanged(curIndex);
                            Toast.makeText(this.requireContext(), io.moreless.tide2.R.string.message_toast_scene_downloaded, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            curIndex = nextIndex;
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onConsumePayEvent(ConsumePayEvent event) {
        // Purchases can change what each scene shows, so applyMapper is called on the data source,
        // whose mapper is SceneListPopulator.
        LoadLiveData<ExploreScenePage> dataSource = this.getDataSource();
        if (dataSource != null) {
            dataSource.applyMapper();
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onSceneDownloadEvent(SceneDownloadEvent event) {
        // Only events for downloaded scenes go on to updateDownloadedScene, which further requires
        // the FINISHED state.
        if (event.getDownloaded()) {
            this.updateDownloadedScene(event);
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onUserInfoUpdateEvent(UserInfoUpdateEvent event) {
        // Like the purchase handler: a user info change calls applyMapper so the scene marks are
        // worked out again.
        LoadLiveData<ExploreScenePage> dataSource = this.getDataSource();
        if (dataSource != null) {
            dataSource.applyMapper();
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns null before the view exists or after it is destroyed; otherwise it looks the id up
     * once and keeps the result in the cache.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A missing id stores null, so a later call misses the cache and searches again.
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Builds the data flow with a per-type cache key, SceneListPopulator as mapper and
     * ExploreDataLoader as loader. For scene type mix_scene the key is tide.cachescenemix_scene,
     * and for a null type it ends in null. The flow runs on GlobalScope, which is not cancelled
     * with the fragment.
     */
    private final class DataSourceFactory extends Lambda<ResourceFlow<ExploreScenePage>> implements Function0<ResourceFlow<ExploreScenePage>> {
        DataSourceFactory() {
            super(0);
        }

        @Override
        public final ResourceFlow<ExploreScenePage> invoke() {
            return new ResourceFlow<>(GlobalScope.INSTANCE, new StringCacheKey("tide.cachescene" + SceneListFragment.access$getSceneType(SceneListFragment.this), "", null, 4, null), ExploreScenePage.class, SceneListPopulator.INSTANCE, new ExploreDataLoader());
        }
    }

    /**
     * Chooses the request from the scene type: sleep_scene calls the sleep page, and mix_scene
     * calls the mix page and then adds locally stored mixes. Any other type calls the general page
     * filtered by that type, with all sent as a null filter. Each response is unwrapped by
     * ResponseHelper.execute.
     */
    private final class ExploreDataLoader extends Lambda<ExploreScenePage> implements Function0<ExploreScenePage> {
        ExploreDataLoader() {
            super(0);
        }

        @Override
        public final ExploreScenePage invoke() {
            ExploreApi api = ((TideServices) TideServices.Companion.getInstance()).createApi(ExploreApi.class);
            String sceneType = SceneListFragment.access$getSceneType(SceneListFragment.this);
            ExploreScenePage data;
            if ("sleep_scene".equals(sceneType)) {
                return (ExploreScenePage) ResponseHelper.execute(ExploreApi.DefaultImpls.getSleepScenePage$default(api, null, 0, 0, 7, null));
            } else if ("mix_scene".equals(sceneType)) {
                data = (ExploreScenePage) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreMixScenePage$default(api, null, 1, null));
                // renderContent reads these saved mixes to choose between MyMixSceneItem and
                // StartMixSceneItem.
                data.setMyMixScenes(SceneRepository.Companion.fetchScenes());
                return data;
            }
            data = (ExploreScenePage) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreScenePage$default(api, null, Intrinsics.areEqual(SceneListFragment.access$getSceneType(SceneListFragment.this), "all") ? null : SceneListFragment.access$getSceneType(SceneListFragment.this), 1, null));
            return data;
        }
    }

    /**
     * Registers the footer, banner, row and two mix-entry binders that renderContent's items rely
     * on.
     */
    private final class AdapterFactory extends Lambda<ExploreGroupAdapter> implements Function0<ExploreGroupAdapter> {
        AdapterFactory() {
            super(0);
        }

        @Override
        public final ExploreGroupAdapter invoke() {
            ExploreGroupAdapter groupAdapter = new ExploreGroupAdapter();
            groupAdapter.register(ToggleItem.class, new ExploreFootBinder());
            // Banners have two binders: SceneViewTypeSelector returns 0 for full-style banners,
            // choosing the default banner view, and 1 otherwise, choosing the meditation layout.
            groupAdapter.register(ADBanner.class).to(new GenericItemBinder<>(false, new DefaultBannerViewFactory(), 1, null), new GenericItemBinder<>(false, new MeditationBannerViewFactory(), 1, null)).withLinker(SceneViewTypeSelector.INSTANCE);
            // Each ItemBatch becomes one layout_row whose cells are made by SceneItemViewFactory.
            GenericRowBinder rowBinder = new GenericRowBinder<>(false, io.moreless.tide2.R.layout.layout_row, new SceneItemViewFactory());
            groupAdapter.register(ItemBatch.class, rowBinder);
            ExploreRegistryKt.registerBinder(groupAdapter, Reflection.getOrCreateKotlinClass(StartMixSceneItem.class), io.moreless.tide2.R.layout.item_start_mix_scene, new StartMixSceneBinder());
            ExploreRegistryKt.registerBinder(groupAdapter, Reflection.getOrCreateKotlinClass(MyMixSceneItem.class), io.moreless.tide2.R.layout.item_my_mix_scene, new MyMixSceneBinder());
            return groupAdapter;
        }
    }

    private final class DefaultBannerViewFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup, MeditationBannerView> {
        DefaultBannerViewFactory() {
            super(1);
        }

        @Override
        public final MeditationBannerView invoke(ViewGroup group) {
            MeditationBannerView view = new MeditationBannerView(group.getContext());
            // Every banner and scene view made here carries the fragment's analyzer key.
            view.setAnalyzerKey(SceneListFragment.access$getAnalyzerKey(SceneListFragment.this));
            return view;
        }
    }

    private final class MeditationBannerViewFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup, MeditationBannerView> {
        MeditationBannerViewFactory() {
            super(1);
        }

        @Override
        public final MeditationBannerView invoke(ViewGroup group) {
            // Same as the default factory, but inflates the meditation banner layout.
            MeditationBannerView view = new MeditationBannerView(group.getContext(), io.moreless.tide2.R.layout.item_meditation_banner);
            view.setAnalyzerKey(SceneListFragment.access$getAnalyzerKey(SceneListFragment.this));
            return view;
        }
    }

    private final class SceneItemViewFactory extends Lambda<AnalyzerContainerLayout<Scene>> implements Function1<Context, AnalyzerContainerLayout<Scene>> {
        SceneItemViewFactory() {
            super(1);
        }

        @Override
        public final AnalyzerContainerLayout<Scene> invoke(Context context) {
            // One card per scene in a row, tagged with the analyzer key.
            SceneRectCardItem view = new SceneRectCardItem(context);
            view.setAnalyzerKey(SceneListFragment.access$getAnalyzerKey(SceneListFragment.this));
            return view;
        }
    }

    /**
     * Sets up the start-mix entry: it seeds the preview time when that time is zero and opens the
     * mix editor on click.
     */
    private final class StartMixSceneBinder extends Lambda implements Function2 {
        StartMixSceneBinder() {
            super(2);
        }

        public final void bind(StartMixSceneItem item, View view) {
            int mixSceneView = R.id.mix_scene_view;
            // An unset scale gets the default zoom of the preview
            if (((MixSceneView) view.findViewById(mixSceneView)).renderer.getTime() == 0.0F) {
                ((MixSceneView) view.findViewById(mixSceneView)).renderer.setTime(3.779414F);
            }

            // The click opens SceneMixEditActivity and passes the analyzer key.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    SceneMixEditActivity.Launcher.start(SceneMixEditActivity.launcher, SceneListFragment.this.requireActivity(), SceneListFragment.access$getAnalyzerKey(SceneListFragment.this), null, 4, null);
                }
            });
        }

        @Override
        public Object invoke(Object item, Object view) {
            // Casts the untyped arguments; anything other than a StartMixSceneItem and a View
            // throws ClassCastException.
            bind((StartMixSceneItem) item, (View) view);
            return Unit.INSTANCE;
        }
    }

    private final class MyMixSceneBinder extends Lambda implements Function2 {
        MyMixSceneBinder() {
            super(2);
        }

        /**
         * Fills the saved-mixes entry: a click opens MySceneMixActivity, the avatar stack shows up
         * to three scenes, and the first of them becomes the blurred, tinted cover.
         */
        public final void bind(MyMixSceneItem item, View view) {
            Context context = view.getContext();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    MySceneMixActivity.Companion.start(SceneListFragment.this.requireActivity());
                }
            });
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_list);
            // Caps the preview at three: five saved mixes show three, and two show two. subList is
            // a view of the item's own list.
            List<Scene> list = item.getScenes().subList(0, RangesKt.coerceAtMost(3, item.getScenes().size()));
            ViewUtilsKt.showAvatarStack(layout, list);
            // The cover is center-cropped, then blurred with radius 25 and sampling 4, then
            // overlaid with the mix_scene_item_cover color, in that order.
            Scene scene = CollectionsKt.firstOrNull(list);
            if (scene != null) {
                ((RequestBuilder) Glide.with(context).load(scene)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(25, 4),
                        new ColorTransformation(ContextUtils.getColorCompat(context, io.moreless.tide2.R.color.mix_scene_item_cover))))
                        .into((ImageView) view.findViewById(R.id.iv_my_mix_scene_cover));
            }

        }

        @Override
        public Object invoke(Object item, Object view) {
            // Same cast bridge as in StartMixSceneBinder, for MyMixSceneItem.
            bind((MyMixSceneItem) item, (View) view);
            return Unit.INSTANCE;
        }
    }
}

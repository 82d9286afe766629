/*
 * Lists the user's mixed scenes. The data source is a lazily built `LoadLiveData` whose loader is
 * `MixSceneListSupplier`, with a Moshi adapter for `List<Scene>`. `renderContent` receives the
 * loaded list and either shows the empty layout or submits items to a lazily built
 * `ExploreGroupAdapter`. The submitted items are, in order, a header, a start-mix entry, and the
 * grouped scene rows. Both the toolbar start button and the start-mix entry launch
 * `SceneMixEditActivity` with the same arguments.
 */
package io.moreless.tide3.scene.mix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import com.melnelio.opengl.MixSceneView;

import app.home.fragment.BaseTitleFragment;
import app.explore.group.ExploreRegistryKt;
import app.explore.group.GenericRowBinder;
import app.resource.LoadLiveData;

import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.explore.ItemBatch;
import io.moreless.tide3.explore.ItemGrouper;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreDescriptionBinder;
import io.moreless.tide3.explore.adapters.ExploreHeader;
import io.moreless.tide3.explore.view.SceneItemDecoration;
import io.moreless.tide3.scene.item.StartMixSceneItem;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import com.squareup.moshi.Types;

public final class MixSceneListFragment extends BaseTitleFragment {
    /**
     * Always true; `isLoadNeeded` returns it.
     */
    private final boolean canRefresh;
    /**
     * Built once, on the first `getItemAdapter` call.
     */
    private final kotlin.Lazy itemAdapter$delegate;
    /**
     * Built once, on the first `getDataSource` call. Its builder calls `requireActivity`, so that
     * first call must come while the fragment is attached.
     */
    private final kotlin.Lazy sceneListState$delegate;
    private HashMap viewCache;

    /**
     * The constructor only creates the lazy holders. Neither the adapter nor the data source runs
     * until it is first read, which also means the activity is not touched during construction.
     */
    public MixSceneListFragment() {
        canRefresh = true;
        final class ItemAdapterProvider extends kotlin.jvm.internal.Lambda<ExploreGroupAdapter>
                implements kotlin.jvm.functions.Function0<ExploreGroupAdapter> {
            @Override
            public final ExploreGroupAdapter invoke() {
                // Three item classes are registered: `ExploreHeader` uses the description binder,
                // `ItemBatch` uses the row binder, and `StartMixSceneItem` uses the
                // `item_start_mix_scene` layout bound by `AddMixItemBinder`.
                ExploreGroupAdapter adapter = new ExploreGroupAdapter();
                adapter.register(ExploreHeader.class, new ExploreDescriptionBinder());
                // Each row inflates `layout_row`, and its cells are built by
                // `MixSceneItemFactory`.
                GenericRowBinder rowBinder = new GenericRowBinder<>(false, io.moreless.tide2.R.layout.layout_row, MixSceneItemFactory.INSTANCE);
                adapter.register(ItemBatch.class, rowBinder);
                // Binds the start-mix entry: it sets the preview's time and makes a tap open the
                // mix editor.
                final class AddMixItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                    public final void bind(StartMixSceneItem item, View view) {
                        int mixSceneView = R.id.mix_scene_view;
                        // Give the preview a starting offset when it has none yet.
                        if (((MixSceneView) view.findViewById(mixSceneView)).renderer.getTime() == 0.0F) {
                            ((MixSceneView) view.findViewById(mixSceneView)).renderer.setTime(3.779414F);
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // This is the same launch call as the toolbar start button in
                                // `onActivityCreated`.
                                SceneMixEditActivity.Launcher.start(SceneMixEditActivity.launcher,
                                        MixSceneListFragment.this.requireContext(), R.string.tracking_value_my_mix, null, 4,
                                        null);
                            }
                        });
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        bind((StartMixSceneItem) o, (View) o1);
                        return Unit.INSTANCE;
                    }

                    AddMixItemBinder() {
                        super(2);
                    }
                }
                ExploreRegistryKt.registerBinder(adapter, Reflection.getOrCreateKotlinClass(StartMixSceneItem.class), R.layout.item_start_mix_scene,
                        new AddMixItemBinder());
                return adapter;
            }

            ItemAdapterProvider() {
                super(0);
            }
        }
        itemAdapter$delegate = kotlin.LazyKt.lazy(new ItemAdapterProvider());
        final class DataSourceProvider extends kotlin.jvm.internal.Lambda<LoadLiveData<List<? extends Scene>>>
                implements kotlin.jvm.functions.Function0<LoadLiveData<List<? extends Scene>>> {
            @Override
            public final LoadLiveData<List<? extends Scene>> invoke() {
                // Builds the runtime type `List<Scene>` so Moshi can produce an adapter for the
                // whole list, not just a single Scene.
                ParameterizedType type = Types.newParameterizedType(List.class, Scene.class);
                com.squareup.moshi.JsonAdapter jsonAdapter = JsonConfig.INSTANCE.getMoshi().adapter(type);
                // The loader is tied to the activity's lifecycle scope rather than the fragment's.
                // The list itself comes from `MixSceneListSupplier`.
                return new LoadLiveData<>(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(MixSceneListFragment.this.requireActivity()), null,
                        jsonAdapter, null, MixSceneListSupplier.INSTANCE);
            }

            DataSourceProvider() {
                super(0);
            }
        }
        sceneListState$delegate = kotlin.LazyKt.lazy(new DataSourceProvider());
    }

    @Override
    public int getFromId() {
        return super.getFromId();
    }

    @Override
    public boolean isLoadNeeded() {
        // Always true, since `canRefresh` is never changed.
        return this.canRefresh;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The toolbar start button opens the mix editor with the same arguments as the start-mix
        // list entry.
        findCachedView(R.id.tb_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SceneMixEditActivity.Launcher.start(SceneMixEditActivity.launcher,
                        MixSceneListFragment.this.requireContext(), R.string.tracking_value_my_mix, null, 4, null);
            }
        });
        AppCompatTextView textView = (AppCompatTextView) findCachedView(R.id.tv_title);
        textView.setText(getString(R.string.scene_item_my_mix_scene_title));
        // Assumes `iv_left_first` is an ImageView; any other view type makes the cast throw.
        View inflate2 = findCachedView(R.id.iv_left_first);
        ((ImageView) inflate2).setImageResource(R.drawable.ic_action_toolbar_back);
    }

    @Override
    public void initViews() {
        // Sets up a vertical list with the scene spacing decoration.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SceneItemDecoration());
        recyclerView.setAdapter(getItemAdapter());
        // With no item animator, resubmitting the list updates the rows without change animations.
        recyclerView.setItemAnimator(null);
    }

    public final ExploreGroupAdapter getItemAdapter() {
        return (ExploreGroupAdapter) this.itemAdapter$delegate.getValue();
    }

    @Override
    public LoadLiveData<List<Scene>> getDataSource() {
        // Unchecked cast from the lazy value; the builder above always produces a `LoadLiveData`
        // of Scene lists.
        return (LoadLiveData) this.sceneListState$delegate.getValue();
    }

    @Override
    public void renderContent(Object o) {
        setScenes((List) o);
    }

    public void setScenes(List<Scene> list) {
        // On an empty list only the no-data layout is shown, and the adapter keeps whatever items
        // it already had.
        if (list.isEmpty()) {
            showNoDataLayout(R.drawable.icon_mix_scene_empty, R.string.scene_item_start_mix_scene_content, true);
        } else {
            // Scenes are grouped by `ItemGrouper` using its default arguments.
            List grouped = ItemGrouper.group$default(list, 0, 1, null);
            ArrayList items = new ArrayList<>();
            // The order is fixed: the header first, the start-mix entry second, then the grouped
            // scene rows. For example, a one-scene list yields a header, a start entry and one
            // grouped row.
            items.add(new ExploreHeader(getString(R.string.scene_item_my_mix_scene_title),
                    getString(R.string.scene_item_my_mix_scene_content), null));
            items.add(new StartMixSceneItem());
            items.addAll(grouped);
            // The adapter receives a mutable copy, so later changes to `items` do not affect it.
            getItemAdapter().submitItems(kotlin.collections.CollectionsKt.toMutableList(items), true);
        }
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Same lookup as the other fragments: a cache hit is returned as is, and before the view
        // exists it returns null without caching anything.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public int getLoadingLayout() {
        // Skeleton layout shown while the list loads.
        return R.layout.fragment_explore_grid_skeleton;
    }
}

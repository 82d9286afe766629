/*
 * Shows the user's favourite meditations as a titled list screen. getDataSource exposes a lazily
 * built ResourceFlow that runs FavouriteListLoader. renderContent turns the resulting
 * MeditationList into either the no-favourites layout or a header followed by grouped album rows.
 * Views are reached through findCachedView, whose id-to-view cache must be emptied in
 * onDestroyView so a recreated view hierarchy is looked up afresh. AdapterFactory builds the one
 * adapter, registering binders for the header and the album rows.
 */
package io.moreless.tide3.meditation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.group.GenericRowBinder;
import app.home.fragment.BaseLoadFragment;
import app.home.fragment.BaseTitleFragment;
import app.resource.LoadLiveData;

import io.moreless.tide2.R;
import io.moreless.tide2.content.Album;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.ItemBatch;
import io.moreless.tide3.explore.ItemGrouper;
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter;
import io.moreless.tide3.explore.adapters.ExploreDescriptionBinder;
import io.moreless.tide3.explore.adapters.ExploreHeader;
import io.moreless.tide3.explore.view.ExploreItemDecoration;
import io.moreless.tide3.explore.view.NormalAlbumView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MeditationFavouriteFragment extends BaseTitleFragment<MeditationList> {
   /**
    * Used only as the log tag in renderContent.
    */
   private final String tag;
   private final int layoutId;
   /**
    * Returned unchanged by isLoadNeeded, so that method always answers true.
    */
   private final boolean hasGridLayout;
   /**
    * The adapter is created on the first getAdapter call and kept for the fragment's whole life,
    * so the same adapter is re-attached in initViews whenever the view is recreated.
    */
   private final kotlin.Lazy adapterLazy;
   private final kotlin.Lazy loaderLazy;
   /**
    * Holds views of the current view hierarchy only; it is allocated on first lookup and cleared
    * in onDestroyView.
    */
   private HashMap viewCache;

   public MeditationFavouriteFragment() {
      this.tag = "MeditationFavouriteFramgent";
      this.layoutId = R.layout.fragment_explore_grid_skeleton;
      this.hasGridLayout = true;
      this.adapterLazy = kotlin.LazyKt.lazy(new AdapterFactory());
      this.loaderLazy = kotlin.LazyKt.lazy(FavouriteLoaderFactory.INSTANCE);
   }

   public final ExploreGroupAdapter getAdapter() {
      return (ExploreGroupAdapter) this.adapterLazy.getValue();
   }

   @Override
   public void onActivityCreated2(Bundle savedInstanceState) {
      // findCachedView returns null while getView() is null, so these casts and calls need the
      // fragment's view to exist already.
      super.onActivityCreated2(savedInstanceState);
      ((AppCompatTextView) this.findCachedView(R.id.tv_title)).setText(this.getString(R.string.explore_item_my_meditation_title));
      ((ImageView) this.findCachedView(R.id.iv_left_first)).setImageResource(R.drawable.ic_action_toolbar_back);
   }

   @Override
   public int getLoadingLayout() {
      return this.layoutId;
   }

   @Override
   public boolean isLoadNeeded() {
      return this.hasGridLayout;
   }

   @Override
   public void initViews() {
      RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
      Context context = this.getContext();
      // A vertical LinearLayoutManager stacks the header and the album rows; any grid effect comes
      // from the row binder's cells.
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      ((RecyclerView) this.findCachedView(R.id.recyclerView)).addItemDecoration(new ExploreItemDecoration());
      RecyclerView list = (RecyclerView) this.findCachedView(R.id.recyclerView);
      list.setAdapter(this.getAdapter());
      list = (RecyclerView) this.findCachedView(R.id.recyclerView);
      // With no item animator, resubmitted items appear without change animations.
      list.setItemAnimator(null);
   }

   @Override
   public LoadLiveData<MeditationList> getDataSource() {
      // The cast relies on the ResourceFlow built by FavouriteLoaderFactory being a LoadLiveData.
      return (LoadLiveData) this.loaderLazy.getValue();
   }

   @Override
   public void renderContent(MeditationList data) {
      com.tencent.mars.xlog.Log.i(this.tag, "onDataLoaded:  [data:" + data + "] ");
      // An empty result, including the logged-out case, shows the no-favourites icon and label
      // instead of the list.
      if (data.getItems().isEmpty()) {
         this.showNoDataLayout(R.drawable.icon_no_favorites, R.string.explore_meditation_no_favorites_label, false);
      } else {
         List items = new ArrayList();
         String title = this.getString(R.string.explore_item_my_meditation_title);
         String content = this.getString(R.string.explore_item_my_meditation_content);
         // The header goes first, so it sits above the album rows and uses the
         // ExploreDescriptionBinder.
         items.add(new ExploreHeader(title, content, null));
         // Apart from the header, ItemBatch is the only type AdapterFactory registers a binder
         // for, so ItemGrouper's output is what fills the album rows.
         items.addAll(ItemGrouper.group$default(data.getItems(), 0, 1, null));
         this.getAdapter().submitItems(items, false);
         LinearLayout noDataLayout = (LinearLayout) this.findCachedView(R.id.layout_no_data);
         // Both visibilities are set explicitly, so a no-data layout shown by an earlier empty
         // result is hidden once albums arrive.
         ViewUtilsKt.setVisibleIf(noDataLayout, false, android.view.View.GONE);
         RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
         ViewUtilsKt.setVisibleIf(recyclerView, true, android.view.View.GONE);
      }

   }

   @Override
   public int getFromId() {
      // This string resource id doubles as the analyzer key that AlbumViewFactory sets on every
      // album cell.
      return R.string.tracking_map_value_favorite_meditation;
   }

   @Override
   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // Ids map to views found under the current root. A null found for an id is also stored, but
      // it is looked up again on the next call because get returns null.
      View view = (View) this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         // Before the view is created, or after it is destroyed, there is nothing to search, so
         // null is returned and nothing is cached.
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Without clearing, lookups after the view is recreated would return views from the
      // destroyed hierarchy.
      this.clearViewCache();
   }

   /**
    * Used as the initializer of adapterLazy, so it runs at most once for each fragment.
    */
   final class AdapterFactory extends Lambda<ExploreGroupAdapter> implements kotlin.jvm.functions.Function0<ExploreGroupAdapter> {
      AdapterFactory() {
         super(0);
      }

      @Override
      public final ExploreGroupAdapter invoke() {
         ExploreGroupAdapter adapter = new ExploreGroupAdapter();
         adapter.register(ExploreHeader.class, new ExploreDescriptionBinder());
         // Each ItemBatch row inflates layout_row and fills it with cells made by
         // AlbumViewFactory.
         GenericRowBinder rowBinder = new GenericRowBinder<>(false, io.moreless.tide2.R.layout.layout_row, new AlbumViewFactory());
         adapter.register(ItemBatch.class, rowBinder);
         return adapter;
      }

      // Builds the album cells shown inside each grouped row
      final class AlbumViewFactory extends Lambda<AnalyzerContainerLayout<Album>> implements Function1<Context, AnalyzerContainerLayout<Album>> {

         AlbumViewFactory() {
            super(1);
         }

         @Override
         public final AnalyzerContainerLayout<Album> invoke(Context context) {
            NormalAlbumView albumView = new NormalAlbumView(context);
            albumView.setWidthGridCount(-1);
            // Each cell reports with the fragment's getFromId value, tying its taps to the
            // favourite-meditation tracking entry.
            albumView.setAnalyzerKey(MeditationFavouriteFragment.this.getFromId());
            return albumView;
         }
      }
   }
}

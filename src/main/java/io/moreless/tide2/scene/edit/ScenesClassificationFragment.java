/*
 * Shows a page of scene lists under a collapsing app bar, with a daily banner line and tabs, on
 * top of ExploreTabFragment. The offset listener is added in onViewCreated and removed in
 * onDestroyView. It and the setup in onActivityCreated reach views through findCachedView, which
 * caches lookups until the view is destroyed. onActivityCreated sets the back icon from the
 * arguments, wires the back button, picks the banner text and gives a single "all" tab when there
 * are none. createTabFragment builds a SceneListFragment for a given tab tag.
 */
package io.moreless.tide2.scene.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import app.home.fragment.ExploreTabFragment;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.util.NumberFormatUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.explore.SceneListFragment;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.collections.CollectionsKt;

public final class ScenesClassificationFragment extends ExploreTabFragment {


    /**
     * Log tag, read by the offset listener through the static getTag accessor.
     */
    private final String TAG = "ScenesClassificationFragmentV2";
    // Fades the toolbar title in while the app bar collapses.
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            com.tencent.mars.xlog.Log.i(ScenesClassificationFragment.getTag(ScenesClassificationFragment.this),
                    ":  [appBarLayout:" + appBarLayout + "]  [verticalOffset:" + verticalOffset + "] ");
            // Fade distance is 60 dp in pixels, for example 120 px on a density-2 screen.
            float fadeDistance = DimensionKt.dpToPx(TideApplication.Companion.getAppContext(), 60.0F);
            // verticalOffset is 0 when the bar is fully expanded and grows negative as it
            // collapses, so it is negated here. With a 120 px fade distance, an offset of -60
            // gives alpha 0.5.
            float offset = -verticalOffset;
            // Past the fade distance the alpha is held at 1 instead of growing beyond it.
            if (offset > fadeDistance) {
                ScenesClassificationFragment.this.findCachedView(R.id.tv_title_manager).setAlpha(1.0F);
            } else {
                ScenesClassificationFragment.this.findCachedView(R.id.tv_title_manager).setAlpha(offset / fadeDistance);
            }
        }
    };

    /**
     * Static accessor that lets the anonymous listener read the private TAG.
     */
    public static final String getTag(ScenesClassificationFragment $this) {
        return $this.TAG;
    }


    // Picks the banner text from the day number.
    private final void updateBannerSummary() {
        String[] mes = getResources().getStringArray(io.moreless.tide2.R.array.message_scene_list_random);
        ((TideTextView) findCachedView(R.id.bannerSummary)).setText(mes[NumberFormatUtils.toInt(CalendarUtilKt.julianDayNumber(Calendar.getInstance())) % 3]);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppBarLayout) findCachedView(R.id.appBarLayout)).addOnOffsetChangedListener(this.offsetListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // Missing arguments count as false, so the layout's default left icon stays.
        if (bundle != null ? BundleArgsKt.getScenesClassificationsIsBack(bundle) : false) {
            ((AppCompatImageView) findCachedView(R.id.iv_left_first)).setImageResource(io.moreless.tide2.R.drawable.ic_action_toolbar_back_black);
        }


        // Kotlin Function1 of arity 1. invoke casts the clicked view and returns Unit, as Kotlin
        // callers expect.
        final class BackButtonClickAction extends Lambda implements Function1 {
            public final void onBackClick(final AppCompatImageView appCompatImageView) {
                FragmentNavKt.navigateBack(ScenesClassificationFragment.this);
            }

            @Override
            public Object invoke(Object button) {
                onBackClick((AppCompatImageView) button);
                return Unit.INSTANCE;
            }

            BackButtonClickAction() {
                super(1);
            }
        }
        ViewUtilsKt.setDebouncedClickListener((AppCompatImageView) findCachedView(R.id.iv_left_first), new BackButtonClickAction());


        updateBannerSummary();


        // A default single "all" tab is set only when the tab list is empty, so tabs that already
        // exist are kept.
        if (getTabs().isEmpty()) {
            setTabs(CollectionsKt.mutableListOf(new TabItem[]{TabItem.Companion.all()}));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_scenes_classification_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AppBarLayout) findCachedView(R.id.appBarLayout)).removeOnOffsetChangedListener(this.offsetListener);
        // Cached views belong to the destroyed view hierarchy and must not be returned for the
        // next one.
        clearViewCache();
    }

    @Override
    public Fragment createTabFragment(String tag) {
        // Each tab gets a new list fragment. Its arguments carry the tab's request tag and the
        // analytics key for scene-list cards.
        SceneListFragment it = new SceneListFragment();
        Bundle tempBundle = new Bundle();
        BundleArgsKt.setRequestTag(tempBundle, tag);
        BundleArgsKt.setCardAnalyzerKey(tempBundle, io.moreless.tide2.R.string.tracking_map_value_scene_list);

        final Unit bundle = Unit.INSTANCE;

        it.setArguments(tempBundle);

        return it;

    }

    @Override
    public int getFromId() {
        // Returns a string resource id, not the string itself.
        return io.moreless.tide2.R.string.tracking_on_scene_list_page_show;
    }

    /**
     * Created lazily. Maps a view id to the view found under the fragment's root view.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<Integer, View>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // With no root view, before onCreateView or after destruction, null is returned and
            // nothing is cached.
            if (rootView == null) {
                return null;
            }
            // If the id is not in the layout, null is stored. A later get then also returns null,
            // so the lookup runs again on every call.
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}

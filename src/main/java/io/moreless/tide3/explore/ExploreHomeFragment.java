/*
 * Hosts the four explore tabs in a ViewPager2, with a ScrollTabView strip above it and the home
 * bottom bar below. One stored page index, read and written through CacheStore under the
 * AppPreferences.getNagCount() key, ties the pieces together. Page swipes and tab taps both write
 * that index. A LiveData observer on the same key then moves the pager and the strip to match. On
 * each view creation the pager starts at the stored index and the tab strip marks it as selected,
 * so the last tab viewed is restored.
 */
package io.moreless.tide3.explore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.util.LiveDataFactory;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.announcement.dialog.AnnouncementsDialogHelper;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.explore.view.AlbumItemListener;
import io.moreless.tide3.explore.view.ScrollTabView;
import io.moreless.tide3.explore.view.TabItem2;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.home.HomeBottomTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import prefs.delegate.CacheStore;

public final class ExploreHomeFragment extends TideFragment {
    /**
     * Tab order is fixed by this list, and tabColors, pageShowEvents and tabTrackingValues are
     * indexed by the same position. All four lists hold four entries in matching order, so adding
     * a tab means extending each of them and the adapter count.
     */
    private static final List<Integer> tabTitles = CollectionsKt.listOf(Integer.valueOf(io.moreless.tide2.R.string.title_explore), Integer.valueOf(io.moreless.tide2.R.string.label_meditation), Integer.valueOf(io.moreless.tide2.R.string.label_sleep), Integer.valueOf(io.moreless.tide2.R.string.label_title_sound));
    private HashMap _$_findViewCache;
    private final String logTag = "ExploreFragmentV2";
    /**
     * The getters create each tab fragment once per host instance; createFragment builds a fresh
     * one from the same supplier on every call.
     */
    private final Lazy exploreTab$delegate = LazyKt.lazy(ExploreTabSupplier.INSTANCE);
    private final Lazy meditationTab$delegate = LazyKt.lazy(MeditationTabSupplier.INSTANCE);
    private final Lazy sleepTab$delegate = LazyKt.lazy(SleepTabSupplier.INSTANCE);
    private final Lazy soundTab$delegate = LazyKt.lazy(SoundTabSupplier.INSTANCE);
    /**
     * Color resource ids, one per tab, resolved to color ints when the tab items are built in
     * onViewCreated2.
     */
    private final ArrayList<Integer> tabColors = CollectionsKt.arrayListOf(Integer.valueOf(io.moreless.tide2.R.color.tide_light_Pink), Integer.valueOf(io.moreless.tide2.R.color.tide_light_Cyan), Integer.valueOf(io.moreless.tide2.R.color.tide_light_Indigo), Integer.valueOf(io.moreless.tide2.R.color.tide_light_Green));
    /**
     * Analytics event-name string resources, looked up by the selected page position in
     * pageShowEvents' onPageSelected handler.
     */
    private final ArrayList<Integer> pageShowEvents = CollectionsKt.arrayListOf(Integer.valueOf(io.moreless.tide2.R.string.tracking_on_explore_home_page_show), Integer.valueOf(io.moreless.tide2.R.string.tracking_on_explore_meditation_page_show), Integer.valueOf(io.moreless.tide2.R.string.tracking_on_explore_sleep_page_show), Integer.valueOf(io.moreless.tide2.R.string.tracking_on_explore_scene_page_show));
    /**
     * Tracking-value string resource ids passed into each TabItem2 as raw ints rather than
     * resolved strings.
     */
    private final ArrayList<Integer> tabTrackingValues = CollectionsKt.arrayListOf(Integer.valueOf(io.moreless.tide2.R.string.tracking_map_value_explore), Integer.valueOf(io.moreless.tide2.R.string.tracking_map_value_meditation_explore), Integer.valueOf(io.moreless.tide2.R.string.tracking_map_value_sleepstory_explore), Integer.valueOf(io.moreless.tide2.R.string.tracking_map_value_scene_explore));
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            com.tencent.mars.xlog.Log.i(logTag, "onPageSelected:  [position:" + position + "] ");
            // Persists the selected page so the next view creation starts here. This write also
            // feeds the observer registered in onViewCreated2.
            CacheStore.write(ExploreHomeFragment.this.getPreferences(), AppPreferences.INSTANCE.getNagCount(), position);
            AnalyticsTracker tracker = AnalyticsTracker.defaultTracker.getTracker();
            // The event name comes from pageShowEvents at the same position, so a swipe to
            // position 2 logs the sleep page-show event.
            AnalyticsTracker.TrackerUtils.onEvent$default(tracker, getString(((Number) pageShowEvents.get(position)).intValue()), null, 2, null);
        }
    };

    /**
     * Supplies the pager's pages, building each tab fragment from its supplier singleton whenever
     * ViewPager2 asks for one.
     */
    public static final class ExplorePagerAdapter extends FragmentStateAdapter {
        private final ExploreHomeFragment host;

        public ExplorePagerAdapter(ExploreHomeFragment exploreHomeFragment) {
            super(exploreHomeFragment);
            this.host = exploreHomeFragment;
        }

        @Override
        public int getItemCount() {
            // Must equal the size of the four per-tab lists, because page positions index into
            // them.
            return 4;
        }

        @Override
        public Fragment createFragment(int i) {
            if (i == 0) {
                return (Fragment) ExploreTabSupplier.INSTANCE.invoke();
            }
            if (i == 1) {
                return (Fragment) MeditationTabSupplier.INSTANCE.invoke();
            }
            if (i == 2) {
                return (Fragment) SleepTabSupplier.INSTANCE.invoke();
            }
            if (i == 3) {
                return (Fragment) SoundTabSupplier.INSTANCE.invoke();
            }
            // Fallback page for positions outside 0 to 3, which the count of 4 does not request.
            return new ExploreContainerFragment();
        }
    }

    public final ExploreContainerFragment getExploreTab() {
        return (ExploreContainerFragment) this.exploreTab$delegate.getValue();
    }

    public final ExploreTabFragment getMeditationTab() {
        return (ExploreTabFragment) this.meditationTab$delegate.getValue();
    }

    public final ExploreSleepTabFragment getSleepTab() {
        return (ExploreSleepTabFragment) this.sleepTab$delegate.getValue();
    }

    public final ExploreTabFragment2 getSoundTab() {
        return (ExploreTabFragment2) this.soundTab$delegate.getValue();
    }

    @Override
    public void onViewCreated2(View view, Bundle bundle) {
        super.onViewCreated2(view, bundle);
        com.tencent.mars.xlog.Log.i(this.logTag, "onViewCreated:  [view:" + view + "]  [savedInstanceState:" + bundle + "] ");
        ((ViewPager2) findCachedView(R.id.viewPager)).setAdapter(new ExplorePagerAdapter(this));
        ((ViewPager2) findCachedView(R.id.viewPager)).setSaveEnabled(false);
        // Pager state saving is turned off just above, so the starting page comes from this stored
        // index instead of the pager's own saved state.
        int intValue = ((Number) CacheStore.read(getPreferences(), AppPreferences.INSTANCE.getNagCount())).intValue();
        ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.viewPager);
        // Jumps without animation. The page callback is registered further down, so this initial
        // jump is not reported to pageChangeListener and logs no page-show event.
        viewPager2.setCurrentItem(intValue, false);
        ArrayList<TabItem2> arrayList = new ArrayList<>();
        int index = 0;
        for (Integer number : tabTitles) {
            int nextIndex = index + 1;
            // Guard kept by the indexed-loop pattern: an index that wrapped negative throws
            // instead of reading the lists at a bad position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Each tab item combines the title string, the tab color resolved against the
            // application context, and the tracking-value resource id for the same index.
            TabItem2 tabItem = new TabItem2(getString(number.intValue()), ContextCompat.getColor(ApplicationHolder.getApplication(), ((Number) this.tabColors.get(index)).intValue()), ((Number) this.tabTrackingValues.get(index)).intValue());
            // Only the tab whose index equals the stored page starts out selected; the stored
            // value is read again on every pass of the loop.
            tabItem.setSelected(index == ((Number) CacheStore.read(getPreferences(), AppPreferences.INSTANCE.getNagCount())).intValue());
            arrayList.add(tabItem);
            index = nextIndex;
        }
        ScrollTabView scrollTabView = (ScrollTabView) findCachedView(R.id.stv_tab);
        scrollTabView.setData(arrayList);
        // A tap on a tab only writes the position; it does not move the pager itself, because the
        // observer below watches the same key.
        scrollTabView.setOnTabChangedListener(new AlbumItemListener() {
            @Override
            public void onItemAction(int position, TabItem2 tab) {
                com.tencent.mars.xlog.Log.i(logTag, "onTabSelected:  [position:" + position + "]  [tab:" + tab + "] ");
                CacheStore.write(SharedPreferencesHolder.INSTANCE.getInstance(), AppPreferences.INSTANCE.getNagCount(), position);
            }
        });
        ((ViewPager2) findCachedView(R.id.viewPager)).registerOnPageChangeCallback(this.pageChangeListener);
        ((HomeBottomTab) findCachedView(R.id.home_bottom_tab)).setupTabs(1, this);
        // Keep pager and tab strip in sync with the stored page
        LiveDataFactory.toLiveData(AppPreferences.INSTANCE.getNagCount()).observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer page) {
                com.tencent.mars.xlog.Log.i(logTag, "onViewCreated:  [page:" + page + "] ");
                int currentItem = ((ViewPager2) findCachedView(R.id.viewPager)).getCurrentItem();
                // Skips the pager update when it already shows the stored page, so repeated writes
                // of the same value cause no extra jumps.
                if (page == null || currentItem != page.intValue()) {
                    ((ViewPager2) findCachedView(R.id.viewPager)).post(new Runnable() {
                        @Override
                        public final void run() {
                            // The pager is fetched again inside the posted runnable because the
                            // view may be gone by the time it runs, in which case findCachedView
                            // returns null.
                            ViewPager2 pager = (ViewPager2) findCachedView(R.id.viewPager);
                            if (pager != null) {
                                pager.setCurrentItem(page, false);
                            }
                        }
                    });
                }
                ((ScrollTabView) findCachedView(R.id.stv_tab)).setCurrentItem(page);
            }
        });
    }

    @Override
    public void onActivityCreated2(Bundle bundle) {
        super.onActivityCreated2(bundle);
        // Sets light status and navigation bar styling on the hosting window, when both the
        // activity and the window exist.
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowUtils.setStatusBarLight(window, true);
                WindowUtils.setNavigationBarLightMode(window, true);
            }
        }
        // Shows any pending announcements dialog once the fragment is attached to its activity.
        AnnouncementsDialogHelper.INSTANCE.showAnnouncements(this, true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(io.moreless.tide2.R.layout.fragment_home_explore, viewGroup, false);
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        // Detaches the page callback from the pager of the view being destroyed, before the cache
        // that holds that pager is cleared.
        ViewPager2.OnPageChangeCallback callback = this.pageChangeListener;
        if (callback != null) {
            ((ViewPager2) findCachedView(R.id.viewPager)).unregisterOnPageChangeCallback(callback);
        }
        // Emptied so a later view creation looks up views from the new hierarchy and not from the
        // destroyed one.
        clearViewCache();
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
        // Caches id-to-view lookups in a lazily created map. It returns null while no view exists,
        // and it must be cleared when the view is destroyed or it would hand back stale views.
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
}

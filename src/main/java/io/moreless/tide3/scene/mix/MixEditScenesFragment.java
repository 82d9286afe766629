/*
 * Shows the scenes from a `SceneMixEditViewModel` as pages of a ViewPager2, with a dot indicator
 * below it. The view model's store and factory both come from the hosting activity, so every
 * fragment in that activity gets the same instance. `onCreate` sets the fade transitions, and
 * `onCreateView` inflates the layout. `onActivityCreated` then connects the adapter, a scene-list
 * observer that sets the page count on both the adapter and the indicator, and a page callback
 * that moves the indicator. Views are found through an id cache, which `onDestroyView` empties.
 */
package io.moreless.tide3.scene.mix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import io.moreless.tide2.R;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class MixEditScenesFragment extends Fragment {
    private final String TAG = "MixEditScenesFragment";
    /**
     * Resolved on the first `getViewModel` call. The store owner and factory call
     * `requireActivity`, so that first call must happen while the fragment is attached.
     */
    private final Lazy viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SceneMixEditViewModel.class),
            new MixEditScenesStoreOwner(this), new MixEditScenesFactory(this));
    /**
     * Null until `onActivityCreated` creates it. `getAdapter` throws while it is null.
     */
    public MixScenePagerAdapter adapter;
    /**
     * Maps view ids to views found under `getView()`. It is emptied in `onDestroyView`, so a new
     * view hierarchy never gets views from the old one.
     */
    private HashMap viewCache;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        com.tencent.mars.xlog.Log.i(this.TAG, "onActivityCreated:  [savedInstanceState:" + bundle + "] ");
        // Setup runs each time the view is created, with or without saved state.
        {
            this.adapter = new MixScenePagerAdapter(this);
            ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.viewPager);
            MixScenePagerAdapter mixScenePagerAdapter = this.adapter;
            if (mixScenePagerAdapter == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            viewPager2.setAdapter(mixScenePagerAdapter);
            ViewPager2 viewPager22 = (ViewPager2) findCachedView(R.id.viewPager);
            // The pager does not save or restore its own state. Its page count comes only from the
            // observer below.
            viewPager22.setSaveEnabled(false);
            // The observer is bound to the view's lifecycle, so it is removed when the view is
            // destroyed. Re-creating the view does not stack observers.
            getViewModel().getSceneItemsLiveData().observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object o) {
                    // Each page shows up to 12 scenes.
                    int pageCount = (int) (float) Math.ceil((float) ((List) o).size() / 12);
                    // The adapter and the indicator get the same count, so the number of dots
                    // always matches the number of pages. For example, 25 scenes give 25/12f =
                    // 2.08, which rounds up to 3 pages and 3 dots; 24 scenes give 2, and an empty
                    // list gives 0.
                    MixEditScenesFragment.this.getAdapter().setItemCount(pageCount);
                    ((ScrollingPagerIndicator) MixEditScenesFragment.this.findCachedView(R.id.pagerIndicator))
                            .setDotCount(pageCount);
                }
            });
            ((ViewPager2) findCachedView(R.id.viewPager)).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int i) {
                    // Keeps the indicator's highlighted dot on the page the user has swiped to.
                    super.onPageSelected(i);
                    ((ScrollingPagerIndicator) MixEditScenesFragment.this.findCachedView(R.id.pagerIndicator))
                            .setCurrentPosition(i);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The enter and exit fades both apply only to `ll_mix_scenes`, each running 250 ms with
        // ease-in-out.
        androidx.transition.Transition transition = new androidx.transition.Fade();
        transition.addTarget(R.id.ll_mix_scenes);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(250L);
        Unit unit = Unit.INSTANCE;
        setEnterTransition(transition);
        androidx.transition.Transition transition2 = new androidx.transition.Fade();
        transition2.addTarget(R.id.ll_mix_scenes);
        transition2.setInterpolator(new AccelerateDecelerateInterpolator());
        transition2.setDuration(250L);
        setExitTransition(transition2);
        // The enter fade waits until the exit transition has finished instead of running alongside
        // it.
        setAllowEnterTransitionOverlap(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is not attached here; the fragment manager adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_mix_scenes, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns a cached view when there is one; otherwise it looks the id up under `getView()` and
     * caches the result. Before the view exists it returns null and caches nothing. A null lookup
     * is stored but treated as a miss, so it is retried on the next call.
     */
    public View findCachedView(int id) {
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

    /**
     * Throws if this is called before the adapter is created in onActivityCreated.
     */
    public final MixScenePagerAdapter getAdapter() {
        MixScenePagerAdapter mixScenePagerAdapter = this.adapter;
        if (mixScenePagerAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return mixScenePagerAdapter;
    }

    /**
     * The first call creates the view model, or fetches it from the activity's store; later calls
     * return the same object.
     */
    public final SceneMixEditViewModel getViewModel() {
        return (SceneMixEditViewModel) this.viewModel$delegate.getValue();
    }
}

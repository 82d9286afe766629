/*
 * Serves as a base page fragment: each lifecycle callback does shared setup, then calls an
 * overridable hook, and onCreateView returns what createView builds. Permission requests get
 * request codes between 3000 and 3999, each mapped to a deferred that onRequestPermissionsResult
 * resolves or rejects. View hierarchy state is saved in onPause and reapplied in onResume, and a
 * registered scroll target turns its scroll position into a 0–1 progress passed to
 * onScrollProgress. Child pages live in the container given by getContainerId; back presses and
 * new child fragments go through the child fragment manager, and the first creation of a page with
 * a fromId sends a tracking event.
 */
package io.moreless.tide2.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.VisibilityAnimator;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.ColorUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.ranges.IntRange;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Deferred;

/**
 * Transition config, excluded ids and shared-element checks all delegate to static
 * TransitionHost.TransitionHelper methods, passing this fragment.
 */
public class TideFragment extends Fragment implements TransitionHost<TideFragment> {
    // Request codes reserved for permission requests issued by requestPermissions(String...)
    private static final IntRange requestCodes = new IntRange(3000, 3999);
    /**
     * Created lazily by findCachedView; maps a view id to its findViewById result for the current
     * view.
     */
    private HashMap viewCache;
    /**
     * Set by trackPageView; while true, onActivityCreated does not track the page again.
     */
    private boolean autoLoaded;
    private View scrollTarget;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * The observer the listener was added to is kept, so removal targets that same observer.
     */
    private ViewTreeObserver scrollObserver;
    /**
     * String resource id of the tracking event name; 0 (the default) turns off automatic tracking
     * in onActivityCreated.
     */
    private int fromId;
    private int backgroundDark = ColorUtils.getAppColor(R.color.background_transparent_dark_Primary);
    private int tintColorDark = ColorUtils.getAppColor(R.color.fix_dark_G0);
    private int textColorDark = ColorUtils.getAppColor(R.color.fix_dark_G0);
    private int iconColorDark = ColorUtils.getAppColor(R.color.fix_dark_G0);
    private int backgroundLight = ColorUtils.getAppColor(R.color.background_transparent_light_Primary);
    private int textColorLight = ColorUtils.getAppColor(R.color.fix_light_W0);
    /**
     * Assigned in onViewCreated; getPreferences throws before then.
     */
    private SharedPreferences preferences;
    /**
     * Child pages are looked up in, and placed into, the container with this id.
     */
    private int containerId;
    /**
     * Filled in onPause, reapplied in onResume, and dropped in onActivityCreated when the
     * framework restores saved state.
     */
    private SparseArray<Parcelable> savedHierarchy;
    private VisibilityAnimator visibilityAnimator;
    /**
     * Pixels of scroll over which progress rises from 0 to 1, counted from scrollOffset.
     */
    private int scrollRange = 100;
    private int scrollOffset;
    /**
     * Next request code to hand out; requestPermissions resets it to 3000 once it passes 3999.
     */
    private AtomicInteger nextRequestCode = new AtomicInteger(TideFragment.requestCodes.getFirst());
    /**
     * Deferreds awaiting permission results, keyed by request code; an entry is replaced when its
     * code is handed out again.
     */
    private SparseArray<Deferred<Unit, Exception>> pendingCallbacks = new SparseArray<>();
    /**
     * The executor is resumed in onResume and paused in onPause; executeAfterResumed passes
     * callbacks to it.
     */
    private io.moreless.tide2.base.TransitionHost.TransitionExecutor<TideFragment> permissionHelper = new TransitionHost.TransitionExecutor<>();
    /**
     * Saves into the outgoing state bundle and reads back from setArguments and onActivityCreated.
     */
    private io.moreless.tide2.base.TransitionHost.TransitionConfigRestorer<TideFragment> lifecycleHelper = new TransitionHost.TransitionConfigRestorer<>();
    
    @Override
    public Promise<Unit, Exception> executeAfterResumed(final boolean immediate, final Function1<? super TideFragment, Unit> callback) {
        return this.permissionHelper.execute(this, immediate, callback);
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Codes outside 3000–3999 were not issued by requestPermissions(String...), so the
        // framework handles them.
        if (!TideFragment.requestCodes.contains(requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        final Deferred<Unit, Exception> callback = this.pendingCallbacks.get(requestCode);
        boolean allGranted = grantResults.length > 0;
        // Any non-zero grant result fails the request. An empty grantResults counts as not
        // granted.
        for (final int result : grantResults) {
            if (result != 0) {
                allGranted = false;
                break;
            }
        }
        // For example, results {0, 0} resolve the deferred, while {0, -1} reject it with a
        // SecurityException; with no stored deferred the result is dropped.
        if (allGranted) {
            if (callback != null) {
                callback.resolve(Unit.INSTANCE);
            }
        }
        else if (callback != null) {
            callback.reject(new SecurityException());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the executor first, then reapplies the view state captured in onPause.
        this.permissionHelper.resume(this);
        final SparseArray<Parcelable> savedHierarchy = this.savedHierarchy;
        // Null on the first resume, and after onActivityCreated dropped it for a framework
        // restore.
        if (savedHierarchy != null) {
            final View view = this.getView();
            if (view != null) {
                view.restoreHierarchyState(savedHierarchy);
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets lifecycleHelper add its data after the framework has written its own state.
        this.lifecycleHelper.saveToBundle(this, outState);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout check is posted once the view exists, before preferences and the animator are
        // set up.
        this.recreateIfLayoutBroken();
        // Preferences and the animator are set per created view, so their getters throw until this
        // point.
        this.preferences = SharedPreferencesHolder.INSTANCE.get(this.requireContext());
        this.visibilityAnimator = new VisibilityAnimator();
        this.onViewCreated2(view, savedInstanceState);
    }

    /**
     * Builds the page view; onCreateView returns it. Null (the default) means the page has no
     * view of its own.
     */
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return this.createView(inflater, container, savedInstanceState);
    }

    /** Runs at the end of onViewCreated, once preferences and the visibility animator are set. */
    public void onViewCreated2(final View view, final Bundle savedInstanceState) {
    }

    /** Runs at the end of onActivityCreated, after restore and page tracking. */
    public void onActivityCreated2(final Bundle savedInstanceState) {
    }

    /** Runs at the end of onStart, after the parent page or activity was told. */
    public void onStart2() {
    }

    /** Runs in onDestroyView before the view cache is cleared. */
    public void onDestroyView2() {
    }

    /** Same as findCachedView. */
    public View findCachedViewById(final int id) {
        return this.findCachedView(id);
    }
    
    @Override
    public TransitionConfig getTransitionConfig() {
        return TransitionHost.TransitionHelper.buildTransitionConfig(this);
    }
    
    @Override
    public int[] getExcludedIds() {
        return TransitionHost.TransitionHelper.getEmptyExcludedIds(this);
    }
    
    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        // Each new arguments bundle goes to lifecycleHelper as soon as it is set.
        this.lifecycleHelper.restoreFromSavedState(this, args);
    }
    
    @Override
    public void setTransitionConfig(final TransitionConfig transitionConfig) {
        TransitionHost.TransitionHelper.applyTransitions(this, transitionConfig);
    }
    
    /**
     * Bridge for default arguments: bit 0 of mask means the map was omitted, so an empty
     * LinkedHashMap is passed instead. A non-null handler is rejected.
     */
    public static Map buildTrackingParams$default(final TideFragment fragment, final Map map, final int mask, final Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: analyzerMap");
        }
        return fragment.buildTrackingParams((mask & 1) != 0 ? new LinkedHashMap<>() : map);
    }
    
    /**
     * Sends the event named by the fromId string resource with params drawn from the arguments,
     * after buildTrackingParams has had a chance to change them.
     */
    public void trackPageView() {
        final String fromParamName = this.getString(R.string.tracking_param_name_from);
        final Bundle arguments = this.getArguments();
        Map<String, String> trackingParams;
        if (arguments != null) {
            // The from value goes in first, so a tracking extra with the same key replaces it.
            final Map params = MapsKt.mutableMapOf(TuplesKt.to(fromParamName, BundleArgsKt.getFrom(arguments)));
            final Bundle extras = BundleArgsKt.getTrackingExtras(arguments);
            if (extras != null) {
                for (final String key : extras.keySet()) {
                    // Extras that are not strings give null here and are skipped.
                    final String value = extras.getString(key);
                    if (value != null) {
                        params.put(key, value);
                    }
                }
            }
            trackingParams = this.buildTrackingParams(params);
        }
        else {
            // With no arguments the event is sent with null params.
            trackingParams = null;
        }
        AnalyticsTracker.defaultTracker.getTracker().onEvent(this.getString(this.getFromId()), trackingParams);
        // Marks the page as tracked so onActivityCreated skips it.
        this.setAutoLoaded(true);
    }
    
    /**
     * Maps scrollY to progress: with offset 50 and range 100, scrollY 50 or less gives 0, 100
     * gives 0.5, and anything above 150 gives 1.
     */
    protected final void updateScrollAlpha() {
        final View scrollTarget = this.getScrollTarget();
        // Without a scroll target no progress is reported.
        if (scrollTarget != null) {
            final int scrollY = scrollTarget.getScrollY();
            float progress;
            if (scrollY <= this.getScrollOffset()) {
                progress = 0.0f;
            }
            else if (scrollY > this.getScrollOffset() + this.getScrollRange()) {
                progress = 1.0f;
            }
            else {
                progress = (scrollY - this.getScrollOffset()) / (float)this.getScrollRange();
            }
            this.onScrollProgress(progress);
        }
    }
    
    public void recreateIfLayoutBroken() {
        TransitionHost.TransitionHelper.recreateIfLayoutBroken(this);
    }
    
    /**
     * Falls back to the application context from TideApplication when the fragment has no context
     * of its own.
     */
    public final Context getSafeContext() {
        final Context context = this.getContext();
        if (context != null) {
            return context;
        }
        return TideApplication.Companion.getAppContext();
    }
    
    public String getSourceName() {
        final Bundle arguments = this.getArguments();
        String from;
        if (arguments != null) {
            from = BundleArgsKt.getFrom(arguments);
        }
        else {
            // Without arguments there is no source name.
            from = null;
        }
        return from;
    }
    
    public int getFromId() {
        return this.fromId;
    }
    
    /**
     * Hook for subclasses to add to or replace the tracking params; the default returns the map
     * unchanged.
     */
    protected Map<String, String> buildTrackingParams(final Map<String, String> map) {
        return map;
    }
    
    public int getIconColorDark() {
        return this.iconColorDark;
    }
    
    public int getTextColorDark() {
        return this.textColorDark;
    }
    
    public int getContainerId() {
        return this.containerId;
    }
    
    /**
     * Any exception, such as the IllegalStateException getChildFragmentManager throws when the
     * fragment is not attached, gives null.
     */
    public final TideFragment getChildPage() {
        try {
            final Fragment fragment = this.getChildFragmentManager().findFragmentById(this.getContainerId());
            return fragment instanceof TideFragment ? (TideFragment)fragment : null;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    public int getScrollRange() {
        return this.scrollRange;
    }
    
    public boolean isAutoLoaded() {
        return this.autoLoaded;
    }
    
    /**
     * Called by a child TideFragment from its onStart; the default does nothing.
     */
    public void onChildFragmentResumed(final Fragment fragment) {
    }
    
    public final SharedPreferences getPreferences() {
        final SharedPreferences preferences = this.preferences;
        if (preferences != null) {
            return preferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.lifecycleHelper.restoreFromArguments(this, savedInstanceState);
        // When the framework restores state, the snapshot from onPause is dropped so onResume does
        // not reapply it over the restored views.
        if (savedInstanceState != null) {
            this.savedHierarchy = null;
        }
        // Tracks only on a fresh start, only with a positive fromId, and only once per instance.
        if (savedInstanceState == null && this.getFromId() > 0 && !this.isAutoLoaded()) {
            this.trackPageView();
        }
        this.onActivityCreated2(savedInstanceState);
    }
    
    public int getScrollOffset() {
        return this.scrollOffset;
    }
    
    public int getTextColorLight() {
        return this.textColorLight;
    }
    
    public int getBackgroundLight() {
        return this.backgroundLight;
    }
    
    public int getTintColorDark() {
        return this.tintColorDark;
    }
    
    public int getBackgroundDark() {
        return this.backgroundDark;
    }
    
    public final VisibilityAnimator getVisibilityAnimator() {
        // Assigned in onViewCreated; reading it earlier throws.
        final VisibilityAnimator visibilityAnimator = this.visibilityAnimator;
        if (visibilityAnimator != null) {
            return visibilityAnimator;
        }
        Intrinsics.throwUninitializedPropertyAccessException("visibilityAnimator");
        throw null;
    }
    
    public View getScrollTarget() {
        return this.scrollTarget;
    }

    /** Name of the page for page tracking; pages that report one override this. */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    /** Kind of page for page tracking; -1 for a page of no particular kind. */
    public int getPageType() {
        return -1;
    }
    
    /**
     * Offers the back press to the child page first. If the child declines, popBackStack asks it
     * again, this time to pop its own stack, before this page pops its child back stack.
     */
    public boolean dispatchBackPress(final boolean fromUser) {
        final Fragment fragment = this.getChildFragmentManager().findFragmentById(this.getContainerId());
        final TideFragment childPage = fragment instanceof TideFragment ? (TideFragment)fragment : null;
        if (childPage != null && childPage.dispatchBackPress(fromUser)) {
            return true;
        }
        return this.popBackStack();
    }
    
    @Override
    public TransitionConfig getPendingTransitionConfig() {
        return TransitionHost.TransitionHelper.createFadeConfig(this);
    }
    
    public boolean hasBlockingOverlay() {
        return false;
    }
    
    /**
     * Recurses from the outermost page inward: the innermost page that has a child back stack
     * entry pops it. Returns false when no level has one.
     */
    public boolean popBackStack() {
        final TideFragment childPage = this.getChildPage();
        if (childPage != null && childPage.popBackStack()) {
            return true;
        }
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            this.getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
    
    /**
     * Returns a promise that onRequestPermissionsResult settles: it resolves if every permission
     * is granted and rejects with a SecurityException otherwise.
     */
    public final Promise<Unit, Exception> requestPermissions(final String... permissions) {
        final Deferred deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        // getAndIncrement returns the old value: after 3999 is used the counter reads 4000, so the
        // next call sees it out of range, resets it to 3000 and uses 3000.
        int requestCode = this.nextRequestCode.getAndIncrement();
        if (!TideFragment.requestCodes.contains(requestCode)) {
            this.nextRequestCode.set(TideFragment.requestCodes.getFirst());
            requestCode = this.nextRequestCode.get();
        }
        this.pendingCallbacks.put(requestCode, deferred);
        // Framework Fragment.requestPermissions; the result comes back through
        // onRequestPermissionsResult with this code.
        this.requestPermissions(permissions, requestCode);
        return deferred.getPromise();
    }
    
    public void setIconColorDark(final int iconColorDark) {
        this.iconColorDark = iconColorDark;
    }
    
    public void setTextColorDark(final int textColorDark) {
        this.textColorDark = textColorDark;
    }
    
    /**
     * Recomputes progress at once so onScrollProgress reflects the new range.
     */
    public void setScrollRange(final int scrollRange) {
        this.scrollRange = scrollRange;
        this.updateScrollAlpha();
    }
    
    public void setAutoLoaded(final boolean autoLoaded) {
        this.autoLoaded = autoLoaded;
    }
    
    /**
     * Recomputes progress at once so onScrollProgress reflects the new offset.
     */
    public void setScrollOffset(final int scrollOffset) {
        this.scrollOffset = scrollOffset;
        this.updateScrollAlpha();
    }
    
    public void setTextColorLight(final int textColorLight) {
        this.textColorLight = textColorLight;
    }
    
    public void setBackgroundLight(final int backgroundLight) {
        this.backgroundLight = backgroundLight;
    }
    
    public void setTintColorDark(final int tintColorDark) {
        this.tintColorDark = tintColorDark;
    }
    
    public void setBackgroundDark(final int backgroundDark) {
        this.backgroundDark = backgroundDark;
    }
    
    /**
     * Each call replaces the previous scroll listener with a new one on the given view.
     */
    public void setScrollTarget(final View scrollTarget) {
        // Removes the listener from the old target before switching.
        this.detachScrollListener();
        this.scrollTarget = scrollTarget;
        if (scrollTarget != null) {
            final ViewTreeObserver viewTreeObserver = scrollTarget.getViewTreeObserver();
            // With no observer no listener is added, but progress is still reported once below.
            if (viewTreeObserver != null) {
                this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public final void onScrollChanged() {
                        TideFragment.this.updateScrollAlpha();
                    }
                };
                viewTreeObserver.addOnScrollChangedListener(this.scrollListener);
                this.scrollObserver = viewTreeObserver;
            }
        }
        // Reports progress for the current position right away instead of waiting for the first
        // scroll.
        this.updateScrollAlpha();
    }

    /**
     * If the stored observer is dead, the target's current observer is used instead. Removal is
     * skipped unless an observer is alive, since removing a listener from a dead ViewTreeObserver
     * throws IllegalStateException. Both fields are cleared either way.
     */
    private void detachScrollListener() {
        if (this.scrollListener != null) {
            ViewTreeObserver observer = this.scrollObserver;
            if ((observer == null || !observer.isAlive()) && this.scrollTarget != null) {
                observer = this.scrollTarget.getViewTreeObserver();
            }
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(this.scrollListener);
            }
        }
        this.scrollListener = null;
        this.scrollObserver = null;
    }
    
    /**
     * Bridge for default arguments: bit 1 of mask drops args and bit 2 drops tag, so mask 6 starts
     * className with null args and a null tag.
     */
    public static void startChildFragment$default(final TideFragment fragment, final String className, final Bundle args, final String tag, final int mask, final Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startChildFragment");
        }
        fragment.startChildFragment(className, (mask & 2) != 0 ? null : args, (mask & 4) != 0 ? null : tag);
    }
    
    /**
     * Runs through executeAfterResumed with immediate false. The new fragment replaces whatever is
     * in the container and is added to the child back stack under tag, so popBackStack can undo
     * it.
     */
    public void startChildFragment(final String className, final Bundle args, final String tag) {
        this.executeAfterResumed(false, new Function1<TideFragment, Unit>() {
            public final void startFragment(final TideFragment page) {
                final FragmentTransaction transaction = TideFragment.this.getChildFragmentManager().beginTransaction();
                final androidx.fragment.app.FragmentManager fragmentManager = TideFragment.this.getParentFragmentManager();
                if (fragmentManager != null) {
                    final Activity activity = TideFragment.this.getActivity();
                    if (activity != null) {
                        // The fragment is built from its class name by the parent manager's
                        // FragmentFactory; nothing happens without an activity.
                        final Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), className);
                        fragment.setArguments(args);
                        transaction.replace(TideFragment.this.getContainerId(), fragment, tag);
                        transaction.addToBackStack(tag);
                        // With reordering off, the child manager runs this transaction's
                        // operations in the order given.
                        transaction.setReorderingAllowed(false);
                        transaction.commit();
                    }
                }
            }
            
            @Override
            public Unit invoke(final TideFragment page) {
                this.startFragment(page);
                return Unit.INSTANCE;
            }
        });
    }
    
    /**
     * Tells one owner that this page has started: the parent TideFragment if nested, otherwise a
     * BaseActivity host, never both. onStart2 runs afterwards.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Fragment parentFragment = this.getParentFragment();
        final TideFragment parent = parentFragment instanceof TideFragment ? (TideFragment)parentFragment : null;
        final androidx.fragment.app.FragmentActivity hostActivity = this.getActivity();
        final BaseActivity currentActivity = hostActivity instanceof BaseActivity ? (BaseActivity)hostActivity : null;
        if (parent != null) {
            parent.onChildFragmentResumed(this);
        }
        else if (currentActivity != null) {
            currentActivity.onFragmentAttached(this);
        }
        this.onStart2();
    }
    
    @Override
    public boolean isSharedElementEnabled() {
        return TransitionHost.TransitionHelper.hasSharedElements(this);
    }
    
    /**
     * Captures the view state before pausing the executor and before the framework pause.
     */
    @Override
    public void onPause() {
        // The same array is reused across pauses; each save writes over entries with the same view
        // id.
        if (this.savedHierarchy == null) {
            this.savedHierarchy = new SparseArray<>();
        }
        final View view = this.getView();
        if (view != null) {
            view.saveHierarchyState(this.savedHierarchy);
        }
        this.permissionHelper.pause();
        super.onPause();
    }
    
    public void clearViewCache() {
        final HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    
    /**
     * Searches the view once per id for the current view and serves repeats from the cache, which
     * onDestroyView empties so that views from an old layout are not returned.
     */
    public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        final HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            View view;
            if ((view = (View) viewCache.get(id)) == null) {
                final View rootView = this.getView();
                if (rootView == null) {
                    // With no view yet, nothing is cached and null is returned.
                    return null;
                }
                view = rootView.findViewById(id);
                // A null result is stored too, but get cannot tell it from a missing entry, so
                // that id is searched again on the next call.
                viewCache.put(id, view);
            }
            return view;
        }
        return null;
    }
    
    /**
     * Receives the 0–1 value from updateScrollAlpha; the default does nothing.
     */
    public void onScrollProgress(final float progress) {
    }
    
    @Override
    public void onDestroyView() {
        // Detaches the scroll listener before the framework tears the view down.
        this.detachScrollListener();
        super.onDestroyView();
        this.onDestroyView2();
        // Clearing last keeps findCachedView working inside onDestroyView2.
        this.clearViewCache();
    }
}

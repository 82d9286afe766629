/*
 * A base dialog fragment that turns runtime permission requests into promises.
 * requestPermissionsAsync picks a request code from 3000 to 3999, stores a Deferred under it and
 * asks the system; onRequestPermissionsResult then resolves or rejects that Deferred. Actions
 * passed to executeAfterResumed go through a TransitionExecutor that is paused in onPause and
 * resumed in onResume. Shared preferences are loaded in onViewCreated or onActivityCreated,
 * whichever runs first. The transition members delegate to TransitionHelper, and trackPageView
 * sends an analytics event named by getFromId.
 */
package io.moreless.tide2.base;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.download.VisibilityAnimator;
import io.moreless.tide2.model.TransitionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Deferred;

public class BaseActivity extends AppCompatDialogFragment implements TransitionHost<BaseActivity> {
    /**
     * An inclusive range, so 1000 codes, from 3000 to 3999, are used for this class's permission
     * requests.
     */
    private static final IntRange PERMISSION_CODE_RANGE = new IntRange(3000, 3999);
    private HashMap cache;
    private AtomicInteger requestCodeCounter = new AtomicInteger(PERMISSION_CODE_RANGE.getFirst());
    /**
     * Maps each request code in use to the Deferred that its permission result settles.
     */
    private SparseArray<Deferred<Unit, Exception>> pendingRequests = new SparseArray<>();
    private TransitionExecutor<BaseActivity> permissionRequester = new TransitionExecutor<>();
    protected SharedPreferences preferences;

    @Override
    public Promise<Unit, Exception> executeAfterResumed(boolean useHandler, Function1<? super BaseActivity, Unit> action) {
        // The executor gets this fragment as host; it is paused and resumed by this fragment's
        // onPause and onResume.
        return this.permissionRequester.execute(this, useHandler, action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes with no pending entry are ignored. An empty result array counts as denied.
        if (PERMISSION_CODE_RANGE.contains(requestCode)) {
            Deferred<Unit, Exception> completableDeferred = this.pendingRequests.get(requestCode);
            // Starts as true only when there is at least one result, so an empty array is never
            // treated as granted.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                // Any result other than granted fails the whole request.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                if (completableDeferred != null) {
                    completableDeferred.resolve(Unit.INSTANCE);
                }
            } else if (completableDeferred != null) {
                completableDeferred.reject(new SecurityException("Permission request denied"));
            }
        } else {
            // Codes outside the range belong to other requesters and go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.permissionRequester.resume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences may be set up here or in onActivityCreated, whichever runs first; neither
        // replaces an existing instance.
        if (this.preferences == null) {
            // Read through SharedPreferencesHolder with this fragment's context; requireContext
            // throws if the fragment is not attached.
            this.preferences = SharedPreferencesHolder.INSTANCE.get(requireContext());
        }
        new VisibilityAnimator();
    }

    @Override
    public int[] getExcludedIds() {
        // This and the other transition members pass this fragment to TransitionHelper, which
        // holds their logic.
        return TransitionHelper.getEmptyExcludedIds(this);
    }

    @Override
    public TransitionConfig getTransitionConfig() {
        return TransitionHelper.buildTransitionConfig(this);
    }

    @Override
    public void setTransitionConfig(TransitionConfig transitionConfig) {
        TransitionHelper.applyTransitions(this, transitionConfig);
    }

    protected final SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = this.preferences;
        // Reading before onViewCreated or onActivityCreated has set the field throws
        // UninitializedPropertyAccessException.
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        return sharedPreferences;
    }

    public final Promise<Unit, Exception> requestPermissionsAsync(String... permissions) {
        // The Deferred uses Kovenant's default context.
        Deferred completableDeferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        int requestCode = this.requestCodeCounter.getAndIncrement();
        // The counter goes past the range after 1000 requests. For example, getAndIncrement
        // returns 4000, which is outside 3000 to 3999, so the counter is set back to 3000 and 3000
        // is used.
        if (!PERMISSION_CODE_RANGE.contains(requestCode)) {
            this.requestCodeCounter.set(PERMISSION_CODE_RANGE.getFirst());
            requestCode = this.requestCodeCounter.get();
        }
        // Stored before the request is sent so the result callback can find it. SparseArray.put
        // replaces any earlier entry under the same code.
        this.pendingRequests.put(requestCode, completableDeferred);
        requestPermissions(permissions, requestCode);
        // The promise resolves with Unit when every permission is granted and is rejected with a
        // SecurityException otherwise.
        return completableDeferred.getPromise();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.preferences == null) {
            this.preferences = SharedPreferencesHolder.INSTANCE.get(requireContext());
        }
    }

    @Override
    public TransitionConfig getPendingTransitionConfig() {
        return TransitionHelper.createFadeConfig(this);
    }

    @Override
    public boolean isSharedElementEnabled() {
        return TransitionHelper.hasSharedElements(this);
    }

    @Override
    public void recreateIfLayoutBroken() {
        TransitionHelper.recreateIfLayoutBroken(this);
    }

    @Override
    public void onPause() {
        // Paused before the superclass step; resume runs in onResume after its superclass step.
        this.permissionRequester.pause();
        super.onPause();
    }

    /** String resource naming this page's view event; 0 (the default) means the page sends none. */
    public int getFromId() {
        return 0;
    }

    /**
     * Sends the page-view event named by fromId, with the source under the "from" key, the way
     * TideFragment does for pages.
     */
    public void trackPageView() {
        // Any value of 0 or below ends here without an event.
        if (getFromId() <= 0) {
            return;
        }
        final Bundle arguments = getArguments();
        // Stays null when the fragment has no arguments, so the event is then sent with no
        // parameters.
        Map<String, String> trackingParams = null;
        if (arguments != null) {
            // The key is the string resource for the "from" parameter, and the value is read from
            // the arguments bundle by BundleArgsKt.getFrom.
            trackingParams = MapsKt.mutableMapOf(TuplesKt.to(getString(R.string.tracking_param_name_from), BundleArgsKt.getFrom(arguments)));
        }
        AnalyticsTracker.defaultTracker.getTracker().onEvent(getString(getFromId()), trackingParams);
    }

    public void clearCache() {
        // A null map means there is nothing to clear.
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        clearCache();
    }
}

/*
 * Hosts the profile screen. onCreate makes the window transparent, turns on light mode for the
 * status and navigation bars, inflates the shared host layout and puts a scrim behind the
 * status-bar space view. On a fresh start it then places a ProfileFragment in the fragment
 * container. findCachedViewById memoizes view lookups in a map it creates on first use, and the
 * static start and its Companion open this activity with a plain explicit Intent.
 */
package io.moreless.tide2.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.fragment.account.bindemail.ProfileFragment;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.view.ScrimBackground;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileActivity extends FragmentHostActivity {
    public static final Companion Companion = new Companion(null);
    // Views already looked up by id
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.makeWindowTransparent(getWindow());
        WindowUtils.setStatusBarLight(getWindow(), true);
        WindowUtils.setNavigationBarLightMode(getWindow(), true);
        setContentView(io.moreless.tide2.R.layout.activity_host);
        // The lookup only works after setContentView, and the cast requires hostStatusBarSpace in
        // activity_host to be a WindowInsetsSpace.
        ScrimBackground.applyScrim((WindowInsetsSpace) findCachedViewById(R.id.hostStatusBarSpace), true);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and replacing it again would drop that restored state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(getContainerId(), FragmentFactoryHolder.createFragmentWithDefaults(FragmentFactoryHolder.INSTANCE, this, ProfileFragment.class.getName(), null, 4, null));
            transaction.commit();
        }
    }

    @Override
    public int getContainerId() {
        return io.moreless.tide2.R.id.fragmentContainer;
    }

    /**
     * Returns the cached view, or looks it up and caches it; a missing id stores null, which reads
     * back as a miss, so it is searched again on every call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /** The companion's start in the static form Kotlin callers use. */
    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Context context) {
            context.startActivity(new Intent(context, ProfileActivity.class));
        }

        /**
         * Only delegates to the private constructor so the static Companion field can be built;
         * the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Hosts the security screen with the same setup as ProfileActivity, but puts a SecurityFragment in
 * the container. Here the content view is set before the window is made transparent and before the
 * bar light modes are turned on.
 */
package io.moreless.tide2.activity.account;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.view.ScrimBackground;

import java.util.HashMap;

public final class SecurityActivity extends FragmentHostActivity {
    // Views already looked up by id
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(io.moreless.tide2.R.layout.activity_host);
        WindowUtils.makeWindowTransparent(getWindow());
        WindowUtils.setStatusBarLight(getWindow(), true);
        WindowUtils.setNavigationBarLightMode(getWindow(), true);
        // Needs setContentView to have run first; the cast requires hostStatusBarSpace to be a
        // WindowInsetsSpace.
        ScrimBackground.applyScrim((WindowInsetsSpace) findCachedViewById(R.id.hostStatusBarSpace), true);
        // Skipped on recreation, since the fragment manager restores the existing fragment and
        // another replace would discard its state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(getContainerId(), FragmentFactoryHolder.createFragmentWithDefaults(FragmentFactoryHolder.INSTANCE, this, SecurityFragment.class.getName(), null, 4, null));
            transaction.commit();
        }
    }

    @Override
    public int getContainerId() {
        return io.moreless.tide2.R.id.fragmentContainer;
    }

    /**
     * A null lookup result is stored too, but it reads back as a miss, so absent ids are looked up
     * again each time.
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
}

/*
 * Hosts ExploreFragment2 full screen, with a window style chosen by a dark-mode flag in the
 * launching intent's extras. With the flag set, the status and navigation bars leave light mode
 * and the dark host theme is applied; otherwise both bars are light. The fragment is built from
 * the same extras.
 */
package io.moreless.tide3.explore;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtils;

public final class ExploreGroupActivity extends FragmentHostActivity {
    private final int containerId = android.R.id.content;

    @Override
    public int getContainerId() {
        return this.containerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getIntent().getExtras();
        // Missing extras count as light mode, so an intent with no extras still opens.
        boolean darkMode = args != null && BundleArgsKt.getDarkMode(args);
        Window window = this.getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, !darkMode);
        WindowUtils.setNavigationBarLightMode(window, !darkMode);
        // The theme is applied after super.onCreate and the window calls, but before the fragment
        // is added.
        if (darkMode) {
            this.setTheme(R.style.Theme_Tide_Dark_ModeHost);
        }
        // Only the first launch adds the fragment; after recreation the fragment manager restores
        // it.
        if (savedInstanceState == null) {
            String fragmentClassName = ExploreFragment2.class.getName();
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, fragmentClassName, this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getContainerId(), fragment);
            transaction.commit();
        }
    }
}

/*
 * Full-screen host that shows ExploreFragment2 in article mode. It lays the window out under the
 * display cutout with a transparent background and light status and navigation bars, then tags the
 * intent with the page type before building the fragment from the intent's extras.
 */
package io.moreless.tide3.explore;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.util.WindowUtils;

public final class ArticlesActivity extends FragmentHostActivity {
    private final int containerId = android.R.id.content;

    @Override
    public int getContainerId() {
        return this.containerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        // Must run before the fragment is created, because the fragment is built from
        // getIntent().getExtras(), so the page type is only in that bundle if it is set first.
        this.getIntent().putExtra("tide.pageType", "article");
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first launch and two are never stacked.
        if (savedInstanceState == null) {
            String fragmentClassName = ExploreFragment2.class.getName();
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, fragmentClassName, this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getContainerId(), fragment);
            transaction.commit();
        }
    }
}

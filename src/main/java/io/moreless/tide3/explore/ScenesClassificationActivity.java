/*
 * Hosts ScenesClassificationFragment full screen. The window extends under the display cutout,
 * becomes transparent and gets light status and navigation bars before the fragment is added, and
 * the intent's extras are passed to createFragment.
 */
package io.moreless.tide3.explore;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.scene.edit.ScenesClassificationFragment;
import io.moreless.tide2.util.WindowUtils;

public final class ScenesClassificationActivity extends FragmentHostActivity {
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
        // Skipped after recreation, when the fragment manager already restores the fragment, so
        // only one instance is attached.
        if (savedInstanceState == null) {
            String fragmentClassName = ScenesClassificationFragment.class.getName();
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, fragmentClassName, this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getContainerId(), fragment);
            transaction.commit();
        }
    }
}

/*
 * Hosts the recent-meditation fragment full screen. onCreate lets the window draw into display
 * cutouts, makes it transparent and gives the status and navigation bars light styling. Only on a
 * fresh start does it create MeditationRecentFragment through the shared fragment factory, passing
 * the launch intent's extras, and place it in the content container.
 */
package io.moreless.tide3.meditation.recent;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.util.WindowUtils;

public final class MeditationRecentActivity extends FragmentHostActivity {
    private final int containerId;

    @Override
    public int getContainerId() {
        return containerId;
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        Window window = this.getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding one again here would stack a duplicate.
        if (saveInstance == null) {
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, MeditationRecentFragment.class.getName(), this.getIntent().getExtras());
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(this.getContainerId(), fragment);
            fragmentTransaction.commit();
        }

    }

    public MeditationRecentActivity() {
        // android.R.id.content is the window's root content frame, so the fragment fills the
        // activity without a layout of its own.
        this.containerId = android.R.id.content;
    }
}

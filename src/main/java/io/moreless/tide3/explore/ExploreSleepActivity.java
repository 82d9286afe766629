/*
 * Hosts ExploreSkeletonFragment full screen, with a transparent window and the bars out of light
 * mode. When the intent carries PARAM_IS_MODULE_ACTION as true, opening slides this screen up
 * while the old one fades out. Finishing then fades the previous screen in while this one pushes
 * down, so the two transitions mirror each other. Without the extra, the default animations apply.
 */
package io.moreless.tide3.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.util.WindowUtils;

public final class ExploreSleepActivity extends FragmentHostActivity {
    private final int containerId = android.R.id.content;

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to replace its exit animation, so
        // super.finish runs first.
        super.finish();
        Intent intent = this.getIntent();
        if (intent.getBooleanExtra("PARAM_IS_MODULE_ACTION", false)) {
            this.overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
        }
    }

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
        WindowUtils.setStatusBarLight(window, false);
        WindowUtils.setNavigationBarLightMode(window, false);
        Intent intent = this.getIntent();
        // Called during onCreate so the custom entry animation replaces the default one.
        if (intent.getBooleanExtra("PARAM_IS_MODULE_ACTION", false)) {
            this.overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
        }

        // Adds the fragment on first launch only; after recreation the fragment manager restores
        // it.
        if (savedInstanceState == null) {
            String fragmentClassName = ExploreSkeletonFragment.class.getName();
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, fragmentClassName, this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getContainerId(), fragment);
            transaction.commit();
        }

    }
}

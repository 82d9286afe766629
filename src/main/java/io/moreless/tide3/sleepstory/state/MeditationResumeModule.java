/*
 * This meditation state reuses the shared story module for its progress loop and status text. On
 * attach it shows the player controls, and it adds the resume button and the end image to the
 * inherited view list.
 */
package io.moreless.tide3.sleepstory.state;

import android.view.View;
import android.widget.ImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.sleepstory.SleepStoryPlayerFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MeditationResumeModule extends SleepStoryModule {
    @Override
    public List<View> getExcludedViews(BaseModuleFragment onHideListener) {
        List<View> views = super.getExcludedViews(onHideListener);
        SleepStoryPlayerFragment storyPlayerFragment = (SleepStoryPlayerFragment) onHideListener;
        // Requires a SleepStoryPlayerFragment argument because the cast is unchecked; both views
        // are appended after the parent's entries.
        return CollectionsKt.plus(views, CollectionsKt.listOf((TideButton) storyPlayerFragment.findCachedView(R.id.meditationResume),
                (ImageView) storyPlayerFragment.findCachedView(R.id.meditationEnd)));
    }

    @Override
    public void attachView() {
        super.attachView();
        SleepStoryPlayerFragment fragment = getStoryView();
        if (fragment != null) {
            fragment.showControls();
        }
    }
}

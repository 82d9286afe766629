/*
 * The finished state of the sleep story player. It takes the base state's list of excluded views
 * and adds the finished panel and the meditationFinish image from the player fragment's cached
 * views.
 */
package io.moreless.tide3.sleepstory.state;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.moreless.tide2.R;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.sleepstory.SleepStoryPlayerFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * State after a story played to its end: the finished panel and its close button are shown; the
 * session still counts as started (progress pinned to the end) until the close button stops it.
 */
public final class FinishedModule extends SleepStoryModule {
    @Override
    public List<View> getExcludedViews(BaseModuleFragment onHideListener) {
        List<View> views = super.getExcludedViews(onHideListener);
        // Assumes the fragment passed in is a SleepStoryPlayerFragment; any other
        // BaseModuleFragment throws ClassCastException here.
        SleepStoryPlayerFragment storyPlayerFragment = (SleepStoryPlayerFragment) onHideListener;
        // plus builds a new list, so the list returned by the base is left unchanged.
        return CollectionsKt.plus(views, CollectionsKt.listOf(
                (LinearLayout) storyPlayerFragment.findCachedView(R.id.ll_finished),
                (ImageView) storyPlayerFragment.findCachedView(R.id.meditationFinish)));
    }
}

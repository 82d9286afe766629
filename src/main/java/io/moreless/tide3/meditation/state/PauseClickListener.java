/*
 * Click handler for the meditation pause button. It records a tracking event named by a string
 * resource, passing null and 0 as the remaining arguments, then asks the fragment's controller to
 * pause playback with false.
 */
package io.moreless.tide3.meditation.state;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide3.meditation.MeditationController;
import io.moreless.tide3.meditation.MeditationFragment;

final class PauseClickListener implements View.OnClickListener {
    final MeditationFragment fragment;

    @Override
    public final void onClick(View v) {
        MeditationController meditationController = this.fragment.getController();
        String tracking = this.fragment.getString(R.string.tracking_on_meditation_pause);
        meditationController.trackEvent(tracking, null, 0);
        this.fragment.getController().pausePlayback(false);
    }

    PauseClickListener(MeditationFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Turns gestures from `MixVolumeView`'s GestureDetector into volume updates. A down reports that
 * touching has started to the view's callback and sets the volume from the touch point. Each
 * scroll then sets the volume from the latest event's position.
 */
package io.moreless.tide3.scene.mix;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class MixVolumeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MixVolumeView volumeView;

    MixVolumeGestureListener(MixVolumeView volumeView) {
        this.volumeView = volumeView;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        MixVolumeView.VolumeCallback callback = this.volumeView.getCallback();
        if (callback != null) {
            callback.onTouchStateChanged(true);
        }
        MixVolumeView.dispatchEvent(this.volumeView, motionEvent);
        // Returning true from `onDown` is what makes GestureDetector go on to report scrolls for
        // this touch.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // Only the current event is used, so the volume follows the finger's position rather than
        // the scroll distance.
        MixVolumeView.dispatchEvent(this.volumeView, motionEvent2);
        return true;
    }
}

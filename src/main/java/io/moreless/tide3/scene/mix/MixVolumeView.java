/*
 * A touch slider that sets one scene's volume from 0 to 100 by vertical position. Touches go to a
 * GestureDetector driven by `MixVolumeGestureListener`, which calls back into
 * `updateVolumeFromTouch` through `dispatchEvent`. That method sets the progress, redraws the
 * number, bar and icon, and reports `onVolumeChanged`. Touch start is reported by the listener and
 * touch end by `onTouchEvent`, both through `onTouchStateChanged`. Setting the progress from code
 * redraws the view without notifying the callback.
 */
package io.moreless.tide3.scene.mix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.download.MarketChannel;

import java.util.HashMap;
import java.util.List;

public final class MixVolumeView extends FrameLayout {
    /**
     * Caches child views by id. It is never emptied, since the children are fixed once the layout
     * has been inflated.
     */
    private HashMap itemViews;
    private VolumeCallback callback;
    /**
     * Touch input keeps this within 0..100. `setProgress` stores whatever value it is given.
     */
    private int progress;
    private final GestureDetector.SimpleOnGestureListener gestureHandler;
    private final GestureDetector gestureDetector;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL both end a touch, so the callback hears touching=false for
        // either before the detector sees the event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            VolumeCallback volumeCallback = this.callback;
            if (volumeCallback != null) {
                volumeCallback.onTouchStateChanged(false);
            }
        }
        // `onDown` returns true, so the detector claims the touch and this view keeps receiving
        // the rest of the gesture.
        return this.gestureDetector.onTouchEvent(event);
    }

    private final void refreshViews() {
        ((TextView) findCachedView(R.id.tv_volume_hint)).setText(String.valueOf(this.progress));
        ((ProgressBar) findCachedView(R.id.progress_bar)).setProgress(this.progress);
        List icons = kotlin.collections.CollectionsKt.listOf(new Integer[]{R.drawable.ic_volume_0, R.drawable.ic_volume_1,
                R.drawable.ic_volume_2, R.drawable.ic_volume_3});
        // Each quarter of the range picks one icon: 0–24 gives icon 0, 25–49 icon 1, 50–74 icon 2,
        // and 75–99 icon 3. 100/25 = 4 is clamped to 3.
        int index = kotlin.ranges.RangesKt.coerceIn(this.progress / 25, 0, icons.size() - 1);
        ((ImageView) findCachedView(R.id.iv_volume)).setImageResource(((Number) icons.get(index)).intValue());
        Drawable drawable = ((ImageView) findCachedView(R.id.iv_volume)).getDrawable();
        Context context = getContext();
        // The tint switches between the two colors at 15: a progress above 15 uses one color, and
        // 15 or below uses the other.
        drawable.setTint(context.getColor(this.progress > 15 ? R.color.fix_dark_G4 : R.color.fix_light_W4));
    }

    /**
     * Static entry point that lets the gesture listener reach the private `updateVolumeFromTouch`.
     */
    public static final void dispatchEvent(MixVolumeView volumeView, MotionEvent event) {
        volumeView.updateVolumeFromTouch(event);
    }

    private final void updateVolumeFromTouch(MotionEvent motionEvent) {
        // For example, with a height of 200 and y = 50, (200 − 50) × 100 / 200 = 75. A finger
        // dragged above the top or below the bottom gives values outside the range, which are
        // clamped to 100 or 0.
        float y = motionEvent.getY();
        // The top of the view is full volume, the bottom is silence.
        setProgress(kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt((getHeight() - y) * 100 / getHeight()), 0, 100));
        VolumeCallback volumeCallback = this.callback;
        // The callback is notified on every down and scroll event, even when the value has not
        // changed, and only after the views have been redrawn.
        if (volumeCallback != null) {
            volumeCallback.onVolumeChanged(this.progress);
        }
    }

    public MixVolumeView(Context context) {
        super(context);
        // The layout is inflated into this FrameLayout before any child lookups.
        inflate(getContext(), R.layout.view_mix_volume, this);
        View volumeHint = findCachedView(R.id.tv_volume_hint);
        // The numeric hint is shown only when the channel check passes.
        int visibility = View.GONE;
        if (MarketChannel.INSTANCE.checkPrimary(getContext())) {
            visibility = View.VISIBLE;
        }
        ((TextView) volumeHint).setVisibility(visibility);
        // Assigned directly, without `refreshViews`, so the children show their layout defaults
        // until the first `setProgress` call.
        this.progress = 100;
        this.gestureHandler = new MixVolumeGestureListener(this);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureHandler);
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * Stores the value and redraws without notifying the callback, which hears only touch-driven
     * changes.
     */
    public final void setProgress(int value) {
        this.progress = value;
        refreshViews();
    }

    public final VolumeCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(VolumeCallback volumeCallback) {
        this.callback = volumeCallback;
    }

    public final GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public final GestureDetector.SimpleOnGestureListener getGestureHandler() {
        return this.gestureHandler;
    }

    public final void setSceneName(CharSequence charSequence) {
        ((TextView) findCachedView(R.id.tv_scene_name)).setText(charSequence);
    }

    /**
     * A lookup that returns null is stored, but null is treated as a miss, so it is looked up
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (this.itemViews == null) {
            this.itemViews = new HashMap();
        }
        Object view = this.itemViews.get(id);
        if (view == null) {
            view = findViewById(id);
            this.itemViews.put(id, view);
        }
        return (View) view;
    }

    /**
     * `onTouchStateChanged` receives true on a down and false on an up or cancel.
     * `onVolumeChanged` receives the new progress on each down and scroll.
     */
    public interface VolumeCallback {
        void onTouchStateChanged(boolean touching);

        void onVolumeChanged(int volume);
    }
}

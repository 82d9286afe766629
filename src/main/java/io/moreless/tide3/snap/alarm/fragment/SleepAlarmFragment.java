/*
 * Shows the full-screen alarm for either a nap or a sleep session and lets the user snooze or
 * wake. onActivityCreated2 reads two arguments. from_nap decides whether both buttons call
 * SnapController or SleepController. light_wake decides whether the image and hint are made
 * visible, and it is passed on when a sleep alarm ends. Each button finishes the host activity
 * after acting, and views are found through a per-fragment cache that onDestroyView2 empties.
 */
package io.moreless.tide3.snap.alarm.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.mars.xlog.Log;
import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide3.sleep.SleepController;
import io.moreless.tide3.snap.SnapController;

import java.util.HashMap;

public final class SleepAlarmFragment extends TideFragment {
    /**
     * Set from the light_wake argument in onActivityCreated2 and read by sleepWakeAlarm, so it
     * stays false until that setup has run.
     */
    private boolean lightWake;

    private final String logTag = "SleepAlarmFragment";

    private final void dismissSnapAlarm() {
        SnapController.INSTANCE.endSnap(false);
    }

    private final void sleepWakeAlarm() {
        SleepController.INSTANCE.endSleep(false, this.lightWake);
    }

    private final void snoozeSnapAlarm() {
        SnapController.INSTANCE.snooze();
    }

    private final void snoozeSleepAlarm() {
        SleepController.INSTANCE.snooze();
    }

    private final void startRotateAnimation() {
        // Spins the image a full turn from 0 to 360 degrees every 4000 ms, linear and restarting
        // forever, which gives a constant 90 degrees per second with no easing at the seam. It is
        // started whether or not showRandomAnimAndHint made the image visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat((AppCompatImageView) findCachedViewById(R.id.randomAnimView), View.ROTATION, new float[] { 0.0f, 360.0f });
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(4000L);
        animator.start();
    }

    @Override
    public View findCachedViewById(int view) {
        // The map is created lazily on the first lookup and is keyed by view id.
        if (this.viewCache129 == null)
            this.viewCache129 = new HashMap();
        View view1 = (View) this.viewCache129.get(Integer.valueOf(view));
        if (view1 == null) {
            // With no view hierarchy, before onCreateView or after destruction, null is returned
            // and nothing is cached.
            view1 = getView();
            if (view1 == null)
                return null;
            view1 = view1.findViewById(view);
            // A null result is stored too, but a null get counts as a miss, so the next call
            // searches again.
            this.viewCache129.put(Integer.valueOf(view), view1);
        }
        return view1;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache129 != null)
            this.viewCache129.clear();
    }

    @Override
    public void onActivityCreated2 (Bundle bundle) {
        super.onActivityCreated2(bundle);

        Log.i(this.logTag, "onActivityCreated() called with: savedInstanceState = ["+bundle +"]");
        if (getContext() == null)
            return;

        Bundle args;
        args = getArguments();
        // Missing arguments and a missing key both give false, in which case the image and hint
        // are not forced visible.
        this.lightWake = (args != null) ? args.getBoolean("light_wake", false) : false;
        if (!this.lightWake) {
            this.showRandomAnimAndHint();
        }

        args = getArguments();
        // Captured by both click listeners below: true routes the action to SnapController, false
        // to SleepController.
        boolean isFromNap = (args != null) ? args.getBoolean("from_nap", false) : false;
        ((TideButton) findCachedViewById(R.id.sleepSnooze)).setButtonTextColorStyle(2);
        findCachedViewById(R.id.sleepSnooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (isFromNap) {
                    snoozeSnapAlarm();
                } else {
                    snoozeSleepAlarm();
                }
                // The activity may be gone if the click arrives after detach, hence the null
                // check; finishing closes the alarm screen.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
            }
        });

        TideButton btnWake = (TideButton) findCachedViewById(R.id.sleepWake);
        btnWake.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (isFromNap) {
                    dismissSnapAlarm();
                } else {
                    sleepWakeAlarm();
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
            }
        });

        this.startRotateAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_sleep_alarm, viewGroup, false);
    }

    public final void showRandomAnimAndHint() {
        ImageView tmpImg = (AppCompatImageView) findCachedViewById(R.id.randomAnimView);
        if (tmpImg != null) {
            tmpImg.setVisibility(View.VISIBLE);
        }

        TextView tmpView = (AppCompatTextView) findCachedViewById(R.id.alarmHint);
        if (tmpView != null) {
            tmpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView2 () {
        super.onDestroyView2();
        // Emptied so that lookups after the view is recreated never return views from the
        // destroyed hierarchy.
        clearViewCache();
    }

    private HashMap viewCache129;
}

/*
 * Binds the large logo on the about screen as a hidden way into DebugOperationActivity. In debug
 * builds, a single click on the logo starts the activity through DebugLaunchClick. In other
 * builds, a touch listener starts a five-second CountDownTimer on press and cancels it on release
 * or cancel, so only an unbroken hold reaches onFinish. The timer field holds the one pending
 * countdown. The touch listener and onDetached share it, so a running countdown can be stopped
 * from either place.
 */
package io.moreless.tide2.preference.about;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.debug.DebugOperationActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TideAboutLogoPreference extends Preference {
    /**
     * The countdown for the current press, or null when no press is pending; the listener clears
     * it after cancelling.
     */
    private CountDownTimer timer;

    public TideAboutLogoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses a listener by build type on every bind, so the logo view always has the listener for
     * the current build.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (MarketChannel.INSTANCE.isDebugBuild()) {
            // Each single click on the logo runs DebugLaunchClick.invoke, which starts the debug
            // activity straight away.
            ViewUtilsKt.setOnSingleClickListener$default((ImageView) holder.itemView.findViewById(R.id.aboutLargeIcon), 0L, new DebugLaunchClick(), 1, null);
        } else {
            ImageView logo = ((ImageView)holder.itemView.findViewById(R.id.aboutLargeIcon));
            // Holding the logo for five seconds opens the debug screen.
            logo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Cancelling an older countdown first means a repeated ACTION_DOWN
                            // restarts the five seconds instead of leaving two timers that could
                            // each open the activity.
                            if (TideAboutLogoPreference.this.getTimer() != null) {
                                CountDownTimer anTimer = TideAboutLogoPreference.this.getTimer();
                                anTimer.cancel();
                            }
                            // A total of 5000 ms, ticking every 1000 ms; the ticks do nothing, and
                            // only the finish matters.
                            TideAboutLogoPreference.this.setTimer(new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // Runs only if no ACTION_UP or ACTION_CANCEL cancelled this
                                    // timer in the five seconds after the press.
                                    TideAboutLogoPreference.this.getContext().startActivity(new Intent(TideAboutLogoPreference.this.getContext(), DebugOperationActivity.class));
                                }
                            });
                            CountDownTimer timer = TideAboutLogoPreference.this.getTimer();
                            if (timer != null) {
                                timer.start();
                            }
                            break;
                        // Lifting the finger before five seconds cancels the timer. ACTION_CANCEL
                        // is handled the same way, so an interrupted gesture also stops it.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (TideAboutLogoPreference.this.getTimer() != null) {
                                CountDownTimer runningTimer = TideAboutLogoPreference.this.getTimer();
                                if (runningTimer != null) {
                                    runningTimer.cancel();
                                }
                                // Clearing the field lets the next ACTION_DOWN see that no
                                // countdown is pending.
                                TideAboutLogoPreference.this.setTimer(null);
                            }
                            break;
                    }

                    // Returning true for every event, ACTION_DOWN included, consumes the gesture,
                    // so the view keeps receiving the later ACTION_UP or ACTION_CANCEL that stops
                    // the timer.
                    return true;
                }
            });
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Stops a pending countdown when the row leaves the hierarchy, so a hold in progress
        // cannot open the activity afterwards.
        if (timer != null) {
            timer.cancel();
        }
    }

    public final CountDownTimer getTimer() {
        return this.timer;
    }

    public final void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    /**
     * Adapts the click to a Kotlin Function1, which the single-click helper expects; the super(1)
     * call records its arity of one.
     */
    private final class DebugLaunchClick extends Lambda<Unit> implements Function1<ImageView, Unit> {
        public final void launchDebug(ImageView view) {
            TideAboutLogoPreference.this.getContext().startActivity(new Intent(TideAboutLogoPreference.this.getContext(), DebugOperationActivity.class));
        }

        @Override
        public Unit invoke(ImageView view) {
            launchDebug(view);
            return Unit.INSTANCE;
        }

        public DebugLaunchClick() {
            super(1);
        }
    }
}

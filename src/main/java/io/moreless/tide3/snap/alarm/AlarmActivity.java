/*
 * Shows the full-screen wake screen for both nap and sleep alarms, driven by the from_nap,
 * screen_locked and light_wake extras. onCreate stores the first two in fields that onNewIntent,
 * onResume and finish depend on, and sets up a transparent, cutout-aware window. On a fresh start
 * it picks one fragment: SleepAlarmFragment for naps, light wake or a WakeTask of NONE, and
 * ShakePrepareFragment otherwise. The chosen fragment is stored in a field and put into the
 * container by a callback deferred through executeAfterFragmentResumed. Later sleep-alarm intents
 * either switch to ShakePrepareFragment or replay the hint on the current SleepAlarmFragment.
 */
package io.moreless.tide3.snap.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mars.xlog.Log;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.activity.FragmentExecutorKt;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.util.ActivityUtilsKt;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.sleep.SleepIntents;
import io.moreless.tide3.sleep.SleepService;
import io.moreless.tide3.snap.alarm.fragment.ShakePrepareFragment;
import io.moreless.tide3.snap.alarm.fragment.SleepAlarmFragment;

import app.ui.fragment.FragmentFactoryHolder;
import app.share.dailynote.ShareDrawables;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import prefs.delegate.CacheStore;

public final class AlarmActivity extends FragmentHostActivity {
    /**
     * Read from from_nap in onCreate. When true, onNewIntent ignores every later intent.
     */
    private boolean fromNap;
    /**
     * Read from screen_locked. It controls lock-screen display, the lock icon and whether the
     * slide transitions run.
     */
    private boolean screenLocked;
    /**
     * The fragment most recently created for the container. It stays null when the activity is
     * recreated from saved state, because onCreate then creates none.
     */
    private Fragment fragment;
    private final String tag;
    private final int containerId;
    private HashMap viewCache;

    public AlarmActivity() {
        this.tag = "AlarmActivity";
        this.containerId = R.id.fl_main_content;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Locked sessions skip the slide-down exit, just as onResume skips the slide-up entry for
        // them.
        if (!this.screenLocked) {
            this.overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        boolean extra;
        if (intent != null) {
            extra = intent.getBooleanExtra("from_nap", false);
        } else {
            extra = false;
        }

        this.fromNap = extra;
        intent = this.getIntent();
        if (intent != null) {
            extra = intent.getBooleanExtra("screen_locked", false);
        } else {
            extra = false;
        }

        this.screenLocked = extra;
        if (this.screenLocked) {
            ActivityUtilsKt.setShowOverLockScreen(this, true);
        }

        this.setContentView(R.layout.v3_activity_base_alarm_lock_layout);
        Window window = this.getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        app.util.WindowUtils.enterFullScreen(window);
        ((FrameLayout)this.findCachedView(io.moreless.tide2.R.id.fl_alarm_root)).setBackground(ShareDrawables.createIndicatorBackground(CalendarUtilKt.dayFraction(Calendar.getInstance())));
        Log.i(this.tag, "onCreate() called with: screenLocked= [" + SleepService.Companion.isRunning() + "]");
        if (this.screenLocked) {
            ViewUtilsKt.setVisibleIf((AppCompatImageView)this.findCachedView(io.moreless.tide2.R.id.iv_screen_lock_app_ic), true, android.view.View.GONE);
            ((AppCompatImageView)this.findCachedView(io.moreless.tide2.R.id.iv_screen_lock_app_ic)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    try {
                        // Tapping the lock icon opens the sleep screen and closes this one. If
                        // send throws, finish is skipped and the exception escapes the click
                        // handler unchecked.
                        SleepIntents.createPendingIntent(AlarmActivity.this).send();
                        AlarmActivity.this.finish();
                    } catch (Throwable throwable) {
                        throw rethrowUnchecked(throwable);
                    }
                }
            });
        }

        // On recreation nothing is created or committed here and the fragment field stays null, so
        // the SleepAlarmFragment steps in onNewIntent do nothing until a new fragment is made.
        if (savedInstanceState == null) {
            if (this.fromNap) {
                FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
                String fragmentName = SleepAlarmFragment.class.getName();
                Intent launchIntent = this.getIntent();
                // Naps always get SleepAlarmFragment whatever light_wake and the wake task say,
                // with the launch extras as arguments.
                this.fragment = factory.createFragment(this, fragmentName, launchIntent != null ? launchIntent.getExtras() : null);
                // The commit is deferred. The callback reads the fragment field when it runs, so
                // it commits whatever fragment is stored at that moment, and requireNonNull throws
                // if that is null.
                FragmentExecutorKt.executeAfterFragmentResumed(this, false, new Function1() {
                    @Override
                    public Object invoke(Object activity) {
                        this.invoke((BaseActivity)activity);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(BaseActivity $this$executeAfterFragmentResumed) {
                        FragmentTransaction transaction = AlarmActivity.this.getSupportFragmentManager().beginTransaction();
                        int containerId = AlarmActivity.this.getContainerId();
                        Fragment fragment = AlarmActivity.this.getFragment();
                        Objects.requireNonNull(fragment);
                        transaction.replace(containerId, fragment);
                        transaction.commit();
                    }
                });
            } else {
                boolean lightWake = this.getIntent().getBooleanExtra("light_wake", false);
                Log.i(this.tag, "onCreate() called with: light wake= [" + lightWake + ']');
                // For example, light_wake false with a stored WakeTask other than NONE goes to the
                // else branch and shows ShakePrepareFragment. light_wake true always takes
                // SleepAlarmFragment, whatever the wake task is.
                if (lightWake || (WakeTask)CacheStore.read(this.getPreferences(), SleepPrefs.INSTANCE.getWakeTask()) == WakeTask.NONE) {
                    FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
                    String fragmentName = SleepAlarmFragment.class.getName();
                    Intent launchIntent = this.getIntent();
                    this.fragment = factory.createFragment(this, fragmentName, launchIntent != null ? launchIntent.getExtras() : null);
                    Window currentWindow = this.getWindow();
                    if (currentWindow != null) {
                        // FLAG_FULLSCREEN is added only on this branch. The shake path gets only
                        // the earlier enterFullScreen call.
                        currentWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else {
                    FragmentFactoryHolder factory = FragmentFactoryHolder.INSTANCE;
                    String fragmentName = ShakePrepareFragment.class.getName();
                    Intent launchIntent = this.getIntent();
                    this.fragment = factory.createFragment(this, fragmentName, launchIntent != null ? launchIntent.getExtras() : null);
                }

                // Shared by both branches above, so whichever fragment was just stored is
                // committed the same deferred way.
                FragmentExecutorKt.executeAfterFragmentResumed(this, false, new Function1() {
                    @Override
                    public Object invoke(Object activity) {
                        this.invoke((BaseActivity)activity);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(BaseActivity $this$executeAfterFragmentResumed) {
                        FragmentTransaction transaction = AlarmActivity.this.getSupportFragmentManager().beginTransaction();
                        int containerId = AlarmActivity.this.getContainerId();
                        Fragment fragment = AlarmActivity.this.getFragment();
                        Objects.requireNonNull(fragment);
                        transaction.replace(containerId, fragment);
                        transaction.commit();
                    }
                });
            }
        }

    }

    @Override
    public int getContainerId() {
        return this.containerId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(this.tag, "onDestroy() called");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nap sessions ignore new intents once the super call has run.
        if (!this.fromNap) {
            Log.i(this.tag, "onNewIntent() called with: intent = [" + intent + ']');
            // A light-wake intent leaves the current fragment untouched.
            if (intent != null ? intent.getBooleanExtra("light_wake", false) : false) {
                return;
            }

            WakeTask task = (WakeTask)CacheStore.read(this.getPreferences(), SleepPrefs.INSTANCE.getWakeTask());
            if (task != WakeTask.NONE) {
                // Replaces whatever is shown, even a SleepAlarmFragment, with a
                // ShakePrepareFragment built from the new intent's extras and committed through
                // the same deferred callback.
                this.fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, ShakePrepareFragment.class.getName(), intent != null ? intent.getExtras() : null);
                FragmentExecutorKt.executeAfterFragmentResumed(this, false, new Function1() {
                    @Override
                    public Object invoke(Object activity) {
                        this.invoke((BaseActivity)activity);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(BaseActivity $this$executeAfterFragmentResumed) {
                        FragmentTransaction transaction = AlarmActivity.this.getSupportFragmentManager().beginTransaction();
                        int containerId = AlarmActivity.this.getContainerId();
                        Fragment fragment = AlarmActivity.this.getFragment();
                        Objects.requireNonNull(fragment);
                        transaction.replace(containerId, fragment);
                        transaction.commit();
                    }
                });
            } else {
                // With no wake task the current fragment stays. If it is a SleepAlarmFragment it
                // is reset and its animation and hint are replayed. A null fragment or any other
                // type is left alone.
                Fragment current = this.fragment;
                if (current != null && current instanceof SleepAlarmFragment) {
                    current = this.fragment;
                    if (current != null) {
                        // Writes light_wake = false into the bundle returned by getArguments() on the
                        // existing fragment. No new fragment is created.
                        Bundle arguments = current.getArguments();
                        if (arguments != null) {
                            arguments.putBoolean("light_wake", false);
                        }
                    }
                }

                current = this.fragment;
                Fragment candidate = current instanceof SleepAlarmFragment ? current : null;
                SleepAlarmFragment fragment;
                if ((fragment = (SleepAlarmFragment)candidate) != null) {
                    fragment.showRandomAnimAndHint();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(this.tag, "onPause: ");
    }

    /**
     * Caches findViewById results in a raw HashMap keyed by the boxed id, so the repeated lookups
     * in onCreate and onResume skip searching the view tree.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        // A missing view is stored as null, and get then returns null again, so every call for
        // that id repeats findViewById.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(this.tag, "onResume() called");
        AppCompatImageView lockIcon = (AppCompatImageView)this.findCachedView(io.moreless.tide2.R.id.iv_screen_lock_app_ic);
        // Visibility is re-applied on each resume: shown when screenLocked is true, otherwise
        // GONE.
        if (lockIcon != null) {
            ViewUtilsKt.setVisibleIf(lockIcon, this.screenLocked, android.view.View.GONE);
        }

        if (!this.screenLocked) {
            // Unlocked sessions get the slide-up entry animation. Locked ones keep the default
            // transition.
            this.overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
        }

    }

    // Rethrows checked exceptions such as PendingIntent.CanceledException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

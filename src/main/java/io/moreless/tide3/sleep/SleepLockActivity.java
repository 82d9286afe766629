/*
 * A lock-screen style activity shown during sleep, displaying the current scene name and a
 * play-wave animation over a dark overlay. It registers unlockCheck with SleepController in
 * onCreate and removes the same instance in onDestroy, so the activity finishes itself when the
 * controller reports it is not ready. onAppClicked reopens the sleep module through its
 * PendingIntent.
 */
package io.moreless.tide3.sleep;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.base.activity.BaseSceneActivity;
import io.moreless.tide3.base.view.TideLottieAnimationView;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SleepLockActivity extends BaseSceneActivity {
    /**
     * A view cache keyed by view id and created on first use. A null lookup result is stored but
     * counts as a miss, so it is looked up again on the next call.
     */
    private HashMap _$_findViewCache;
    private final int layoutId = io.moreless.tide2.R.layout.layout_sleep_lock;
    private final String logTag = "SleepLockActivity";
    /**
     * Kept in a field so that removeListener receives the same object that addListener registered.
     */
    private final kotlin.jvm.functions.Function0<Unit> unlockCheck = new UnlockCheck();

    // Closes the lock screen once the sleep session is no longer active
    private final class UnlockCheck extends Lambda implements kotlin.jvm.functions.Function0 {
        UnlockCheck() {
            super(0);
        }

        @Override
        public Object invoke() {
            invoke_2();
            return Unit.INSTANCE;
        }

        public final void invoke_2() {
            // Whenever the controller invokes this listener, the activity closes if isReady is
            // false.
            if (!SleepController.INSTANCE.isReady()) {
                SleepLockActivity.this.finish();
            }
        }
    }

    @Override // io.moreless.tide3.base.activity.BaseSceneActivity
    public int getContainerId() {
        return this.layoutId;
    }

    @Override // io.moreless.tide3.base.activity.BaseSceneActivity
    public void updatePlayState() {
        super.updatePlayState();
        // Keeps the wave animation in step with the play state that the base class has just
        // updated.
        ViewUtilsKt.syncLottieAnimation((TideLottieAnimationView) _$_findCachedViewById(R.id.iv_play_wave));
    }

    @Override // io.moreless.tide3.base.activity.BaseSceneActivity
    public void onSceneChanged(Scene scene) {
        super.onSceneChanged(scene);
        TideTextView tideTextView = (TideTextView) _$_findCachedViewById(R.id.sceneName);
        tideTextView.setText(scene.getName().text(((TideTextView) _$_findCachedViewById(R.id.sceneName)).getContext()));
    }

    @Override
    public void onAppClicked() {
        try {
            super.onAppClicked();
            SleepIntents.createPendingIntent(this).send();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(this.logTag, "onCreate");
        // The ll_container view must exist once super.onCreate returns, because its cached lookup
        // result is cast and used directly.
        SleepController.INSTANCE.addListener(this.unlockCheck);
        ((LinearLayout) _$_findCachedViewById(R.id.ll_container)).setBackgroundResource(io.moreless.tide2.R.color.overlay_dark_thick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(this.logTag, "onDestroy");
        SleepController.INSTANCE.removeListener(this.unlockCheck);
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    // Rethrows checked exceptions (such as PendingIntent.CanceledException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Full-screen scene host with an animated entry and exit. onCreate sets up a transparent window,
 * watches the stored scene id and preloads images for each resolved scene, adds
 * SceneManagerFragment once, and fades the root in while sliding the fragment container up. finish
 * defers the real close: it runs the reverse animation and only then calls the base finish with a
 * fade-out transition.
 */
package io.moreless.tide3.scene;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.ui.fragment.FragmentFactoryHolder;
import app.util.LiveDataFactory;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.animation.TranslateYDpProperty;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.SceneKt;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SceneActivity extends FragmentHostActivity {
    private HashMap _$_findViewCache;
    private final int containerId = io.moreless.tide2.R.id.fragmentContainer;
    private final String tag = "SceneActivity";
    /**
     * Latest scene from the observer, possibly null; written only through the access$setScene$p
     * bridge.
     */
    private Scene scene;

    /**
     * Bridge letting the animation callback reach the base finish, bypassing this class's
     * override.
     */
    public static final void access$superFinish(SceneActivity activity) {
        activity.superFinish();
    }

    public static final void access$setScene$p(SceneActivity activity, Scene scene) {
        activity.scene = scene;
    }

    @Override
    public int getContainerId() {
        return this.containerId;
    }

    @Override
    protected void onCreate(Bundle savedStatus) {
        super.onCreate(savedStatus);
        com.tencent.mars.xlog.Log.i(this.tag, "onCreate() called with: savedInstanceState = [" + savedStatus + ']');
        Window window = getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, false);
        WindowUtils.setNavigationBarLightMode(window, false);
        window.setBackgroundDrawableResource(io.moreless.tide2.R.color.background_transparent_dark_Primary);
        setContentView(io.moreless.tide2.R.layout.activity_scene);
        // Observed with this activity as lifecycle owner, so LiveData delivers updates only while
        // it is active.
        SceneKt.getSceneLiveData(LiveDataFactory.toLiveData(AppPreferences.ScenePrefs.INSTANCE.getSceneId())).observe(this, new Observer<Scene>() {
            @Override
            public final void onChanged(Scene scene) {
                // Null scenes skip the preload but are still stored, clearing the previous value.
                if (scene != null) {
                    SceneImageLoader.preloadScene(scene, SceneActivity.this, io.moreless.tide2.R.color.overlay_light_ultrathin);
                }
                SceneActivity.access$setScene$p(SceneActivity.this, scene);
            }
        });
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedStatus == null) {
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, SceneManagerFragment.class.getName(), getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(getContainerId(), fragment);
            transaction.commit();
        }
        // Replaces the default open transition with a fast fade-in.
        overridePendingTransition(io.moreless.tide2.R.anim.tide3_activity_fade_in_fast, io.moreless.tide2.R.anim.transition_nothing);
        AnimatorSet set = new AnimatorSet();
        Animator[] animatorArr = new Animator[2];
        // With a single target value, alpha animates from its current value to 1 over 400 ms.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat((FrameLayout) _$_findCachedViewById(R.id.fl_root), View.ALPHA, new float[]{1.0f}).setDuration(400L);
        AnimatorUtils.setInterpolator(scaleAnimator, new LinearInterpolator());
        animatorArr[0] = scaleAnimator;
        // Slides the container from 16 to 0 over 450 ms, so the two animations end 50 ms apart.
        ObjectAnimator animator = ObjectAnimator.ofFloat((FrameLayout) _$_findCachedViewById(R.id.fragmentContainer), TranslateYDpProperty.INSTANCE, new float[]{16.0f, 0.0f}).setDuration(450L);
        AnimatorUtils.setInterpolator(animator, new LinearInterpolator());
        animatorArr[1] = animator;
        set.playTogether(animatorArr);
        set.start();
    }

    // Plays the exit animation first; the activity really finishes when it ends.
    @Override
    public void finish() {
        ((ImageView) _$_findCachedViewById(R.id.iv_background)).post(new Runnable() {
            @Override
            public final void run() {
                // Posted through the background view, so this runs on the UI thread after work
                // already queued there.
                AnimatorSet animatorSet = new AnimatorSet();
                // Reverse of the entry: root alpha to 0 over 450 ms, container back to 16 over 400
                // ms, both from their current values.
                animatorSet.playTogether(ObjectAnimator.ofFloat((FrameLayout) SceneActivity.this._$_findCachedViewById(R.id.fl_root), View.ALPHA, new float[]{0.0f}).setDuration(450L),
                        ObjectAnimator.ofFloat((FrameLayout) SceneActivity.this._$_findCachedViewById(R.id.fragmentContainer), TranslateYDpProperty.INSTANCE, new float[]{16.0f}).setDuration(400L));
                final class FinishAfterAnimation extends Lambda implements Function1 {
                    public final void onAnimationEnd(Animator animator) {
                        // Calling finish here would re-enter the override and start the exit
                        // animation again, so the base finish is reached through the bridge.
                        SceneActivity.access$superFinish(SceneActivity.this);
                        // Set right after the real finish: no animation for the screen coming
                        // back, a fast fade-out for this one.
                        SceneActivity.this.overridePendingTransition(io.moreless.tide2.R.anim.transition_nothing, io.moreless.tide2.R.anim.tide3_activity_fade_out_fast);
                    }

                    @Override
                    public Object invoke(Object animator) {
                        onAnimationEnd((Animator) animator);
                        return Unit.INSTANCE;
                    }

                    FinishAfterAnimation() {
                        super(1);
                    }
                }
                // The callback is attached before start, so it is in place for the whole run.
                AnimatorUtils.addListeners$default(animatorSet, null, new FinishAfterAnimation(), null, null, null, null, 61, null);
                animatorSet.start();
            }
        });
    }

    /**
     * A found view is served from the map on later calls; a null result is retried.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Plain base finish, used once the exit animation is over.
     */
    private void superFinish() {
        super.finish();
    }
}

/*
 * Shows a tip telling the user to shake, with text built from the stored sleep-minutes value, and
 * runs a shake animation on a guide image. The constructor inflates the layout, obtains
 * preferences and binds the animator to the guide image. Attaching to the window starts the
 * animation and listens for preference changes, so the text follows sleep-minutes updates;
 * detaching cancels the animation and unregisters the listener.
 */
package io.moreless.tide3.sleep.common.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.animation2.ViewAnimations;
import io.moreless.tide3.daily.common.widget.BiasGroup;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ShakeTipsAnimationView extends BiasGroup implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created on first use by getCachedView; maps view ids to looked-up child views.
     */
    private HashMap viewCache;
    private final SharedPreferences preferences;
    private AnimatorSet shakeAnimator;

    public final SharedPreferences getPreferences() {
        return this.preferences;
    }

    private final void updateIntroText() {
        // Reads the current sleep-minutes value through the preference key object, so the text
        // always reflects the stored setting.
        int sleepTime = ((Number) prefs.delegate.CacheStore.read(this.preferences, AppPreferences.SleepPrefs.INSTANCE.getSleepMinutes())).intValue();
        TideTextView introView = (TideTextView) this.getCachedView(io.moreless.tide2.R.id.shakeIntro);
        TideTextView textView = introView;
        Context context = this.getContext();
        textView.setText(context.getString(R.string.lable_shake_to_end, sleepTime));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.preferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
        this.updateIntroText();
        AnimatorSet animator = this.shakeAnimator;
        if (animator == null) {
            // Throws Kotlin's uninitialized-property exception if the animator was not assigned by
            // the constructor.
            Intrinsics.throwUninitializedPropertyAccessException("shakeAnimator");
        }

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet animator = this.shakeAnimator;
        if (animator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shakeAnimator");
        }

        animator.cancel();
        this.preferences.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the sleep-minutes key refreshes the text; other preference changes are ignored, and
        // a null key never matches.
        if (Intrinsics.areEqual(key, AppPreferences.SleepPrefs.INSTANCE.getSleepMinutes().getKey())) {
            this.updateIntroText();
        }

    }

    public ShakeTipsAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Preferences must be set before updateIntroText runs below, since that method reads from
        // them.
        this.preferences = SharedPreferencesHolder.INSTANCE.get(this.getContext());
        // Inflated with attachToRoot true, so the shakeIntro and shakeGuideImage children are
        // found by getCachedView from this view.
        LayoutInflater.from(context).inflate(R.layout.preference_shake_tips_animation_view, this, true);
        // Registered here and again on each attach to the window.
        this.preferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) this);
        this.updateIntroText();
        this.shakeAnimator = ViewAnimations.INSTANCE.createShakeAnimator();
        AnimatorSet animator = this.shakeAnimator;
        if (animator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shakeAnimator");
        }

        // Targeting the set passes the guide image to every child animator.
        animator.setTarget(this.getCachedView(io.moreless.tide2.R.id.shakeGuideImage));
    }

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A view that findViewById could not find is cached as null and looked up again on each
        // call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}

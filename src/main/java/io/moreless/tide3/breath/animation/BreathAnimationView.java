/*
 * Drives the breathing animation screen from breath timer callbacks. On each progress tick it
 * scales the guide container, fades the background mask and tunes particle emission and alpha
 * according to whether the current action is an inhale, hold or exhale. onStarted scans the mode's
 * beginning, cycling and ending action lists. It finds the first inhale for the opening guide
 * text, and the last exhale, whose duration and trailing time it stores. onCycleChanged later
 * reads those fields to fade the guide out during that exhale in the final loop, while
 * onStepChanged swaps guide text and particle sets for each step. Child views are looked up once
 * through a lazily built id cache.
 */
package io.moreless.tide3.breath.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import io.moreless.tide3.breath.session.BreathStep;
import io.moreless.tide2.R;
import io.moreless.tide2.breath.view.BreathParticlesView;
import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.model.BreathMode.Action;
import io.moreless.tide2.model.BreathMode.Description;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide2.animation.ScaleXYProperty;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.breath.BreathTimer;
import io.moreless.tide3.breath.BreathController;
import io.moreless.tide3.breath.session.BreathRequest;
import io.moreless.tide3.focus.TimerRecord;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public final class BreathAnimationView extends FrameLayout implements BreathTimer.TimerListener {
    private final DecelerateInterpolator interpolator;
    /**
     * Resting scale of the guide container, 0.5 from the constructor; an inhale grows the scale
     * from here to 1.0 and an exhale shrinks it back.
     */
    private final float restAlpha;
    /**
     * Last mask alpha written by onProgress, reused unchanged while a hold or any other
     * non-breathing step runs.
     */
    private float currentMaskAlpha;
    /**
     * Set in onStarted to the scaled duration of the last exhale, then overwritten by
     * onStepChanged with half of each exhale step's duration; fadeOutGuide uses it as the fade
     * length.
     */
    private long exhaleDuration;
    /**
     * Scaled durations of every action after the last exhale plus the request's finale;
     * onCycleChanged only checks that it is above zero.
     */
    private long tailDuration;
    /**
     * Cycling actions followed by ending actions, built in onStarted; onCycleChanged matches
     * against it by identity.
     */
    private List<Action> actions;
    /**
     * Index of the last exhale in the actions list, or -1 when there is none.
     */
    private int exhaleIndex;

    private final BreathTimer getBreathTimer() {
        return BreathController.getTimer();
    }

    private final BreathMode getMode() {
        return BreathController.getBreathMode();
    }

    private final BreathRequest getRequest() {
        return BreathController.getRequest();
    }

    /**
     * A null text leaves the label alone, and text equal to what is already shown skips setText so
     * the switcher does not replay its out and in animations.
     */
    private final void setGuideText(CharSequence text) {
        if (text != null) {
            TextSwitcher guideLabel = (TextSwitcher) findCachedView(R.id.breathGuideLabel);
            View currentView = guideLabel.getCurrentView();
            TextView current = currentView instanceof TextView ? (TextView) currentView : null;
            if (!(Intrinsics.areEqual(current != null ? current.getText() : null, text))) {
                guideLabel.setText(text);
            }
        }
    }

    /**
     * An inhale starts 50 reverse particles and adds 12 Brownian particles only when some action
     * in the list is a hold, clearing them otherwise. An exhale starts 50 forward particles, and
     * any other type leaves the particles as they are.
     */
    private final void playParticles(List<Action> actions, int index) {
        switch (actions.get(index).getType()) {
            case INHALE:
                ((BreathParticlesView) findCachedView(R.id.breathParticles)).initReverseParticles(50);
                boolean hasHold = false;
                for (Action action : actions) {
                    if (action.getType() == Action.Type.HOLD) {
                        hasHold = true;
                        break;
                    }
                }
                if (hasHold) {
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).initBrownianParticles(12);
                } else {
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).clearBrownianParticles();
                }
                break;
            case EXHALE:
                ((BreathParticlesView) findCachedView(R.id.breathParticles)).initParticles(50);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels whatever animator is stored on the container first so two alpha animations never run
     * together, then stores the new one for the next call. The fade length is capped at 1500 ms:
     * 4000 becomes 1500, while 800 stays 800.
     */
    private final void fadeOutGuide(long duration) {
        Animator running = ViewUtilsKt.getCurrentAnimator((FrameLayout) findCachedView(R.id.breathGuideContainer));
        if (running != null) {
            running.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat((FrameLayout) findCachedView(R.id.breathGuideContainer), View.ALPHA, 0.0F);
        AnimatorUtils.setDuration(animator, kotlin.ranges.RangesKt.coerceAtMost(duration, 1500L), TimeUnit.MILLISECONDS);
        animator.start();
        ViewUtilsKt.setCurrentAnimator((FrameLayout) findCachedView(R.id.breathGuideContainer), animator);
    }

    /**
     * Fades the guide to full alpha over a fixed 1500 ms after startDelay, using the same
     * cancel-then-store pattern as fadeOutGuide.
     */
    private final void fadeInGuide(long startDelay) {
        Animator running = ViewUtilsKt.getCurrentAnimator((FrameLayout) findCachedView(R.id.breathGuideContainer));
        if (running != null) {
            running.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat((FrameLayout) findCachedView(R.id.breathGuideContainer), View.ALPHA, 1.0F).setDuration(1500L);
        AnimatorUtils.setStartDelay(animator, startDelay, TimeUnit.MILLISECONDS);
        AnimatorUtils.addListeners$default(animator, null, null, null, null, new Function1<Animator, Unit>() {
            @Override
            public Unit invoke(Animator it) {
                BreathAnimationView.this.findCachedView(R.id.breathGuideContainer).setAlpha(0.0F);
                return Unit.INSTANCE;
            }
        }, null, 47, null);
        animator.start();
        ViewUtilsKt.setCurrentAnimator((FrameLayout) findCachedView(R.id.breathGuideContainer), animator);
    }

    @Override
    public void onProgress(int cycles, int stepIndex, long ms, long offsetMs, float ratio) {
        float alpha;

        // A null action list for the current timer state makes the whole tick a no-op.
        List<Action> actions = this.getMode().actions(this.getBreathTimer().getState());
        if (actions != null) {
            // ms minus offsetMs, passed alongside offsetMs to the curve helpers below.
            long duration = ms - offsetMs;
            switch (actions.get(stepIndex).getType()) {
                case INHALE:
                    alpha = interpolator.getInterpolation(ratio);
                    // Scale is 0.5 + 0.5 × ratio, so ratio 0.4 gives 0.7.
                    ScaleXYProperty.INSTANCE.setScaleXY((FrameLayout) findCachedView(R.id.breathGuideContainer)
                            , restAlpha + (1.0f - restAlpha) * ratio);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setParticleAlphaScale(this.computeParticleAlpha(offsetMs, duration));
                    // Brownian emit progress is always the complement of the Brownian alpha, so a
                    // Brownian alpha of 0.75 means an emit progress of 0.25.
                    float m = this.computeInhaleBrownian(offsetMs, duration);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianAlphaScale(m);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianEmitProgress(1.0f - m);
                    break;
                case HOLD:
                    // A hold keeps the previous mask alpha and shows only Brownian particles,
                    // hiding the stream particles.
                    alpha = this.currentMaskAlpha;
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setParticleAlphaScale(0.0f);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianAlphaScale(1.0f);
                    break;
                case EXHALE:
                    alpha = 1 - interpolator.getInterpolation(ratio);
                    // Mirror of the inhale: ratio 0.4 gives 0.5 + 0.6 × 0.5 = 0.8.
                    ScaleXYProperty.INSTANCE.setScaleXY((FrameLayout) findCachedView(R.id.breathGuideContainer)
                            , restAlpha + (1.0f - ratio) * (1.0f - restAlpha));
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setParticleAlphaScale(this.computeParticleAlpha(offsetMs, duration));
                    float mm = this.computeExhaleBrownian(offsetMs, duration);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianAlphaScale(mm);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianEmitProgress(1.0f - mm);
                    break;
                default:
                    alpha = this.currentMaskAlpha;
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setParticleAlphaScale(0.0f);
                    ((BreathParticlesView) findCachedView(R.id.breathParticles)).setBrownianAlphaScale(0.0f);
            }
            // Stored so a following hold can keep the same mask level.
            this.currentMaskAlpha = alpha;
            Drawable background = findCachedView(R.id.breathContainerLayout).getBackground();
            if (background != null) {
                // Maps 0–1 onto 0–255, truncating: 0.5 becomes 127.
                background.setAlpha((int) (alpha * 255));
            }
            ((BreathParticlesView) findCachedView(R.id.breathParticles)).setEmitProgress(ratio);
        }
    }

    @Override
    public void onStateChanged(BreathTimer.TimerState oldState, BreathTimer.TimerState newState) {
        Log.d("BreathAnimationView", "onStateChanged " + oldState.name() + " " + newState.name());
    }

    @Override
    public void onCycleChanged(int cycleIndex, int stepIndex) {
        BreathRequest request = getRequest();
        List<Action> actions = this.getMode().actions(this.getBreathTimer().getState());
        if (actions != null) {
            Action action = actions.get(stepIndex);
            List<Action> mActions = this.actions;
            if (this.exhaleDuration > 0L && this.tailDuration > 0L) {
                // Only acts in the last loop (cycleIndex equals loops − 1) and only when the
                // current action is an exhale. It also needs onStarted to have filled the actions
                // list and both durations.
                if (cycleIndex == request.getLoops() - 1 && mActions != null && action.getType() == Action.Type.EXHALE) {
                    int index = this.exhaleIndex;
                    // An exhale at position 0 never triggers the fade because the index must be
                    // above zero.
                    if (index > 0) {
                        // position of the current action within the last cycle's actions, by identity
                        Iterator<Action> iterator = mActions.iterator();
                        int position = 0;
                        int found = -1;
                        while (iterator.hasNext()) {
                            if (action == iterator.next()) {
                                found = position;
                                break;
                            }
                            ++position;
                        }
                        // The fade runs only if the current action is the very object stored at
                        // exhaleIndex. For example, with loops 3, cycleIndex 2 and exhaleIndex 1,
                        // an action found at position 1 fades the guide out over exhaleDuration.
                        if (index == found) {
                            this.fadeOutGuide(exhaleDuration);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSessionEnded(TimerRecord record, int reason) {
        BreathTimer.TimerListener.ListenerDefaults.onSessionEndedDefault(this, record, reason);
    }

    @Override
    public void onStarted(BreathRequest request) {
        Log.d("BreathAnimationView", "onBegin");
        // front is the beginning actions followed by the cycling ones, and back is the cycling
        // actions followed by the ending ones.
        List<Action> front = CollectionsKt.plus(getMode().getActions().getBeginning(), getMode().getActions().getCycling());
        List<Action> back = CollectionsKt.plus(getMode().getActions().getCycling(), getMode().getActions().getEnding());
        int position = 0;
        int firstInhale = -1;
        for (Action item : front) {
            if (item.getType() == Action.Type.INHALE) {
                firstInhale = position;
                break;
            }
            ++position;
        }

        ScaleXYProperty.INSTANCE.setScaleXY((FrameLayout) this.findCachedView(R.id.breathGuideContainer), this.restAlpha);
        // Clears any text left from an earlier session before the inhale title is shown.
        this.setGuideText("");
        if (firstInhale >= 0) {
            Action inhaleAction = front.get(firstInhale);
            Description inhaleDescription = inhaleAction.description(this.getContext());
            this.setGuideText(inhaleDescription != null ? inhaleDescription.getTitle() : null);
            Action lastFrontAction = CollectionsKt.last(front);
            // The fade-in waits for the countdown plus the duration of front's last action; front
            // cannot be empty here because an inhale was found in it.
            this.fadeInGuide(request.getCountdown() + (long) lastFrontAction.getDuration());
        }

        int lastExhale = -1;
        ListIterator<Action> backIterator = back.listIterator(back.size());
        while (backIterator.hasPrevious()) {
            if (backIterator.previous().getType() == Action.Type.EXHALE) {
                // After previous(), nextIndex() is the index of the element just returned. For
                // back = [INHALE, HOLD, EXHALE, HOLD], this yields 2.
                lastExhale = backIterator.nextIndex();
                break;
            }
        }

        // With no exhale, exhaleDuration and tailDuration keep their earlier values.
        if (lastExhale >= 0) {
            this.exhaleDuration = BreathMode.Companion.scaledDuration(back.get(lastExhale), request.getSpeed(), getMode());
            long tailSum = 0L;
            // For the example above, the tail is the scaled duration of the hold at index 3, to
            // which the finale is then added.
            for (Action tailAction : back.subList(lastExhale + 1, back.size())) {
                tailSum += BreathMode.Companion.scaledDuration(tailAction, request.getSpeed(), getMode());
            }

            this.tailDuration = tailSum + (long) request.getFinale();
        }

        this.exhaleIndex = lastExhale;
        this.actions = back;
        // Resets the mask colour to the current mode's style and makes it transparent for the
        // first tick.
        this.updateBackground();
    }

    @Override
    public void onStepChanged(int cycleIndex, int stepIndex) {
        // steps and actions are indexed in parallel by stepIndex, so both lists must line up for
        // the timer state.
        List<BreathStep> steps = getRequest().getSteps(this.getBreathTimer().getState());
        if (steps != null) {
            List<Action> actions = this.getMode().actions(this.getBreathTimer().getState());
            if (actions != null) {
                Action action = actions.get(stepIndex);
                BreathStep currentSection = steps.get(stepIndex);
                long halfSection = currentSection.getDuration() / 2L;
                Log.d("BreathAnimationView", "onActionBegin " + action.getType() + "  " + currentSection);
                switch (action.getType()) {
                    case EXHALE:
                        // Half of an exhale step, e.g. 6000 ms gives 3000; fadeOutGuide then caps
                        // that at 1500.
                        this.exhaleDuration = halfSection;
                        break;
                    default:
                        break;
                }

                Description stepDescription = actions.get(stepIndex).description(this.getContext());
                this.setGuideText(stepDescription != null ? stepDescription.getTitle() : null);
                this.playParticles(actions, stepIndex);
            }
        }
    }

    @Override
    public void onStarting(BreathRequest request) {
        Log.d("BreathAnimationView", "onActionsReady");
    }

    /**
     * Alpha starts at 0, and onProgress raises it during inhales.
     */
    public final void updateBackground() {
        this.findCachedView(R.id.breathContainerLayout).setBackgroundColor(this.getMode().getStyle().getMaskColor());
        Drawable background = findCachedView(R.id.breathContainerLayout).getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
    }

    /**
     * Falls linearly from 1 to 0 over the first 2000 ms of offset, so offset 500 gives 0.75; after
     * that it is 0 whatever the duration.
     */
    private final float computeExhaleBrownian(long offsetMs, long durationMs) {
        if (offsetMs <= 2_000L) {
            return 1.0f - (float) offsetMs / 2_000.0f;
        } else if (durationMs < 500L) {
            return 0.0f;
        } else if (durationMs == 500L) {
            return 0.0f;
        } else if (durationMs > 500L) {
            return 0.0f;
        }

        return 0.0f;
    }

    /**
     * 0 for the first 500 ms of offset. After that, 1 − durationMs / 2000 when durationMs is at
     * most 2000 (duration 500 gives 0.75), and 0 otherwise.
     */
    private final float computeInhaleBrownian(long offsetMs, long durationMs) {
        if (offsetMs <= 500L) {
            return 0.0f;
        } else if (durationMs <= 2_000L) {
            return durationMs <= 2_000L ? 1.0f - (float) durationMs / 2_000.0f : 0.0f;
        }

        return 0.0f;
    }

    // ramps in over the first 250 ms and out over the last 250 ms
    private final float computeParticleAlpha(long offsetMs, long durationMs) {
        // Offset 100 gives 0.4. Past 250 ms, a durationMs above 250 gives 1, and a durationMs of
        // 100 gives 0.4.
        if (offsetMs <= 250L) {
            return (float) offsetMs / 250.0f;
        } else if (durationMs > 250L) {
            return 1.0f;
        } else {
            return durationMs > 250L ? 0.0f : (float) durationMs / 250.0f;
        }
    }

    public BreathAnimationView(Context context) {
        super(context);
        restAlpha = 0.5f;
        interpolator = new DecelerateInterpolator(1.0f);
        exhaleIndex = -1;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout into this view, so the ids below resolve among its children.
        inflater.inflate(io.moreless.tide2.R.layout.layout_breath_animation_view, this, true);
        TextSwitcher breathGuideLabel;
        breathGuideLabel = (TextSwitcher) this.findCachedView(R.id.breathGuideLabel);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(300L);
        // The new text fades in over 300 ms after a 200 ms offset, while the old one fades out
        // over 200 ms, so the two labels do not overlap.
        fadeIn.setStartOffset(200L);
        breathGuideLabel.setInAnimation(fadeIn);
        breathGuideLabel = (TextSwitcher) this.findCachedView(R.id.breathGuideLabel);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(200L);
        breathGuideLabel.setOutAnimation(fadeOut);
        ((TextSwitcher) this.findCachedView(R.id.breathGuideLabel)).setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                // Called by the switcher whenever it needs a label view; each one is inflated
                // without being attached, and the switcher adds it itself.
                return inflater.inflate(io.moreless.tide2.R.layout.v3_include_breath_guide_label, (TextSwitcher) findCachedView(R.id.breathGuideLabel), false);
            }
        });

        findCachedView(R.id.breathGuideContainer).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the particle centre on the guide container's centre, with the minimum
                // radius a quarter of its smaller side and the maximum radius its width. For
                // example, 400×300 at left 40, top 100 gives centre (240, 250), minimum 75 and
                // maximum 400.
                int w = right - left;
                int h = bottom - top;
                ((BreathParticlesView) findCachedView(R.id.breathParticles)).getCenterPoint().set((float) left + (float) w / 2.0f, (float) top + (float) h / 2.0f);
                ((BreathParticlesView) findCachedView(R.id.breathParticles)).setMinRadius((int) ((float) Math.min(w, h) * 0.25f));
                ((BreathParticlesView) findCachedView(R.id.breathParticles)).setMaxRadius(w);
                findCachedView(R.id.breathParticles).invalidate();
            }
        });

        ((BezierCircleView) findCachedView(R.id.breathBubble)).addBlob(new BezierCircleView.BezierCircleAttr(3.0f, Color.WHITE, 1.5f));
    }

    /**
     * Looks each id up once and keeps it in the map. A null result is stored too, but since it
     * reads back as missing, that id is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    private HashMap viewCache;
}

/*
 * Runs the prepare screen shown before a breathing session: the countdown button animation, the
 * mode bubble's scale-up and fade, and the introduction text. Two of the animators are kept in
 * fields, and startCountdown and fadeBubble cancel the stored one before starting a replacement.
 * Children are found through the same lazy id cache as the animation view.
 */
package io.moreless.tide3.breath.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.helper.BreathBubbles;
import io.moreless.tide2.animation.ScaleXYProperty;
import io.moreless.tide2.animation2.ButtonAnimations;
import io.moreless.tide3.breath.BreathController;

import java.util.HashMap;

public final class BreathPrepareView extends FrameLayout {
    private Animator countAnim;
    private ObjectAnimator bubbleFade;

    private final BreathMode getMode() {
        return BreathController.getBreathMode();
    }

    public final ObjectAnimator getBubbleFade() {
        return this.bubbleFade;
    }

    public final void setBubbleFade(ObjectAnimator animator) {
        this.bubbleFade = animator;
    }

    public final Animator getCountAnim() {
        return this.countAnim;
    }

    public final void setCountAnim(Animator animator) {
        this.countAnim = animator;
    }

    public final void startCountdown(int seconds) {
        Animator previous = this.countAnim;
        if (previous != null) {
            previous.cancel();
        }

        // Replaces any running countdown. The new animator is stored even when null, and it is
        // started only when present.
        Animator countdown = ButtonAnimations.INSTANCE.createButtonAnimator((TideButton) this.findCachedView(R.id.breathCountdown), seconds);
        this.countAnim = countdown;
        if (countdown != null) {
            countdown.start();
        }

    }

    /** Shows the number of the prepare countdown (3, 2, 1) on the countdown button. */
    public final void setNumber(int number) {
        ((TideButton) this.findCachedView(R.id.breathCountdown)).setText(String.valueOf(number));
    }

    /** Stops the countdown animation when turned off; it is started by startCountdown. */
    public final void setAnimating(boolean animating) {
        // end() jumps the countdown to its final state rather than stopping mid-way; turning
        // animating on does nothing here.
        if (!animating && this.countAnim != null) {
            this.countAnim.end();
        }
    }

    /** Back to the start look before a countdown: number, introduction and bubble visible. */
    public final void prepare() {
        ((TideButton) this.findCachedView(R.id.breathCountdown)).setText("");
        // The introduction is left at alpha 0 so that fadeIntroduction(true) can bring it in.
        this.findCachedView(R.id.breathIntroduction).setAlpha(0.0F);
        this.findCachedView(R.id.breathModeBubble).setAlpha(1.0F);
    }

    public final void fadeIntroduction(boolean reverse) {
        // reverse true fades in from 0 to 1, and false fades out from 1 to 0, over 1 second. It
        // always starts from the fixed value, so the current alpha jumps first.
        ObjectAnimator introFade = ObjectAnimator.ofFloat((TideTextView) this.findCachedView(R.id.breathIntroduction), View.ALPHA, reverse ? 0.0F : 1.0F, reverse ? 1.0F : 0.0F);
        (introFade).setDuration(1000L);
        (introFade).start();
    }

    public final void showMode() {
        BubbleView modeBubble = (BubbleView) this.findCachedView(R.id.breathModeBubble);
        modeBubble.setBubbleAttrs(BreathBubbles.createBubbles(this.getMode().getStyle()));
        // Grows the bubble's scale from its current value to 10 over 800 ms, while the text below
        // takes the mode's introduction.
        ObjectAnimator modeBubbleAnim = ObjectAnimator.ofFloat((BubbleView) this.findCachedView(R.id.breathModeBubble), ScaleXYProperty.INSTANCE, 10.0F);
        modeBubbleAnim.setDuration(800L);
        modeBubbleAnim.start();
        ((TideTextView) this.findCachedView(R.id.breathIntroduction)).setText(this.getMode().description(this.getContext()).getIntroduction());
    }

    public final void fadeBubble(long durationMs) {
        // A zero or negative duration returns early and leaves any earlier fade running.
        if (durationMs <= 0L) {
            return;
        }
        ObjectAnimator previous = this.bubbleFade;
        if (previous != null) {
            previous.cancel();
        }

        ObjectAnimator bubbleFader = ObjectAnimator.ofFloat((BubbleView) this.findCachedView(R.id.breathModeBubble), View.ALPHA, 1.0F, 0.0F);
        (bubbleFader).setDuration(durationMs);
        (bubbleFader).start();

        this.bubbleFade = bubbleFader;
    }

    public BreathPrepareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(io.moreless.tide2.R.layout.layout_breath_prepare_view, this, true);
    }

    /**
     * Same lookup cache as the animation view: each id is searched once, and null results are
     * searched again.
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

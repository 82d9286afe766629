/*
 * Changes a View's visibility through animators registered per view, target visibility and numeric
 * variant, and falls back to a plain setVisibility when none applies. registerAnimator stores
 * entries in a per-view AnimatorState. setVisibilityAnimated asks that state to run the matching
 * entry, and the state remembers the running entry, so a repeated request in the same direction is
 * ignored and an opposite one cancels the running entry first. Each entry chooses whether
 * visibility flips at the start or the end of its animation.
 */
package io.moreless.tide2.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;

import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.HashMap;

public final class VisibilityAnimator {
    /**
     * When false, setVisibilityAnimated skips all animators and sets visibility directly.
     */
    private boolean enabled = true;
    /**
     * Keyed by the View itself, so the map keeps registered views reachable for as long as this
     * object lives.
     */
    private final HashMap<View, AnimatorState> animators = new HashMap<>();

    public final void setVisibilityAnimated(final View view, final int visibility, final int variant, final boolean animate) {
        if (!this.enabled) {
            view.setVisibility(visibility);
            return;
        }
        final AnimatorState entry = this.animators.get(view);
        // A false result means no entry matched, so the plain setVisibility below still runs.
        if (entry != null && entry.applyVisibility(view, visibility, variant, animate)) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final void registerAnimator(final View view, final int visibility, final Animator animator, final boolean applyOnStart, final int variant) {
        AnimatorState value;
        // States are created lazily, one per view; registering the same visibility and variant
        // again replaces the earlier entry.
        if ((value = this.animators.get(view)) == null) {
            value = new AnimatorState();
            this.animators.put(view, value);
        }
        value.putEntry(visibility, animator, applyOnStart, variant);
    }

    private static final class AnimatorState {
        private AnimatorEntry current;
        private final SparseArray<AnimatorEntry> entries;

        /**
         * Tries the exact visibility and variant first, then falls back to the variant-0 entry,
         * since entryKey(visibility, 0) equals visibility; for GONE (8) with variant 2 it looks up
         * 131080, then 8.
         */
        private final AnimatorEntry findEntry(final int visibility, final int variant) {
            final AnimatorEntry entry = this.entries.get(this.entryKey(visibility, variant));
            AnimatorEntry result;
            if (entry == null) {
                result = this.entries.get(visibility);
            }
            else {
                result = entry;
            }
            return result;
        }

        // Visibility in the low 16 bits, variant in the high bits
        private final int entryKey(final int visibility, final int variant) {
            final int maxVariant = 65535;
            // Only variants that fit in 16 bits are accepted; any other value throws
            // IllegalArgumentException from findEntry and putEntry alike.
            if (0 <= variant && maxVariant >= variant) {
                return visibility | variant << 16;
            }
            throw new IllegalArgumentException();
        }

        public final boolean applyVisibility(final View view, final int visibility, final int variant, final boolean animate) {
            final boolean toVisible = visibility == View.VISIBLE;
            final AnimatorEntry current = this.current;
            if (current != null) {
                // An animation already heading to the same visible or not-visible side is left
                // running and reported as handled.
                if (current.isToVisible() == toVisible) {
                    return true;
                }
                // The listener is removed before cancel because cancel fires onAnimationEnd, which
                // would otherwise apply the old visibility and clear current.
                final Animator.AnimatorListener listener = current.getListener();
                if (listener != null) {
                    current.getAnimator().removeListener(listener);
                }
                current.getAnimator().cancel();
                this.current = null;
            }
            else if (io.moreless.tide3.base.view.ViewUtilsKt.isVisible(view) == toVisible) {
                return true;
            }
            final AnimatorEntry entry = this.findEntry(visibility, variant);
            // No registered entry, so the caller applies the visibility without animation.
            if (entry == null) {
                return false;
            }
            // applyOnStart entries set visibility when the animation starts, as when a view must
            // be shown before it fades in; others set it when the animation ends, as after a hide
            // finishes, and the end callback also clears current.
            final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                public void onAnimationStart(final Animator animator) {
                    if (entry.isApplyOnStart()) {
                        view.setVisibility(visibility);
                    }
                }

                public void onAnimationEnd(final Animator animator) {
                    if (!entry.isApplyOnStart()) {
                        view.setVisibility(visibility);
                    }
                    AnimatorState.this.current = null;
                }
            };
            // The listener from this entry's previous run is removed so callbacks do not pile up
            // on a reused animator.
            final Animator.AnimatorListener previous = entry.getListener();
            if (previous != null) {
                entry.getAnimator().removeListener(previous);
            }
            entry.setListener((Animator.AnimatorListener)animatorListenerAdapter);
            final Animator animator = entry.getAnimator();
            // Animators without a target get this view: an ObjectAnimator or AnimatorSet keeps any
            // target it already has, while any other Animator type is always retargeted.
            final boolean isObjectAnimator = animator instanceof ObjectAnimator;
            if (isObjectAnimator) {
                final ObjectAnimator objectAnimator = (ObjectAnimator)animator;
                if (objectAnimator.getTarget() == null) {
                    objectAnimator.setTarget((Object)view);
                }
            }
            else if (animator instanceof AnimatorSet && !AnimatorUtils.hasTarget((AnimatorSet)animator)) {
                animator.setTarget((Object)view);
            }
            if (!isObjectAnimator && !(animator instanceof AnimatorSet)) {
                animator.setTarget((Object)view);
            }
            animator.addListener((Animator.AnimatorListener)animatorListenerAdapter);
            // Without animate, start followed by end jumps straight to the final values and runs
            // the listener callbacks at once, so the visibility is applied synchronously.
            if (animate) {
                animator.start();
            }
            else {
                animator.start();
                animator.end();
            }
            // Recorded so that a later call can detect or cancel this run.
            this.current = entry;
            return true;
        }

        public final void putEntry(final int visibility, final Animator animator, final boolean applyOnStart, final int variant) {
            this.entries.put(this.entryKey(visibility, variant), new AnimatorEntry(animator, visibility, applyOnStart));
        }

        public AnimatorState() {
            this.entries = new SparseArray<>();
        }

        /**
         * Pairs an animator with the visibility it animates toward and the moment to apply it;
         * listener holds the callback that applyVisibility last attached.
         */
        private static final class AnimatorEntry {
            private final Animator animator;
            private Animator.AnimatorListener listener;
            private final boolean applyOnStart;
            private final int visibility;

            public final Animator getAnimator() {
                return this.animator;
            }

            public final Animator.AnimatorListener getListener() {
                return this.listener;
            }

            public final boolean isToVisible() {
                return this.visibility == View.VISIBLE;
            }

            public final boolean isApplyOnStart() {
                return this.applyOnStart;
            }

            public final void setListener(final Animator.AnimatorListener listener) {
                this.listener = listener;
            }

            public AnimatorEntry(final Animator animator, final int visibility, final boolean applyOnStart) {
                this.animator = animator;
                this.visibility = visibility;
                this.applyOnStart = applyOnStart;
            }
        }
    }
}

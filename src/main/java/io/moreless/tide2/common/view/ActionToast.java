/*
 * Shows a custom toast at the top of the screen with a title, a summary and an optional tinted
 * icon, and reuses the visible one when possible. ToastManager.show either rewrites the first
 * active toast through replace, or builds a DefaultActionToast and calls display, which shows a
 * platform Toast, slides its view in and posts a fade-out. AttachListener keeps the static
 * activeToasts list in step with each view's window attachment. Once that list empties, it polls
 * pendingQueue and displays the entry it gets. DefaultActionToast's int state decides whether
 * replace only rewrites the view or also reverses a running fade.
 */
package io.moreless.tide2.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.moreless.tide2.R;
import io.moreless.tide2.download.DimenUtil;
import io.moreless.tide2.animation.TranslateYRelativeProperty;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.LinkedList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActionToast {
    /**
     * Single shared manager; the null argument only selects the public constructor.
     */
    public static final ToastManager manager = new ToastManager(null);
    /**
     * Toasts whose view is currently attached to a window, added and removed only by
     * AttachListener; the head is what ToastManager treats as current.
     */
    private static final LinkedList<ActionToast> activeToasts = new LinkedList<>();
    /**
     * Toasts waiting to be displayed after the active list empties; showNext takes from the head,
     * and fadeOut removes a toast that finishes fading.
     */
    private static final LinkedList<ActionToast> pendingQueue = new LinkedList<>();
    /**
     * Optional callback for attach and detach; DefaultActionToast passes null, so it gets no
     * callbacks.
     */
    private final ToastListener listener;

    private ActionToast(ToastListener listener) {
        this.listener = listener;
    }

    /**
     * Constructor for subclasses; the marker is ignored and only tells this constructor apart from
     * the private one.
     */
    public ActionToast(ToastListener listener, DefaultConstructorMarker marker) {
        this(listener);
    }

    public static final LinkedList<ActionToast> getActiveToasts() {
        return activeToasts;
    }

    public static final LinkedList<ActionToast> getPendingQueue() {
        return pendingQueue;
    }

    public final ToastListener getListener() {
        return this.listener;
    }

    // Applies default arguments: mask bit 4 selects topOffset = 0.
    public static void initView$default(ActionToast toast, View view, Item item, int topOffset, int mask, Object unused) {
        // A non-null final argument marks a super call, which is rejected instead of having
        // defaults applied.
        if (unused != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initView");
        }
        toast.initView(view, item, (mask & 4) != 0 ? 0 : topOffset);
    }

    /**
     * Fills the inflated toast layout from item, and a null view is ignored. A non-zero topOffset
     * also moves the card, while 0 leaves its current layout params untouched, which replace
     * relies on.
     */
    protected final void initView(View view, Item item, int topOffset) {
        if (view != null) {
            if (topOffset != 0) {
                // The top margin is 48dp less the offset: if 48dp converts to 144px and topOffset
                // is a 72px status bar, the card sits 72px down.
                int topMargin = DimenUtil.DensityUtils.dpToPx(48.0f) - topOffset;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = topMargin;
                view.findViewById(R.id.sl_toast).setLayoutParams(params);
            }
            // The title collapses when it is null or empty, so the summary moves up.
            view.findViewById(R.id.tv_title).setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_content)).setText(item.getSummary());
            // Icon ids of 0 or below hide the action image; Item's defaulting constructor uses 0.
            if (item.getIcon() > 0) {
                view.findViewById(R.id.iv_action).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.iv_action)).setImageResource(item.getIcon());
            } else {
                view.findViewById(R.id.iv_action).setVisibility(View.GONE);
            }
            // A tint resource wins over a tint colour. A colour is applied only when negative,
            // which holds for any colour int with the top alpha bit set, such as fully opaque
            // ones. Otherwise the image keeps whatever tint list it already had.
            if (item.getTintRes() > 0) {
                ((ImageView) view.findViewById(R.id.iv_action))
                        .setImageTintList(ContextUtils.getColorStateList(view.getContext(), item.getTintRes()));
            } else if (item.getTintColor() < 0) {
                ((ImageView) view.findViewById(R.id.iv_action)).setImageTintList(ColorStateList.valueOf(item.getTintColor()));
            }
            // Item alpha is applied to the icon alone, not to the whole card.
            view.findViewById(R.id.iv_action).setAlpha(item.getAlpha());
        }
    }

    /**
     * Rewrites a toast that is already shown with new content, instead of creating another.
     */
    public abstract void replace(Item item);

    /**
     * Makes the toast visible; DefaultActionToast also starts its hide timer here.
     */
    public abstract void display();

    /**
     * Holds no state of its own; every method works on the static activeToasts and pendingQueue
     * lists.
     */
    public static final class ToastManager {
        private ToastManager() {
        }

        public ToastManager(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the oldest attached toast, or null when nothing is attached.
         */
        public final ActionToast getCurrent() {
            return CollectionsKt.firstOrNull(getActiveToasts());
        }
        
        /**
         * Static hook that AttachListener uses to start the next queued toast.
         */
        public static final void advanceQueue(ToastManager $this) {
            $this.showNext();
        }
        
        private final void showNext() {
            // poll removes the head, so a queued toast is taken only once; an empty queue yields
            // null and nothing is shown.
            final ActionToast poll = getPendingQueue().poll();
            if (poll != null) {
                poll.display();
            }
        }
        
        public final void show(final Context context, final Item item) {
            // Current means attached: until the first toast's view reaches a window, each show
            // builds a new toast.
            if (this.getCurrent() != null) {
                final ActionToast current = this.getCurrent();
                Intrinsics.checkNotNull(current);
                current.replace(item);
            }
            else {
                // The new toast enters activeToasts only when its view attaches, not here.
                new DefaultActionToast(context, item).display();
            }
        }
    }
    
    /**
     * Ties a toast's place in the static lists to its view's window attachment.
     */
    private static final class AttachListener implements View.OnAttachStateChangeListener
    {
        private final ActionToast toast;
        
        public AttachListener(final ActionToast toast) {
            this.toast = toast;
        }
        
        @Override
        public void onViewAttachedToWindow(final View view) {
            // The listener runs before the toast is added, so getCurrent does not yet return it
            // inside onAttached.
            final ToastListener access$getListener$p = this.toast.getListener();
            if (access$getListener$p != null) {
                access$getListener$p.onAttached(this.toast);
            }
            getActiveToasts().add(this.toast);
        }
        
        @Override
        public void onViewDetachedFromWindow(final View view) {
            // Unregisters itself, so a reattach of the same view no longer updates the lists.
            view.removeOnAttachStateChangeListener(this);
            getActiveToasts().remove(this.toast);
            final ToastListener access$getListener$p = this.toast.getListener();
            if (access$getListener$p != null) {
                access$getListener$p.onDetached(this.toast);
            }
            // The queue advances only when the last attached toast detaches.
            if (getActiveToasts().isEmpty()) {
                ToastManager.advanceQueue(ActionToast.manager);
            }
        }
    }
    
    /**
     * Default implementation backed by a platform Toast with a custom view; each instance owns one
     * view, one handler and one hide runnable.
     */
    private static final class DefaultActionToast extends ActionToast {
        private final Context context;
        /**
         * Most recent fade-out animator, kept so replace can cancel a fade that is running.
         */
        private ObjectAnimator fadeAnimator;
        /**
         * Bound to the main looper, so the hide runnable runs on the UI thread whichever thread
         * built the toast.
         */
        private final Handler handler;
        private final Runnable hideRunnable;
        private final Item item;
        /**
         * 0 before display and after a completed fade, 1 while sliding in, 2 after replace
         * interrupts a fade, 3 once the slide-in ends and during the fade-out.
         */
        private int state;
        private final Toast toast;
        /**
         * Status bar height in pixels, used as the top offset for the first layout.
         */
        private final int topInset;
        
        public DefaultActionToast(final Context context, final Item item) {
            super(null, null);
            this.context = context;
            this.item = item;
            this.handler = new Handler(Looper.getMainLooper());
            this.topInset = DimenUtil.DensityUtils.getStatusBarHeight(context);
            this.getState();
            // The same runnable instance is posted and removed, so removeCallbacks can drop a
            // pending hide.
            this.hideRunnable = () -> fadeOut();
            // Inflated without a parent; the Toast's window hosts it once shown.
            final View toastView = LayoutInflater.from(context).inflate(R.layout.layout_action_toast, null, false);
            // Registered before show, so the attach that show causes is observed.
            toastView.addOnAttachStateChangeListener(new AttachListener(this));
            (this.toast = new Toast(context)).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Clears the horizontal margin and keeps the Toast's existing vertical margin.
            this.toast.setMargin(0.0f, this.toast.getVerticalMargin());
            // The first fill uses the status bar height as its offset, so the card is placed 48dp
            // less that height below the top.
            this.initView(toastView, item, this.topInset);
            this.toast.setView(toastView);
            // The fade scheduled in display cancels the toast sooner.
            this.toast.setDuration(Toast.LENGTH_LONG);
        }
        
        /**
         * Static accessor the fade callback uses to reach the Toast.
         */
        public static final Toast getToast(final DefaultActionToast defaultActionToast) {
            return defaultActionToast.toast;
        }
        
        @Override
        public void display() {
            this.toast.show();
            this.animateIn(this.toast.getView());
            // The fade begins 1350 ms after display and lasts 350 ms, so the toast is gone about
            // 1.7 s later unless replace pushes the fade back.
            this.handler.postDelayed(this.hideRunnable, 1350L);
        }
        
        /**
         * Fades the view out and cancels the Toast only if the fade ends with state still 3.
         */
        public void fadeOut() {
            final View view = this.toast.getView();
            // Nothing to fade when there is no view or it has already left its window, for example
            // after the Toast was cancelled.
            if (view == null) {
                return;
            }
            if (!view.isAttachedToWindow()) {
                return;
            }
            // Drops any pending hide, so a direct call does not start a second fade later.
            this.handler.removeCallbacks(this.hideRunnable);
            final ObjectAnimator duration = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] { 1.0f, 0.0f }).setDuration(350L);
            final Function1<Animator, Unit> onFadeStart = animator -> {
                // State 3 marks the fade, which replace checks so it can reverse it.
                setState(3);
                return Unit.INSTANCE;
            };
            final Function1<Animator, Unit> onFadeEnd = animator -> {
                Log.e("actionBar", "fadingEnd");
                // Only a fade that keeps state 3 to its end hides the toast; replace sets state 2
                // first, so a cancelled fade leaves it up.
                if (getState() == 3) {
                    Log.e("actionBar", "stateFadingNone");
                    // Removes this toast from the queue if it was waiting there, resets the state,
                    // then cancels the Toast, whose view leaves the window and lets AttachListener
                    // advance the queue.
                    getPendingQueue().remove(this);
                    setState(0);
                    getToast(this).cancel();
                }
                return Unit.INSTANCE;
            };
            // Attaches only the start and end callbacks; the other listener slots are passed as
            // null.
            AnimatorUtils.addListeners$default(duration, null, onFadeEnd, null, null, onFadeStart, null, 45, null);
            // Stored before start, so replace can cancel it as soon as the fade runs.
            this.fadeAnimator = duration;
            if (duration != null) {
                duration.start();
            }
        }
        
        public int getState() {
            return this.state;
        }
        
        @Override
        public void replace(final Item item) {
            // In states 1 and 2 the view is rewritten in place and the timers are left alone; in
            // state 0 the new item is ignored.
            final int state = this.getState();
            if (state == 1 || state == 2) {
                // Offset 0 keeps the layout params set on first display.
                this.initView(this.toast.getView(), item, 0);
            }
            else if (state == 3) {
                Log.e("actionBar", "stateFadingReplace");
                // State 2 must be set before cancelling, because Animator.cancel also ends the
                // animator, and its end callback must not see state 3 and cancel the Toast.
                this.setState(2);
                final ObjectAnimator fadeAnimator = this.fadeAnimator;
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                this.initView(this.toast.getView(), item, 0);
                final View view = this.toast.getView();
                if (view != null) {
                    // Brings opacity back up over 150 ms from wherever the fade stopped.
                    view.animate().alpha(1.0f).setDuration(150L).start();
                }
                this.handler.removeCallbacks(this.hideRunnable);
                // Restarts the hide timer, giving the new content 1000 ms before the next fade.
                this.handler.postDelayed(this.hideRunnable, 1000L);
            }
        }
        
        public void setState(final int state) {
            this.state = state;
        }

        /**
         * Slides the view in from above with a small overshoot, setting state 1 at the start and 3
         * at the end; a null view skips everything.
         */
        protected final void animateIn(final View view) {
            if (view != null) {
                final AnimatorSet slideSet = new AnimatorSet();
                final Animator[] slideSteps = new Animator[2];
                final AnimatorSet overshootSet = new AnimatorSet();
                final Animator[] overshootSteps = new Animator[1];
                final TranslateYRelativeProperty property = TranslateYRelativeProperty.INSTANCE;
                // Values go to TranslateYRelativeProperty: the view moves from -1.0 to 0.02, just
                // past its rest value of 0.
                overshootSteps[0] = ObjectAnimator.ofFloat(view, property, new float[] { -1.0f, 0.02f });
                overshootSet.playTogether(overshootSteps);
                overshootSet.setInterpolator(new DecelerateInterpolator());
                overshootSet.setDuration(250L);
                slideSteps[0] = overshootSet;
                // The second step settles back from the overshoot to 0.
                final ObjectAnimator settle = ObjectAnimator.ofFloat(view, property, new float[] { 0.02f, 0.0f });
                settle.setInterpolator(new DecelerateInterpolator());
                settle.setDuration(100L);
                slideSteps[1] = settle;
                slideSet.playSequentially(slideSteps);
                // AnimatorSet.setDuration applies to each child, so the 250 ms and 100 ms steps
                // both become 350 ms, and the sequence takes 700 ms.
                slideSet.setDuration(350L);
                final AnimatorSet fadeSet = new AnimatorSet();
                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] { 0.0f, 1.0f });
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(800L);
                final AnimatorSet combined = new AnimatorSet();
                // The state callbacks go on this combined set, so they follow the whole entrance.
                combined.playTogether(slideSet, fadeSet);
                final Function1<Animator, Unit> onShowStart = animator -> {
                    setState(1);
                    return Unit.INSTANCE;
                };
                final Function1<Animator, Unit> onShowEnd = animator -> {
                    // The entrance ends in the same state the fade uses, so a replace after the
                    // slide-in takes the fade-reversal path: it restores alpha and reschedules the
                    // hide for 1000 ms.
                    setState(3);
                    return Unit.INSTANCE;
                };
                AnimatorUtils.addListeners$default(combined, null, onShowEnd, null, null, onShowStart, null, 45, null);
                combined.start();
            }
        }
        
    }
    
    /**
     * Content of one toast, set once in the constructor and compared by value.
     */
    public static final class Item
    {
        private final CharSequence title;
        private final CharSequence summary;
        private final int icon;
        private final int tintRes;
        private final float alpha;
        private final int tintColor;
        
        public Item(final CharSequence title, final CharSequence summary, final int icon, final int tintRes, final float alpha, final int tintColor) {
            this.title = title;
            this.summary = summary;
            this.icon = icon;
            this.tintRes = tintRes;
            this.alpha = alpha;
            this.tintColor = tintColor;
        }

        /**
         * Defaulting constructor: mask bits 4, 8, 0x10 and 0x20 replace icon, tintRes, alpha and
         * tintColor with 0, 0, 1.0 and -1. With mask 0x3C, only the title and summary come from
         * the caller.
         */
        public Item(final CharSequence title, final CharSequence summary, final int icon, final int tintRes, final float alpha, final int tintColor, final int mask, final DefaultConstructorMarker marker) {
            this(title, summary, (mask & 4) != 0 ? 0 : icon, (mask & 8) != 0 ? 0 : tintRes, (mask & 0x10) != 0 ? 1.0f : alpha,
                    (mask & 0x20) != 0 ? -1 : tintColor);
        }
        
        @Override
        public boolean equals(final Object o) {
            if (this != o) {
                if (o instanceof Item) {
                    final Item item = (Item)o;
                    // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f,
                    // matching the floatToIntBits used in hashCode.
                    if (Intrinsics.areEqual(this.title, item.title) && Intrinsics.areEqual(this.summary, item.summary) && this.icon == item.icon && this.tintRes == item.tintRes && Float.compare(this.alpha, item.alpha) == 0 && this.tintColor == item.tintColor) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
        public final float getAlpha() {
            return this.alpha;
        }
        
        public final int getIcon() {
            return this.icon;
        }
        
        public final CharSequence getSummary() {
            return this.summary;
        }
        
        public final int getTintRes() {
            return this.tintRes;
        }
        
        public final CharSequence getTitle() {
            return this.title;
        }
        
        public final int getTintColor() {
            return this.tintColor;
        }
        
        @Override
        public int hashCode() {
            // A null title or summary hashes as 0, and the six fields combine in declaration order
            // through a multiply-by-31 chain.
            final CharSequence title = this.title;
            int hashCode = 0;
            int hashCode2;
            if (title != null) {
                hashCode2 = title.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final CharSequence summary = this.summary;
            if (summary != null) {
                hashCode = summary.hashCode();
            }
            return ((((hashCode2 * 31 + hashCode) * 31 + this.icon) * 31 + this.tintRes) * 31 + Float.floatToIntBits(this.alpha)) * 31 + this.tintColor;
        }
        
        @Override
        public String toString() {
            // Lists all six fields in the form Item(title=..., ...), for logs.
            final StringBuilder sb = new StringBuilder();
            sb.append("Item(title=");
            sb.append(this.title);
            sb.append(", summary=");
            sb.append(this.summary);
            sb.append(", icon=");
            sb.append(this.icon);
            sb.append(", tintRes=");
            sb.append(this.tintRes);
            sb.append(", alpha=");
            sb.append(this.alpha);
            sb.append(", tintColor=");
            sb.append(this.tintColor);
            sb.append(")");
            return sb.toString();
        }
    }
    
    /**
     * Callbacks for a toast's view joining and leaving a window.
     */
    public interface ToastListener
    {
        /**
         * Called before the toast is added to activeToasts.
         */
        void onAttached(final ActionToast toast);
        
        /**
         * Called after the toast leaves activeToasts and before the queue may advance.
         */
        void onDetached(final ActionToast toast);
    }
}

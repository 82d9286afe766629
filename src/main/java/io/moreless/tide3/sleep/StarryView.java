/*
 * Draws an animated night sky: fifteen stars that fade in and out at random grid positions, plus
 * one meteor that repeatedly crosses the screen. The upper three-fifths of the view is divided
 * into a 6-column by 8-row grid, and each star claims a block index from a shared pool, returning
 * it and drawing another after each twinkle. Layout size changes recompute the block size and
 * restart every star. The meteor starts its loop during construction and reschedules itself after
 * each pass until release() sets released.
 */
package io.moreless.tide3.sleep;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class StarryView extends FrameLayout {

    private int areaWidth;
    private int areaHeight;
    private boolean released;
    /**
     * Grid dimensions; a block index i maps to column i % columnCount and row i / columnCount.
     */
    private final int rowCount = 8;
    private final int columnCount = 6;

    private int blockWidth;
    private int blockHeight;

    /**
     * 18dp in pixels, subtracted from each block's size so a star's random offset leaves that much
     * room before the block's right and bottom edges.
     */
    private final float maxStartWidth = DimensionKt.dpToPx(getContext(), 18f);
    /**
     * Pool of free block indices 0 to 48; a star removes its index while holding it, so no two
     * stars share one.
     */
    private final List<Integer> validBlockIndexSet = CollectionsKt.toMutableList(RangesKt.until(0, 49));
    /**
     * Values 4 and 5, scaled by 0.1 into a meteor alpha of 0.4 or 0.5.
     */
    private final List<Integer> validMeteorAlphaIndexSet = CollectionsKt.toMutableList(RangesKt.until(4, 6));
    /**
     * Values 10 to 49, scaled by 0.01 into the meteor's vertical position as a fraction of screen
     * height.
     */
    private final List<Integer> validMeteorTopIndexSet = CollectionsKt.toMutableList(RangesKt.until(10, 50));
    /**
     * Built during field initialization, after validBlockIndexSet exists, because each Star
     * constructor draws from that pool and adds its image to this view.
     */
    private final List<Star> starViewList = CollectionsKt.map(new IntRange(1, 15), new Function1<Integer, Star>() {
        @Override
        public Star invoke(Integer index) {
            // Stars 1 to 9 are big with alpha step 0.2, stars 10 to 15 small with step 0.1; for
            // example star 5 gets 2 * 0.2 + 0.2 = 0.6 and star 12 gets 0 * 0.1 + 0.2 = 0.2.
            boolean big = index <= 9;
            double mod = index % 3;
            double step = big ? 0.2 : 0.1;
            return new Star((float) (mod * step + 0.2), big);
        }
    });

    /**
     * Size recorded at the last block recomputation, so onLayout can skip passes where the size
     * did not change.
     */
    private int oldWidth;
    private int oldHeight;

    /**
     * Initialized after all pools it reads; its constructor already schedules the first pass.
     */
    private final Meteor meteor = new Meteor();

    public StarryView(Context context) {
        super(context);
    }

    public StarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getAreaWidth() {
        return this.areaWidth;
    }

    public final int getAreaHeight() {
        return this.areaHeight;
    }

    public final void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }

    public final boolean getReleased() {
        return this.released;
    }

    public final void setReleased(boolean released) {
        this.released = released;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getBlockWidth() {
        return this.blockWidth;
    }

    public final void setBlockWidth(int blockWidth) {
        this.blockWidth = blockWidth;
    }

    public final int getBlockHeight() {
        return this.blockHeight;
    }

    public final void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    public final float getMaxStartWidth() {
        return maxStartWidth;
    }

    public final List<Integer> getValidBlockIndexSet() {
        return this.validBlockIndexSet;
    }

    public final List<Integer> getValidMeteorAlphaIndexSet() {
        return this.validMeteorAlphaIndexSet;
    }

    public final List<Integer> getValidMeteorTopIndexSet() {
        return this.validMeteorTopIndexSet;
    }

    /**
     * The area height is computed into a local; for a 1080 by 1920 view this gives blockWidth 180
     * and blockHeight 1152 / 8 = 144.
     */
    private final void updateBlockSize() {
        int areaHeight = (this.getHeight() * 3) / 5;
        this.blockWidth = this.getWidth() / columnCount;
        this.blockHeight = areaHeight / rowCount;
        this.restartStars();
    }

    /**
     * Re-places every star with the new block size and replaces its running animation.
     */
    private final void restartStars() {
        Iterator<Star> iterator = starViewList.iterator();
        while (iterator.hasNext()) {
            iterator.next().show();
        }
    }

    /**
     * With released set, Meteor.show() returns without scheduling, so the meteor's own pass
     * callback no longer starts another pass; stars keep twinkling.
     */
    public final void release() {
        this.meteor.createAnimator().cancel();
        this.released = true;
    }

    public final int getOldWidth() {
        return this.oldWidth;
    }

    public final void setOldWidth(int oldWidth) {
        this.oldWidth = oldWidth;
    }

    public final int getOldHeight() {
        return this.oldHeight;
    }

    public final void setOldHeight(int oldHeight) {
        this.oldHeight = oldHeight;
    }

    public final void setAreaHeight(int areaHeight) {
        this.areaHeight = areaHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currentWidth = this.getWidth();
        int currentHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
        // Zero sizes are skipped so blocks are never computed as zero, and an unchanged size does
        // not restart the stars.
        if (currentWidth > 0 && currentHeight > 0 && (currentWidth != this.oldWidth || currentHeight != this.oldHeight)) {
            this.updateBlockSize();
            this.oldWidth = this.getWidth();
            this.oldHeight = this.getHeight();
        }
    }

    public final List<StarryView.Star> getStarViewList() {
        return this.starViewList;
    }

    /**
     * One star image; it owns a block index taken from validBlockIndexSet and the animation
     * currently running on its image.
     */
    public final class Star {
        private final ImageView image;
        private int index;
        private FrameLayout.LayoutParams layoutParams;
        private final float alpha;
        private final boolean big;
        /**
         * Kept so show() can stop the previous cycle before starting a new one.
         */
        private Animator running;

        public Star(float alpha, boolean big) {
            super();
            this.alpha = alpha;
            this.big = big;
            this.index = pickRandomBlockIndex();
            this.layoutParams = new FrameLayout.LayoutParams(-2, -2);
            ImageView imageView = new ImageView(getContext());
            ImageView view = imageView;
            view.setImageResource(big ? R.drawable.icon_star_big_v3 : R.drawable.icon_star_small_v3);
            view.setAlpha(0f);
            Unit unit = Unit.INSTANCE;
            this.image = imageView;
            StarryView.this.addView(this.image, this.layoutParams);
        }

        /**
         * The int cast selects List.remove by position, which returns the removed Integer; with 49
         * indices and 15 stars at least 34 remain to choose from.
         */
        private final int pickRandomBlockIndex() {
            return (Integer) validBlockIndexSet.remove((int) (Math.random() * (double) validBlockIndexSet.size()));
        }

        // Places the star at a random offset inside its block.
        public final void updatePosition() {
            // For index 14 with 180-pixel blocks: column 2, so leftMargin lies between 360 and 360
            // + 180 minus maxStartWidth; row 14 / 6 = 2 sets topMargin the same way with
            // blockHeight.
            this.layoutParams.leftMargin = (int) ((double) (this.index % columnCount * blockWidth) + Math.random() * (double) (blockWidth - maxStartWidth));
            this.layoutParams.topMargin = (int) ((double) (this.index / columnCount * blockHeight) + Math.random() * (double) (blockHeight - maxStartWidth));
        }

        public final int getIndex() {
            return this.index;
        }

        public final Animator createAnimator() {
            AnimatorSet animator = new AnimatorSet();
            Animator[] animators = new Animator[2];
            // With a single value, the fade-in starts from the image's current alpha and ends at
            // this star's alpha, over one second.
            animators[0] = ObjectAnimator.ofFloat(null, View.ALPHA,
                    new float[]{this.alpha}).setDuration(1000L);
            ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(null, View.ALPHA,
                    new float[]{0f}).setDuration(1000L);
            // The star stays lit between two and four seconds before fading to 0 over one second.
            animatorDelay.setStartDelay(2000L + (long) (2000 * Math.random()));
            Unit unit = Unit.INSTANCE;
            animators[1] = animatorDelay;
            animator.playSequentially(animators);
            // Setting the target on the set applies it to both child animators, which were created
            // with a null target.
            animator.setTarget(image);
            AnimatorUtils.addListeners$default(animator,
                    null,
                    new Function1<Animator, Unit>() {
                        @Override
                        public Unit invoke(Animator animation) {
                            // Gives the old block back before drawing a new one, so the star may
                            // land in the same block again and the pool size stays constant.
                            validBlockIndexSet.add(index);
                            index = pickRandomBlockIndex();
                            show();
                            return Unit.INSTANCE;
                        }
                    }, null, null, null, null, 61, null
            );
            return animator;
        }

        public final void show() {
            updatePosition();
            image.setLayoutParams(layoutParams);
            // Listeners are removed before cancel because cancelling a started AnimatorSet
            // notifies its listeners, and this star's callback would otherwise move the star and
            // call show() again.
            if (running != null) {
                running.removeAllListeners();
                running.cancel();
            }
            running = createAnimator();
            running.start();
        }

        public final void setIndex(int index) {
            this.index = index;
        }

        /**
         * Draws from the pool on the given star's behalf; the drawn index is removed from the pool
         * but not stored on either star.
         */
        public final int pickIndex(Star star) {
            return star.pickRandomBlockIndex();
        }
    }

    /**
     * The single meteor image, sized 58dp by 35dp, which loops: position, wait, cross the screen,
     * pick a new alpha, repeat.
     */
    public final class Meteor {
        private float alpha;
        private final ImageView image;
        private FrameLayout.LayoutParams layoutParams;
        private float startX;
        private float endX;
        private int width;
        private int height;

        public Meteor() {
            super();
            // Called before image exists; pickRandomAlpha only reads the alpha pool, so the order
            // is allowed.
            this.alpha = randomAlphaOf(this);
            this.layoutParams = new FrameLayout.LayoutParams(-2, -2);
            this.width = (int) DimensionKt.dpToPx(getContext(), 58f);
            this.height = (int) DimensionKt.dpToPx(getContext(), 35f);
            ImageView imageView = new ImageView(getContext());
            ImageView view = imageView;
            view.setImageResource(R.drawable.icon_meteor);
            view.setAlpha(this.alpha);
            Unit unit = Unit.INSTANCE;
            this.image = imageView;
            this.layoutParams.width = this.width;
            this.layoutParams.height = this.height;
            // Horizontal extents come from the screen width rather than this view's width; endX
            // places the meteor one meteor-width past the right edge.
            this.startX = (float) WindowUtils.getScreenWidth(getContext());
            this.endX = (float) WindowUtils.getScreenWidth(getContext()) + this.width;
            StarryView.this.addView(this.image, this.layoutParams);
            // Starts the first delayed pass immediately, before the view has been laid out.
            this.show();
        }

        private final float pickRandomAlpha() {
            return (float) (Integer) validMeteorAlphaIndexSet.get((int) (Math.random() * (double) validMeteorAlphaIndexSet.size())) * 0.1F;
        }

        private final float pickRandomTop() {
            return (float) (Integer) validMeteorTopIndexSet.get((int) (Math.random() * (double) validMeteorTopIndexSet.size())) * 0.01F;
        }

        public final void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public final void updatePosition() {
            this.image.setX(this.startX);
            // Centres the meteor on a random height; with a 1920-pixel screen and top 0.25, y is
            // 480 minus half the meteor height.
            this.image.setY(pickRandomTop() * WindowUtils.getScreenHeight(getContext()) - (float) (this.height / 2));
        }

        public final Animator createAnimator() {
            AnimatorSet animatorSet = new AnimatorSet();
            // Moves right to left over 650ms, from just past the right edge until the image is one
            // width past the left edge.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(null, View.TRANSLATION_X,
                    new float[]{this.endX, -((float) this.width)}).setDuration(650L);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(null, View.TRANSLATION_Y,
                    new float[]{this.image.getY(), this.endX * 0.58f + (float) this.height + this.image.getY()}).setDuration(650L);
            animatorSet.playTogether(new Animator[]{translationX, translationY});
            // Each pass waits 5.5 to 7 seconds before moving.
            animatorSet.setStartDelay(5500L + (long) (1500 * Math.random()));
            animatorSet.setTarget(image);
            Function1 endCallback = (Function1) MeteorEndCallback.INSTANCE;
            AnimatorUtils.addListeners$default(animatorSet,
                    null,
                    new Function1<Animator, Unit>() {
                        @Override
                        public Unit invoke(Animator animation) {
                            // Picks a fresh alpha and schedules the next pass; show() stops this
                            // loop once released is set.
                            setAlpha(randomAlphaOf(Meteor.this));
                            show();
                            return Unit.INSTANCE;
                        }
                    }, null, null, endCallback, null, 45, null
            );
            return animatorSet;
        }

        public final void show() {
            if (!released) {
                this.updatePosition();
                this.image.setAlpha(this.alpha);
                this.image.setLayoutParams(this.layoutParams);
                this.createAnimator().start();
            }
        }

        public final float randomAlphaOf(Meteor meteor) {
            return meteor.pickRandomAlpha();
        }
    }
}

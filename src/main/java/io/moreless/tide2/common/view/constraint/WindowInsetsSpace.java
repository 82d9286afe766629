/*
 * A blank view that sizes itself to one side of the window's system-bar insets, or to a display
 * cutout at the top edge, so other views can be laid out against it as a spacer. The inset kind
 * comes from a layout attribute or from setWindowInset. It decides which inset value goes into the
 * layout params and how the view is pinned to its parent's edge. On newer platforms inset values
 * arrive through the compat inset listener, and below API 21 through fitSystemWindows. Both paths
 * change the current layout params and then set them again, so setLayoutParams re-applies the
 * pinning and the visibility. Inside a CoordinatorLayout, a behavior places the view by the
 * gravity for its inset kind.
 */
package io.moreless.tide2.common.view.constraint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements AttachedBehavior, so a CoordinatorLayout parent gets the placement behavior from
 * getBehavior without the layout file naming one.
 */
public final class WindowInsetsSpace extends View implements CoordinatorLayout.AttachedBehavior {
    /**
     * These are the inset kinds, and any other value makes the switch statements below throw. The
     * two placeholder kinds are handled the same as TOP and BOTTOM everywhere in this class. FILL
     * follows a top-edge cutout instead of a bar.
     */
    private static final int TOP = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;
    private static final int TOP_PLACEHOLDER = 17;
    private static final int BOTTOM_PLACEHOLDER = 18;
    private static final int FILL = 33;

    public static final Companion Companion = new Companion();

    /**
     * The last size applied from the insets, in pixels. The axis the inset kind does not drive is
     * reset to 0, and FILL sets both axes.
     */
    private int insetWidth;
    private int insetHeight;
    /**
     * When true, updateVisibility switches the view between VISIBLE and GONE based on its layout
     * size.
     */
    private boolean hideIfNoSize = true;
    /**
     * Must hold one of the kind constants before layout params are set or insets arrive, or the
     * switches throw.
     */
    private int windowInset;

    /**
     * When false, setLayoutParams keeps the params as given: no MATCH_PARENT on the cross axis and
     * no pinning to a parent edge. The inset paths still write the inset size.
     */
    private boolean applyLayoutParams = true;
    /**
     * Starts empty, and the constructor turns a missing attribute into empty as well.
     */
    private String logName = "";

    /**
     * Apply layout params configuration.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * These are the sizes updateVisibility treats as having no size: WRAP_CONTENT (-2) or 0.
         * MATCH_PARENT (-1) and any positive pixel size count as sized.
         */
        private final boolean isWrapOrZeroSize(int size) {
            return size == ViewGroup.LayoutParams.WRAP_CONTENT || size == 0;
        }

        /**
         * Sets only the one constraint for the kind and leaves the other constraints as they were.
         * FILL pins to the top-left corner, and the cutout margins set in applyInsets then offset
         * it from there.
         */
        private final void applyConstraintInset(ConstraintLayout.LayoutParams lp, int windowInset) {
            switch (windowInset) {
                case TOP:
                case TOP_PLACEHOLDER:
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case BOTTOM:
                case BOTTOM_PLACEHOLDER:
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case LEFT:
                    lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case RIGHT:
                    lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case FILL:
                    lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        /**
         * Does the same edge pinning for a RelativeLayout parent, using align-parent rules; FILL
         * again takes the top-left corner.
         */
        private final void applyRelativeInset(RelativeLayout.LayoutParams lp, int windowInset) {
            switch (windowInset) {
                case LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    break;
                case TOP:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    break;
                case RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    break;
                case BOTTOM:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    break;
                case TOP_PLACEHOLDER:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    break;
                case BOTTOM_PLACEHOLDER:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    break;
                case FILL:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    break;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        /**
         * For frame parents, gravity alone expresses the pinning.
         */
        private final void applyFrameInset(FrameLayout.LayoutParams lp, int windowInset) {
            lp.gravity = gravityFor(windowInset);
        }

        /**
         * The RtlHardcoded lint warning is suppressed because absolute LEFT and RIGHT are used,
         * not START and END, so the side stays the same in right-to-left layouts.
         */
        @SuppressLint("RtlHardcoded")
        private final int gravityFor(int windowInset) {
            switch (windowInset) {
                case LEFT:
                    return Gravity.LEFT;
                case TOP:
                    return Gravity.TOP;
                case RIGHT:
                    return Gravity.RIGHT;
                case BOTTOM:
                    return Gravity.BOTTOM;
                case TOP_PLACEHOLDER:
                    return Gravity.TOP;
                case BOTTOM_PLACEHOLDER:
                    return Gravity.BOTTOM;
                case FILL:
                    // FILL anchors top-left, so the leftMargin and topMargin taken from the cutout
                    // rectangle are measured from the parent's corner.
                    return Gravity.TOP | Gravity.LEFT;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        /**
         * Works in two steps. First the axis along the edge becomes MATCH_PARENT (-1); for
         * example, TOP spans the full width while its height comes from the inset. Then the edge
         * pinning is added, chosen by the params type. Params of any other type get only the first
         * step. An unknown kind throws AssertionError here, before any parent-specific helper
         * runs.
         */
        public final void applyLayoutInset(ViewGroup.LayoutParams layoutParams, int windowInset) {
            switch (windowInset) {
                case TOP:
                case BOTTOM:
                    layoutParams.width = -1;
                    break;
                case RIGHT:
                case LEFT:
                    layoutParams.height = -1;
                    break;
                case TOP_PLACEHOLDER:
                case BOTTOM_PLACEHOLDER:
                    layoutParams.width = -1;
                    break;

                // FILL keeps its width and height here, because applyInsets sets both from the
                // cutout.
                case FILL:
                    break;
                default:
                    throw new AssertionError();
            }
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                applyConstraintInset((ConstraintLayout.LayoutParams) layoutParams, windowInset);
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                applyRelativeInset((RelativeLayout.LayoutParams) layoutParams, windowInset);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                applyFrameInset((FrameLayout.LayoutParams) layoutParams, windowInset);
            }
        }
    }

    public WindowInsetsSpace(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by their position in the styleable array. A missing inset attribute
        // gives 0, which is not a valid kind, so layouts must set it whenever applyLayoutParams
        // stays on.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WindowInsetsSpace);
        setWindowInset(a.getInt(3, 0));
        hideIfNoSize = a.getBoolean(1, true);
        applyLayoutParams = a.getBoolean(0, true);
        String logName = a.getString(2);
        // A string attribute that is absent comes back as null, which is stored as empty.
        if (logName == null) {
            logName = "";
        }
        this.logName = logName;
        // After recycle the typed array must not be read again, so every value is copied into a
        // field first.
        a.recycle();

        // The listener sends each inset dispatch through handleWindowInsets into applyInsets; on
        // API 21 and above, this is the only way sizes get applied.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                return onWindowInsets(view, windowInsets);
            }

            public final WindowInsetsCompat onWindowInsets(View v, WindowInsetsCompat insets) {
                return handleWindowInsets(insets);
            }
        });
    }

    public final boolean getApplyLayoutParams() {
        return applyLayoutParams;
    }

    public final boolean getHideIfNoSize() {
        return hideIfNoSize;
    }

    public final int getInsetHeight() {
        return insetHeight;
    }

    public final int getInsetWidth() {
        return insetWidth;
    }

    public final String getLogName() {
        return logName;
    }

    /**
     * Each call builds a new behavior with its own scratch rectangles, which are reused on every
     * layout pass of that behavior.
     */
    @Override
    public CoordinatorLayout.Behavior<?> getBehavior() {
        return new CoordinatorLayout.Behavior<WindowInsetsSpace>() {

            private final Rect tmpRect = new Rect();
            private final Rect layoutRect = new Rect();

            @Override
            public boolean onLayoutChild(CoordinatorLayout coordinatorLayout,
                                         WindowInsetsSpace child,
                                         int layoutDirection) {
                // Place the child inside the parent bounds by the gravity of its inset.
                int gravity = Companion.gravityFor(child.getWindowInset());
                // The bounds are the whole coordinator, so neither the coordinator's padding nor
                // this view's margins shift the result. Example: TOP gravity with a measured size
                // of 1080 by 63 in a 1080 by 2000 parent gives the frame (0, 0, 1080, 63).
                tmpRect.set(0, 0, coordinatorLayout.getWidth(), coordinatorLayout.getHeight());
                Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(),
                        tmpRect, layoutRect, layoutDirection);
                child.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
                // Returning true tells CoordinatorLayout that the child is already laid out, so
                // its default placement is skipped.
                return true;
            }
        };
    }

    public final int getWindowInset() {
      return windowInset;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a fresh inset pass once attached, so the listener sees the window's current
        // insets.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Don't draw anything
    }

    /**
     * An axis whose params are WRAP_CONTENT measures as 0 instead of the default size. Other axes
     * go through getDefaultSize, so MATCH_PARENT or an exact pixel size follows the measure spec.
     * Example: TOP with width MATCH_PARENT and height 63 measures as the parent's width by 63.
     * Layout params must already be set here, because they are read without a null check.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = getSuggestedMinimumHeight();
        int measuredHeight = View.getDefaultSize(minHeight, heightMeasureSpec);
        int minWidth = getSuggestedMinimumWidth();
        int measuredWidth = View.getDefaultSize(minWidth, widthMeasureSpec);
        int layoutParamsWidth = getLayoutParams().width;
        if (layoutParamsWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measuredWidth = 0;
        }
        int layoutParamsHeight = getLayoutParams().height;
        if (layoutParamsHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measuredHeight = 0;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public final void setApplyLayoutParams(boolean enabled) {
        applyLayoutParams = enabled;
    }

    public final void setHideIfNoSize(boolean enabled) {
        hideIfNoSize = enabled;
    }

    /**
     * Every time params are assigned, including the re-set in updateLayoutParams, the edge pinning
     * (when enabled) and the visibility run again, so neither can fall out of step with the
     * params. Pinning changes the passed object before the superclass stores it.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (applyLayoutParams) {
            if (layoutParams != null) {
                Companion.applyLayoutInset(layoutParams, windowInset);
            }
        }
        super.setLayoutParams(layoutParams);
        updateVisibility();
    }

    public final void setLogName(String name) {
        logName = name;
    }

    /**
     * Only stores the kind and asks for new insets. The current params keep the old pinning until
     * setLayoutParams runs again, and the new size arrives with the next inset pass.
     */
    public final void setWindowInset(int windowInset) {
        this.windowInset = windowInset;
        if (Build.VERSION.SDK_INT < 21) {
            // Older platforms deliver insets through fitSystemWindows.
            requestFitSystemWindows();
        } else {
            ViewCompat.requestApplyInsets(this);
        }
    }

    // Sizes used in the layout editor preview.
    private final int computeInsetSize(int windowInset) {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the preview puts 48dp
        // on the right and nothing at the bottom; portrait does the reverse. Top is 25dp in both.
        // LEFT, FILL and unknown kinds preview as 0, which hides the view when hideIfNoSize is
        // set.
        boolean landscape = getResources().getConfiguration().orientation == 2;
        switch (windowInset) {
            case RIGHT:
                return landscape ? (int) DimensionKt.dpToPx(getResources(), 48.0f) : 0;
            case BOTTOM:
            case BOTTOM_PLACEHOLDER:
                return landscape ? 0 : (int) DimensionKt.dpToPx(getResources(), 48.0f);

            case TOP:
            case TOP_PLACEHOLDER:
                return (int) DimensionKt.dpToPx(getResources(), 25.0f);

            case LEFT:
            case FILL:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Copies the side of the system-bar insets that matches the kind into the height or width.
     * Example: BOTTOM with a 126px navigation bar sets height 126, insetHeight 126 and insetWidth
     * 0. The MATCH_PARENT width from applyLayoutInset then makes it a full-width strip.
     */
    private final WindowInsetsCompat applyInsets(final WindowInsetsCompat insets) {
        final Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        switch (windowInset) {
            case TOP:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        // The layout editor has no real insets, so computeInsetSize supplies
                        // preview sizes instead.
                        int height = isInEditMode() ? computeInsetSize(TOP) : systemInsets.top;
                        receiver.height = height;
                        insetHeight = height;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case BOTTOM:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        int height = isInEditMode() ? computeInsetSize(BOTTOM) : systemInsets.bottom;
                        receiver.height = height;

                        insetHeight = height;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case LEFT:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        int width = isInEditMode() ? computeInsetSize(LEFT) : systemInsets.left;
                        receiver.width = width;

                        insetWidth = width;
                        insetHeight = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case RIGHT:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        int width = isInEditMode() ? computeInsetSize(RIGHT) : systemInsets.right;
                        receiver.width = width;

                        insetWidth = width;
                        insetHeight = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case TOP_PLACEHOLDER:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        int height = isInEditMode() ? computeInsetSize(TOP_PLACEHOLDER) : systemInsets.top;
                        receiver.height = height;

                        insetHeight = height;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case BOTTOM_PLACEHOLDER:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        int height = isInEditMode() ? computeInsetSize(BOTTOM_PLACEHOLDER) : systemInsets.bottom;
                        receiver.height = height;

                        insetHeight = height;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case FILL:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams lp) {
                        // FILL needs margins to position itself, so params without margins are
                        // left as they are. They are still set again afterwards.
                        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                            return Unit.INSTANCE;
                        }
                        DisplayCutoutCompat dc = insets.getDisplayCutout();

                        // Cutout touching the top edge of the screen
                        Rect cutout = null;
                        if (dc != null) {
                            List<Rect> rects = dc.getBoundingRects();
                            if (rects != null) {
                                for (Rect rect : rects) {
                                    // Only a rectangle that starts at the top edge and has
                                    // positive height counts, and the first one found wins.
                                    // Example: from (0,2200,100,2340) and (480,0,600,90), the
                                    // second is picked.
                                    if (rect.top == 0 && rect.bottom > 0) {
                                        cutout = rect;
                                        break;
                                    }
                                }
                            }
                        }

                        // If there is no cutout object, no positive top safe inset, or no top-edge
                        // rectangle, the spacer collapses to zero size and zero margins. That
                        // hides it when hideIfNoSize is on.
                        if (dc == null || dc.getSafeInsetTop() <= 0 || cutout == null) {
                            lp.width = 0;
                            lp.height = 0;
                            ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
                            ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                            insetWidth = 0;
                            insetHeight = 0;
                        } else {
                            // The size and offset copy the rectangle: (480,0,600,90) gives 120 by
                            // 90, with left margin 480 and top margin 0.
                            lp.width = cutout.width();
                            lp.height = cutout.height();
                            ((ViewGroup.MarginLayoutParams) lp).leftMargin = cutout.left;
                            ((ViewGroup.MarginLayoutParams) lp).topMargin = cutout.top;
                            insetWidth = lp.width;
                            insetHeight = lp.height;
                        }
                        return Unit.INSTANCE;
                    }

                });
                break;
            default:
                // The message shows the kind in hex; for example 0 prints "0" and 255 prints "ff".
                throw new AssertionError("Unsupported inset " + Integer.toString(windowInset, 16));
        }

        // The layout requests are queued on the view's message queue instead of being made inside
        // the inset dispatch. The parent is asked as well when there is one, since it places this
        // view.
        post(new Runnable() {
            @Override
            public final void run() {
                requestLayout();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestLayout();
                }
            }
        });
        updateVisibility();
        // The insets are returned unchanged, not consumed.
        return insets;
    }

    /**
     * The block runs only when params exist. The same object is then set again, so setLayoutParams
     * re-applies pinning and visibility and the parent sees the change.
     */
    private final void updateLayoutParams(Function1<? super ViewGroup.LayoutParams, Unit> block) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            block.invoke(layoutParams);
        }
        ViewGroup.LayoutParams hideLayoutParams = layoutParams != null ? layoutParams : null;
        setLayoutParams(hideLayoutParams);
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. Example: TOP with a 0px status bar gets height 0 and
     * becomes GONE, while a 63px bar makes it VISIBLE. With hideIfNoSize off, or with no params,
     * visibility is left as it was.
     */
    private final void updateVisibility() {
        if (!hideIfNoSize) return;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            int i = Companion.isWrapOrZeroSize(layoutParams.width) || Companion.isWrapOrZeroSize(layoutParams.height) ? 8 : 0;
            setVisibility(i);
        }
    }

    /**
     * This is the path below API 21, fed by the requestFitSystemWindows call in setWindowInset.
     * The rect holds the inset on each side, which is copied as in applyInsets. FILL has no cutout
     * data here, so it always collapses to zero size and leaves the margins as they were. Unlike
     * applyInsets, no layout request is posted. The superclass's default result is returned.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        final Rect rect = insets;
        switch (windowInset) {
            case TOP:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.height = rect.top;
                        insetHeight = rect.top;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case BOTTOM:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.height = rect.bottom;
                        insetHeight = rect.bottom;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case LEFT:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.width = rect.left;
                        insetWidth = rect.left;
                        insetHeight = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case RIGHT:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.width = rect.right;
                        insetWidth = rect.right;
                        insetHeight = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case TOP_PLACEHOLDER:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.height = rect.top;
                        insetHeight = rect.top;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            case BOTTOM_PLACEHOLDER:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.height = rect.bottom;
                        insetHeight = rect.bottom;
                        insetWidth = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;

            case FILL:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public final Unit invoke(ViewGroup.LayoutParams receiver) {
                        receiver.width = 0;
                        receiver.height = 0;
                        insetWidth = 0;
                        insetHeight = 0;
                        return Unit.INSTANCE;
                    }

                });
                break;
            default:
                throw new AssertionError("Unsupported inset " + Integer.toString(windowInset, 16));
        }
        updateVisibility();
        return super.fitSystemWindows(insets);
    }

    /**
     * The single entry point from the inset listener; it hands the insets to applyInsets and
     * returns them unchanged.
     */
    private final WindowInsetsCompat handleWindowInsets(WindowInsetsCompat insets) {
        return applyInsets(insets);
    }
}

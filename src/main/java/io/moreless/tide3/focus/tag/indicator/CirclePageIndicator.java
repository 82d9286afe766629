/*
 * Draws one circle per page along a row or column, outlines each with the stroke paint when its
 * width is positive, and paints a filled circle over the current page. The page count and current
 * page live in the PageIndicator base class. Styling is read from XML attributes with resource
 * defaults at construction and can be changed later through setters, each of which triggers a
 * redraw or relayout. For vertical orientation onMeasure swaps the specs, so measureWidth always
 * sizes the long axis and measureHeight the short one. SavedState carries the current page across
 * instance-state save and restore.
 */
package io.moreless.tide3.focus.tag.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CirclePageIndicator extends PageIndicator {
    /**
     * When true, onDraw shifts the whole run of circles toward the middle of the long axis.
     */
    private boolean centered;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space between the edges of neighbouring circles; onDraw adds it to the diameter to get
     * centre spacing.
     */
    private float gap;
    /**
     * 0 draws horizontally and any other value vertically; setOrientation accepts only 0 or 1.
     */
    private int orientation;
    /**
     * Outer radius shared by the page circles, their stroke and the current-page fill.
     */
    private float radius;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Parcel layout is the super state followed by one int for the current page; createFromParcel
     * and writeToParcel must keep that order.
     */
    public static final class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int currentPage;

        public SavedState(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
            this(parcel);
        }


        private SavedState(Parcel parcel) {
            super(parcel);
            this.currentPage = parcel.readInt();
        }

        public final int getCurrentPage() {
            return this.currentPage;
        }

        public final void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.currentPage);
        }

        /**
         * Used on save; the current page is set afterwards through setCurrentPage.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    public CirclePageIndicator(Context context, AttributeSet attributeSet) {
        // Falls back to the CirclePageIndicatorStyle theme attribute for default styling.
        this(context, attributeSet, R.attr.CirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // In the layout editor nothing is read, so radius and gap stay 0 and the paints keep their
        // initial colours.
        if (!isInEditMode()) {
            Resources resources = getResources();
            int pageColor = ContextCompat.getColor(context, R.color.default_circle_indicator_page_color);
            int fillColor = ContextCompat.getColor(context, R.color.default_circle_indicator_fill_color);
            int defaultOrientation = resources.getInteger(R.integer.default_circle_indicator_orientation);
            int strokeColor = ContextCompat.getColor(context, R.color.default_circle_indicator_stroke_color);
            float defaultStrokeWidth = resources.getDimension(R.dimen.default_circle_indicator_stroke_width);
            float defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius);
            boolean defaultCentered = resources.getBoolean(R.bool.default_circle_indicator_centered);
            boolean defaultSnap = resources.getBoolean(R.bool.default_circle_indicator_snap);
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    io.moreless.tide2.R.styleable.CirclePageIndicator, defStyleAttr, 0);
            // Each value falls back to its resource default when neither the XML nor the style
            // supplies it.
            this.centered = typedArray.getBoolean(2, defaultCentered);
            this.orientation = typedArray.getInt(0, defaultOrientation);
            this.pagePaint.setStyle(Paint.Style.FILL);
            this.pagePaint.setColor(typedArray.getColor(5, pageColor));
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(typedArray.getColor(8, strokeColor));
            this.strokePaint.setStrokeWidth(typedArray.getDimension(9, defaultStrokeWidth));
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(typedArray.getColor(3, fillColor));
            this.radius = typedArray.getDimension(6, defaultRadius);
            // The gap defaults to the default radius dimension.
            this.gap = typedArray.getDimension(4, defaultRadius);
            // The snap attribute is read but its value is not used.
            typedArray.getBoolean(7, defaultSnap);
            // The background is replaced only when the attribute is present.
            Drawable drawable = typedArray.getDrawable(1);
            if (drawable != null) {
                setBackground(drawable);
            }
            // All values must be read before recycle, since the TypedArray may be reused
            // afterwards.
            typedArray.recycle();
        }
    }

    /**
     * Sizes the long axis: with padding, every diameter and the gaps between circles, plus one
     * pixel.
     */
    private final int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // With an EXACTLY spec the parent's size is used unchanged.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int pageCount = getPageCount();
        // Uses gap as spacing. Example: 3 pages, radius 4, gap 4, no padding gives 24 + 8 + 1
        // = 33.
        int width = (int) (((float) (getPaddingLeft() + getPaddingRight())) + (((float) (pageCount * 2)) * this.radius) + (((float) (pageCount - 1)) * this.gap) + 1.0f);
        // AT_MOST caps the width at the offered size.
        return mode == MeasureSpec.AT_MOST ? Math.min(width, size) : width;
    }

    private final int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        // Diameter plus vertical padding plus one pixel; radius 4 with no padding gives 9.
        int height = (int) (((this.radius * 2.0f) + ((float) getPaddingTop()) + ((float) getPaddingBottom())) + 1.0f);
        // UNSPECIFIED returns the computed size unchanged.
        return mode == MeasureSpec.AT_MOST ? Math.min(height, size) : height;
    }

    public final int getFillColor() {
        return this.fillPaint.getColor();
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final int getPageColor() {
        return this.pagePaint.getColor();
    }

    public final float getRadius() {
        return this.radius;
    }

    public final int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    public final float getStrokeWidth() {
        return this.strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pageCount = getPageCount();
        // A zero page count draws nothing.
        if (pageCount == 0) {
            return;
        }
        // An out-of-range page is clamped through setCurrentItem, which invalidates, so the
        // clamped position is painted on the next pass and nothing is drawn this frame.
        if (getMCurrentPage() >= pageCount) {
            setCurrentItem(pageCount - 1);
            return;
        }
        int longSize;
        int longPaddingStart;
        int longPaddingEnd;
        int shortPaddingStart;
        // Maps the two orientations onto long and short axes so one loop serves both.
        if (this.orientation == 0) {
            longSize = getWidth();
            longPaddingStart = getPaddingLeft();
            longPaddingEnd = getPaddingRight();
            shortPaddingStart = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingStart = getPaddingTop();
            longPaddingEnd = getPaddingBottom();
            shortPaddingStart = getPaddingLeft();
        }
        float pageRadius = this.radius;
        // Centre-to-centre distance; radius 4 and gap 4 give 12.
        float spacing = (pageRadius * 2.0f) + this.gap;
        // The first centre sits one radius inside the leading padding on each axis.
        float shortOffset = shortPaddingStart + pageRadius;
        float longOffset = longPaddingStart + pageRadius;
        if (this.centered) {
            // Adds half the free space minus half of pageCount × spacing; width 100, no padding, 3
            // pages, spacing 12 gives 4 + 50 − 18 = 36, so centres land at 36, 48 and 60.
            longOffset += (longSize - longPaddingStart - longPaddingEnd) / 2.0f - pageCount * spacing / 2.0f;
        }
        float strokeWidth = this.strokePaint.getStrokeWidth();
        if (strokeWidth > 0) {
            // The page fill shrinks by half the stroke width, so it meets the inner edge of a
            // stroke centred on the full radius.
            pageRadius -= this.strokePaint.getStrokeWidth() / 2.0f;
        }
        for (int page = 0; page < pageCount; page++) {
            float dX = page * spacing + longOffset;
            float dY;
            if (this.orientation == 0) {
                dY = shortOffset;
            } else {
                dY = dX;
                dX = shortOffset;
            }
            // A fully transparent page colour skips the fill.
            if (this.pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageRadius, this.pagePaint);
            }
            // The radius differs only when the stroke width is positive, so outlines appear only
            // then.
            if (pageRadius != this.radius) {
                canvas.drawCircle(dX, dY, this.radius, this.strokePaint);
            }
        }
        // Drawn last so the filled circle covers the current page's circle and outline.
        float currentOffset = getMCurrentPage() * spacing;
        float cX;
        float cY;
        if (this.orientation == 0) {
            cX = longOffset + currentOffset;
            cY = shortOffset;
        } else {
            cX = shortOffset;
            cY = longOffset + currentOffset;
        }
        canvas.drawCircle(cX, cY, this.radius, this.fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical layout swaps the specs, so measureWidth handles the height spec.
        if (this.orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The cast expects a state produced by onSaveInstanceState.
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setMCurrentPage does not invalidate; requestLayout here is what triggers the refresh.
        setMCurrentPage(savedState.getCurrentPage());
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(onSaveInstanceState);
        savedState.setCurrentPage(getMCurrentPage());
        return savedState;
    }

    public final void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public final void setFillColor(int color) {
        this.fillPaint.setColor(color);
        invalidate();
    }

    /**
     * requestLayout, not just invalidate, because the measured width and height swap.
     */
    public final void setOrientation(int orientation) {
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
            requestLayout();
            return;
        }
        throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
    }

    public final void setPageColor(int color) {
        this.pagePaint.setColor(color);
        invalidate();
    }

    /**
     * Only invalidates, so no new measure is requested for the changed radius.
     */
    public final void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public final void setSnap(boolean snap) {
        invalidate();
    }

    public final void setStrokeColor(int color) {
        this.strokePaint.setColor(color);
        invalidate();
    }

    /**
     * The width also shrinks the page fill radius in onDraw.
     */
    public final void setStrokeWidth(float width) {
        this.strokePaint.setStrokeWidth(width);
        invalidate();
    }
}

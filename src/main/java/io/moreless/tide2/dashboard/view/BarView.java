/*
 * Custom view drawing one bar row: a rounded outline across the full width, a rounded fill over
 * the fraction barLength of it, a left title and a right-aligned subtitle. A barLength of 0 or
 * less draws no fill and swaps the subtitle for a no-data label. Outline and title colours are
 * pushed into their Paints at the start of each onDraw, so the fill and title colour depend on
 * barLength each draw.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

public final class BarView extends View {
    private String title = "";
    private String subTitle = "";
    private float barLength = 1.0f;
    private final float radius = DimensionKt.dpToPx(getContext(), 5);

    public BarView(final Context context) {
        super(context);
        // All field initializers have run in declaration order by now, so these apply the resource
        // colours held in rectColor and titleColor to the paints.
        rectPaint.setColor(rectColor);
        titlePaint.setColor(titleColor);
    }

    private final Paint rectPaint = new Paint();

    private final Paint titlePaint = new Paint() {{
        setTextSize(DimensionKt.spToPx(getContext(), 13));
        setColor(getTitleColor());
        setTypeface(Typeface.DEFAULT_BOLD);
    }};

    private int subTitleColor = ContextCompat.getColor(getContext(), R.color.label_light_L2);

    private final Paint subTitlePaint = new Paint() {{
        setTextSize(DimensionKt.spToPx(getContext(), 13));
        setColor(getSubTitleColor());
        setTextAlign(Align.RIGHT);
    }};

    /**
     * Ascent is negative, so this is negative for typical fonts; subtracting it from the vertical
     * centre moves the baseline down so the text sits centred.
     */
    private final float textBaseLineOffset = (titlePaint.descent() + titlePaint.ascent()) / 2;

    private boolean hideTitle;

    private int titleColor = ContextCompat.getColor(getContext(), R.color.label_light_L1);

    private final float padding = DimensionKt.dpToPx(getContext(), 8f);

    private int rectColor = ContextCompat.getColor(getContext(), R.color.label_light_L4);

    public final boolean isTitleOverflow() {
        // True when the title plus padding on both sides is wider than the fill, e.g. width 300
        // and barLength 0.2 give a 60 px fill, and a 50 px title with 24 px padding needs 98 px.
        return (barLength > 0) && (titlePaint.measureText(title) + 2 * padding)
                > barLength * getWidth();
    }

    public final float getBarLenght() {
        return this.barLength;
    }

    public final int getDefaultRectColor() {
        return this.defaultRectColor;
    }

    public final int getDefaultTitleColor() {
        return this.defaultTitleColor;
    }

    public final boolean getHideTitle() {
        return this.hideTitle;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final int getRectColor() {
        return this.rectColor;
    }

    public final Paint getRectPaint() {
        return this.rectPaint;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final int getSubTitleColor() {
        return this.subTitleColor;
    }

    public final Paint getSubTitlePaint() {
        return this.subTitlePaint;
    }

    public final float getTextBaseLineOffset() {
        return this.textBaseLineOffset;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTitleColor() {
        return this.titleColor;
    }

    public final Paint getTitlePaint() {
        return this.titlePaint;
    }

    public final void setTitles(final String title, final String subtitle) {
        this.title = title;
        this.subTitle = subtitle;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Bar and text positions derive from the width, so nothing is drawn before layout gives
        // one.
        if (getWidth() <= 0) return;
        String needDrawSubTitle = subTitle;
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(DimensionKt.dpToPx(getContext(), 1f));
        // The outline always uses the default colours captured at construction, so setRectColor
        // changes only the fill.
        rectPaint.setColor(defaultRectColor);
        titlePaint.setColor(defaultTitleColor);
        canvas.drawRoundRect(new RectF(0f, 0f, getWidth(), getHeight()),
                 radius, radius, rectPaint);

        if (barLength > 0) {
            rectPaint.setColor(rectColor);
            rectPaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(titleColor);
            // The fill ends at width times barLength, e.g. x = 150 for width 300 and barLength
            // 0.5.
            canvas.drawRoundRect(new RectF(0f, 0f, getWidth() * barLength, getHeight()),
                     radius, radius, rectPaint);
        } else {
            needDrawSubTitle = getContext().getString(R.string.label_no_data);
        }


        // Example: height 60 px, ascent -30, descent 8 give an offset of -11 and a baseline of 30
        // + 11 = 41.
        float textBaseLine = getHeight() / 2  - textBaseLineOffset;
        if (title.length() > 0 && !hideTitle) {
            canvas.drawText(title, padding, textBaseLine, titlePaint);
        }
        if (needDrawSubTitle.length() > 0) {
            // At 0.95 or more the fill reaches under the right-aligned subtitle, so it switches to
            // the fix_light_W0 colour.
            if (barLength >= 0.95f) {
                subTitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.fix_light_W0));
            }
            // The subtitle paint aligns right, so x is where the text ends; both branches end it
            // padding in from the right, measured from getWidth() in one and from getRight() in
            // the other.
            if (titlePaint.measureText(title) + subTitlePaint.measureText(needDrawSubTitle) +
                    2 * padding > getRight()) {
                canvas.drawText(needDrawSubTitle, getWidth() - padding,
                         textBaseLine, subTitlePaint);
            } else {
                canvas.drawText(needDrawSubTitle, getRight() - padding, textBaseLine, subTitlePaint);
            }
        }
    }

    public final void setBarLenght(final float value) {
        this.barLength = value;
        invalidate();
    }

    public final void setDefaultRectColor(final int value) {
        this.defaultRectColor = value;
    }

    public final void setDefaultTitleColor(final int value) {
        this.defaultTitleColor = value;
    }

    public final void setHideTitle(final boolean value) {
        this.hideTitle = value;
        invalidate();
    }

    public final void setRectColor(final int value) {
        this.rectColor = value;
        invalidate();
    }

    /**
     * Unlike setTitles, this and the colour setters below do not call invalidate, so the change
     * shows at the next redraw.
     */
    public final void setSubTitle(final String value) {
        this.subTitle = value;
    }

    public final void setSubTitleColor(final int value) {
        this.subTitleColor = value;
    }

    public final void setTitle(final String value) {
        this.title = value;
    }

    public final void setTitleColor(final int value) {
        this.titleColor = value;
    }

    /**
     * Declared after titleColor, so it copies the resource colour; later setTitleColor calls leave
     * it unchanged, and onDraw uses it for the title whenever barLength is 0 or less.
     */
    private int defaultTitleColor = titleColor;

    private int defaultRectColor = rectColor;
}

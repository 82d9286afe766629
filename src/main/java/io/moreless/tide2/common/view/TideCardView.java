/*
 * Lays out a rounded card with a shadow. The constructor reads the outline alpha, corner radius,
 * elevation and background colour list from XML. On API 21 and later it installs an outline
 * provider that copies the background drawable's outline and applies the stored alpha. It then
 * paints the background with the colour list's default colour. The corner-radius and
 * background-colour setters only store their values, so they show after the next applyBackground
 * call. The outline-alpha setter refreshes the shadow straight away.
 */
package io.moreless.tide2.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * 圆角卡片容器：以圆角矩形作为背景，并通过系统轮廓（Outline）绘制阴影。
 */
public final class TideCardView extends FrameLayout {

    /**
     * The outline provider reads this every time the outline is computed, so the value is fixed on
     * each outline pass. The default of 1 gives a fully opaque shadow.
     */
    private float cardOutlineAlpha = 1f;
    private float cardCornerRadius;
    private ColorStateList cardBackgroundColor;

    public TideCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 从XML与系统属性中获取布局属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TideCardView);
        // The attribute indices are positions in the R.styleable.TideCardView array. The corner
        // radius must be read before the applyBackground call further down, because that call
        // builds the shape from cardCornerRadius.
        setCardOutlineAlpha(typedArray.getFloat(3, 1f));
        cardCornerRadius = typedArray.getDimension(1, 0f);
        setCardElevation(typedArray.getDimension(2, 0f));
        ColorStateList colorStateList = typedArray.getColorStateList(0);
        // The background colour attribute is required. If it is missing, checkNotNull throws and
        // the view cannot be inflated.
        Intrinsics.checkNotNull(colorStateList);
        cardBackgroundColor = colorStateList;
        typedArray.recycle();

        if (Build.VERSION.SDK_INT >= 21) {
            applyOutlineProvider();
        }
        // Only the default colour of the list is painted, so state-specific colours in the list
        // have no visible effect here.
        applyBackground(cardBackgroundColor.getDefaultColor());
        ViewUtilsKt.setOutlineClip(this, true);
    }

    @TargetApi(21)
    private final void applyOutlineProvider() {
        View theView = this;

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline comes from the background drawable, so a background must be set
                // before the outline is queried. The constructor does this through
                // applyBackground, and the ShapeDrawable gives the outline the same rounded
                // corners.
                view.getBackground().getOutline(outline);
                outline.setAlpha(getCardOutlineAlpha());
            }
        };

        theView.setOutlineProvider(provider);
    }

    public final void applyBackground(int newColor) {
        int cornerRadiusRequired = 8;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners.
        // Filling all eight with the same value gives circular corners of that radius, for example
        // eight values of 12.
        float[] radius = new float[cornerRadiusRequired];

        for (int i = 0; i < cornerRadiusRequired; i++) {
            radius[i] = this.cardCornerRadius;
        }

        // Null inset and inner radii produce a solid filled round rectangle with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(radius, (RectF) null, (float[]) null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        Paint paint = drawable.getPaint();
        paint.setColor(newColor);

        setBackground(drawable);
    }

    public final ColorStateList getCardBackgroundColor() {
        return this.cardBackgroundColor;
    }

    public final float getCardCornerRadius() {
        return this.cardCornerRadius;
    }

    public final float getCardElevation() {
        return ViewCompat.getElevation(this);
    }

    public final float getCardOutlineAlpha() {
        return this.cardOutlineAlpha;
    }

    public final void setCardBackgroundColor(ColorStateList colorStateList) {
        // Only stores the list and does not repaint; call applyBackground to show a new colour.
        this.cardBackgroundColor = colorStateList;
    }

    public final void setCardCornerRadius(float corner) {
        // Only stores the radius; the visible corners change only when applyBackground rebuilds
        // the shape.
        this.cardCornerRadius = corner;
    }

    public final void setCardElevation(float elevation) {
        // Elevation is stored on the view itself, and getCardElevation reads it back from there;
        // the shadow's shape comes from the outline provider.
        ViewCompat.setElevation(this, elevation);
    }

    public final void setCardOutlineAlpha(float alpha) {
        this.cardOutlineAlpha = alpha;
        if (Build.VERSION.SDK_INT >= 21) {
            // Forces the outline provider to run again so the new alpha shows. Below API 21 there
            // is no outline, so only the field changes.
            this.invalidateOutline();
        }

    }
}

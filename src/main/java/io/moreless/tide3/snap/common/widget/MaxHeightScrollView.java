/*
 * Scroll container whose height is capped by a max-height attribute. The constructor reads that
 * pixel size once, getting -1 when the attribute is absent. onMeasure replaces the parent's height
 * spec with AT_MOST that value. For example, with 300px the view grows with its content up to
 * 300px, and anything taller scrolls inside it.
 */
package io.moreless.tide3.snap.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import io.moreless.tide2.R;
public final class MaxHeightScrollView extends NestedScrollView {
    private final int maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        this.maxHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}

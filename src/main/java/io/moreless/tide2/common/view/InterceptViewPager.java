/*
 * ViewPager that offers each touch to an optional TouchListener before its own handling:
 * dispatchTouchEvent asks onPress, onInterceptTouchEvent asks onRelease and onTouchEvent asks
 * onMove, and a true answer consumes the event at that stage. Otherwise the pager behaves as a
 * ViewPager, except that when disabled it neither intercepts nor handles touches. The enabled
 * state can come from a layout attribute.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.listener.LayoutChangeListener;
import io.moreless.tide2.common.view.listener.TouchListener;

import kotlin.jvm.internal.Intrinsics;

public class InterceptViewPager extends ViewPager {
    
    private final int sentinel = -1;
    private TouchListener touchInterceptor;
    private LayoutChangeListener sizeChangedListener;
    
    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InterceptViewPager);
        // Reads index 0 of the InterceptViewPager styleable; without that attribute the view keeps
        // its current enabled state.
        setEnabled(a.getBoolean(0, isEnabled()));
        a.recycle();
    
        ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledPagingTouchSlop();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getTouchInterceptor() != null) {
            TouchListener touchInterceptor = getTouchInterceptor();
            Intrinsics.checkNotNull(touchInterceptor);
            // Runs before the children and the pager see the event, so true here keeps the whole
            // event from all of them.
            if (touchInterceptor.onPress(this, ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public LayoutChangeListener getOnSizeChangedListener() {
        return this.sizeChangedListener;
    }
    
    public TouchListener getTouchInterceptor() {
        return this.touchInterceptor;
    }
    
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getTouchInterceptor() != null) {
            TouchListener touchInterceptor = getTouchInterceptor();
            Intrinsics.checkNotNull(touchInterceptor);
            // Checked before the enabled test, so the listener still sees events while the pager
            // is disabled.
            if (touchInterceptor.onRelease(this, ev))
                return true;
        }
        boolean handled = false;
        // A disabled pager never takes the gesture away from its children.
        if (!isEnabled())
            return false;
        try {
            handled = super.onInterceptTouchEvent(ev);
        } catch (Exception ignored) {
        }
    
        return handled;
    }
    
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        if (getTouchInterceptor() != null) {
            TouchListener touchInterceptor = getTouchInterceptor();
            Intrinsics.checkNotNull(touchInterceptor);
            if (touchInterceptor.onMove(this, ev))
                return true;
        }
        boolean handled = false;
        // Returning false means a disabled pager does not consume the touch and does not page.
        if (!isEnabled())
            return false;
        try {
            handled = super.onTouchEvent(ev);
        } catch (Exception ignored) {
        }
    
        return handled;
    }
    
    public void setOnSizeChangedListener(LayoutChangeListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
    
    public void setTouchInterceptor(TouchListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }
    
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Draws children in their index order in place of ViewPager's own ordering.
        return drawingPosition;
    }
    
}

/*
 * Right-to-left-capable ViewPager that lets an optional TouchListener claim touch events at three
 * stages and reports size changes to an optional LayoutChangeListener. Each touch override asks
 * the interceptor first and falls back to the pager's own handling only when no interceptor is set
 * or it returns false: dispatchTouchEvent asks onPress, onInterceptTouchEvent asks onRelease,
 * onTouchEvent asks onMove. A page change listener is registered at construction.
 */
package io.moreless.tide2.common.view.note.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import io.moreless.tide2.common.view.listener.LayoutChangeListener;
import io.moreless.tide2.common.view.listener.TouchListener;

public final class NoteViewPager extends RtlViewPager {

    public NoteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pageChangeListener is already non-null here because field initializers run after super()
        // returns and before this line.
        addOnPageChangeListener(pageChangeListener);
    }

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    private LayoutChangeListener sizeChangedListener;

    private TouchListener touchInterceptor;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (getTouchInterceptor() != null
                && getTouchInterceptor().onPress(this, ev)) {
            // Returning true consumes the event at dispatch, so the pager's own interception and
            // touch handling never see it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public LayoutChangeListener getOnSizeChangedListener() {
        return sizeChangedListener;
    }

    public TouchListener getTouchInterceptor() {
        return touchInterceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (getTouchInterceptor() != null
                && getTouchInterceptor().onRelease(this, ev)) {
            // True here makes the pager take the gesture away from its child pages.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(
           final int w, final int h, final int oldW, final int oldH) {
        // The pager's own size handling runs before the listener, so the listener sees the pager
        // already updated for the new size.
        super.onSizeChanged(w, h, oldW, oldH);
        final LayoutChangeListener listener = getOnSizeChangedListener();
        if (listener != null) {
            listener.onLayoutChanged(this, w, h, oldW, oldH);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (getTouchInterceptor() != null
                && getTouchInterceptor().onMove(this, ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnSizeChangedListener(final LayoutChangeListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setTouchInterceptor(final TouchListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        // Page events need no handling here
        @Override
        public void onPageScrollStateChanged(int position) {

        }
    }
}

/*
 * Title bar that inflates a fixed layout with a left icon, a title, a right icon, right text and a
 * right container, then configures them from XML attributes. Clicks on the left icon go to the
 * left action, while the three right-side views all go to one shared right action, each looked up
 * at click time through the getters. findCachedView memoizes findViewById lookups in a map keyed
 * by id, and every other member reaches children through it. The constructor inflates the layout
 * before wiring listeners and reading attributes, since both need the inflated children.
 */
package io.moreless.tide3.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.R;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TideTitleView extends FrameLayout {
    private final String TAG = "TideTitleView";
    /**
     * Lazily created id-to-view map; entries are only added, never removed.
     */
    private HashMap viewCache;

    private Function0<Unit> rightClickListener;
    private Function0<Unit> leftClickListener;

    public final Function0<Unit> getRightClickListener() {
        return this.rightClickListener;
    }

    public final void setRightClickListener(Function0<Unit> action) {
        this.rightClickListener = action;
    }

    public final Function0<Unit> getLeftClickListener() {
        return this.leftClickListener;
    }

    public final void setLeftClickListener(Function0<Unit> action) {
        this.leftClickListener = action;
    }

    public final CharSequence getTitle() {
        return ((TextView) findCachedView(R.id.tv_title)).getText();
    }

    public final void setTitle(CharSequence charSequence) {
        ((TextView) findCachedView(R.id.tv_title)).setText(charSequence);
    }

    /**
     * Returns the cached view, or calls findViewById and stores the result; a null result is
     * stored too, but since get then returns null, the lookup is simply repeated next time.
     */
    public View findCachedView(int i) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        } else {
            view = view2;
        }
        return view;
    }

    private void initWithAttr2(AttributeSet attributeSet) {
        // The attribute indexes below are positions within the TideTitleView styleable array.
        TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.TideTitleView);

        Drawable drawable = typedArrayObtainStyledAttributes.getDrawable(0);
        if (drawable != null) {
            ((ImageView) findCachedView(R.id.iv_left_first)).setImageDrawable(drawable);
        }

        // A right icon drawable also makes the right icon visible, whereas the left icon only has
        // its image replaced.
        Drawable drawable2 = typedArrayObtainStyledAttributes.getDrawable(1);
        if (drawable2 != null) {
            ((ImageView) findCachedView(R.id.iv_right_first)).setImageDrawable(drawable2);
            findCachedView(R.id.iv_right_first).setVisibility(View.VISIBLE);
        }

        String string = typedArrayObtainStyledAttributes.getString(3);
        if (string != null) {
            findCachedView(R.id.tv_right_first).setVisibility(VISIBLE);
            ((TextView) findCachedView(R.id.tv_right_first)).setText(string);
        }

        // When true, this attribute centers the title text.
        if (typedArrayObtainStyledAttributes.getBoolean(4, false)) {
            ((TextView) findCachedView(R.id.tv_title)).setGravity(Gravity.CENTER);
        }

        // The -1 default marks an absent attribute; any positive layout id is inflated into the
        // right container, which is then shown.
        int resourceId = typedArrayObtainStyledAttributes.getResourceId(2, -1);
        if (resourceId > 0) {
            ViewUtilsKt.inflateLayout((FrameLayout) findCachedView(R.id.fl_right_container), resourceId, true);
            findCachedView(R.id.fl_right_container).setVisibility(View.VISIBLE);
        }

        String string2 = typedArrayObtainStyledAttributes.getString(6);
        if (string2 != null) {
            ((TextView) findCachedView(R.id.tv_title)).setText(string2);
        }

        // Falls back to the title's current text color, so with no attribute set that same color
        // is still reapplied to all four views, including as a tint on both icons.
        int color = typedArrayObtainStyledAttributes.getColor(5, ((TextView) findCachedView(R.id.tv_title)).getCurrentTextColor());
        Log.d(TAG, "initWithAttr() "+color);
        ((TextView) findCachedView(R.id.tv_title)).setTextColor(color);
        ((ImageView) findCachedView(R.id.iv_left_first)).setColorFilter(color);
        ((ImageView) findCachedView(R.id.iv_right_first)).setColorFilter(color);
        ((TextView) findCachedView(R.id.tv_right_first)).setTextColor(color);

        // Recycled after the last read; the TypedArray must not be used afterwards.
        typedArrayObtainStyledAttributes.recycle();
    }

    public TideTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // attachToRoot true adds the children to this FrameLayout before findCachedView looks them
        // up.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tide_title, this, true);
        findCachedView(R.id.iv_left_first).setOnClickListener(new LeftClickListener(this));
        findCachedView(R.id.iv_right_first).setOnClickListener(new RightIconClickListener(this));
        findCachedView(R.id.tv_right_first).setOnClickListener(new RightTextClickListener(this));
        findCachedView(R.id.fl_right_container).setOnClickListener(new RightContainerClickListener(this));
        // Runs last, once the children exist and the listeners are wired.
        initWithAttr2(attributeSet);
    }

}

/*
 * Wraps the superclass's setCircle and setBorderColor in setters with prefixed names, passing
 * their arguments straight through.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.util.AttributeSet;

public final class TideImageViewEx extends com.ixvevik.image.RoundedImageView {

    public TideImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否设为圆形
     */
    public final void setImageViewEx_asCircle(boolean circle) {
        this.setCircle(circle);
    }

    /**
     * 边框颜色
     */
    public final void setImageViewEx_borderColor(int newColor) {
        this.setBorderColor(newColor);
    }
}

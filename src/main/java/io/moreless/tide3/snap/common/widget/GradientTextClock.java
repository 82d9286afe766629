/*
 * TextClock whose glyphs can be painted with a vertical two-color gradient running from y=0 to the
 * text size, clamped beyond. The size is read when setGradientColors is called, so after a
 * text-size change it must be called again.
 */
package io.moreless.tide3.snap.common.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextClock;

public final class GradientTextClock extends TextClock {
    private final LinearGradient createGradient(int start, int end) {
        return new LinearGradient(0f, 0f, 0f, getTextSize(), new int[] { start, end }, new float[] { 0f, 1f }, Shader.TileMode.CLAMP);
    }

    public final void setGradientColors(int start, int end) {
        getPaint().setShader(createGradient(start, end));
    }

    public GradientTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Text view that draws nothing while its laid-out height is below its minimum height, though it
 * still takes its layout space.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public final class HideIfTooSmallTextView extends TideTextView
{
    @Override
    protected void onDraw( Canvas canvas) {
        if(!(this.getHeight() < this.getMinimumHeight())) {
            super.onDraw(canvas);
        }
    }

    public HideIfTooSmallTextView( Context context, AttributeSet attritubeSet) {
        super(context, attritubeSet);
    }
}

/*
 * Forwards touches to a target view after mapping them from the source view's hit rectangle onto
 * the target's, so a touch keeps its relative position. The mapping is fixed when the delegate is
 * constructed.
 */
package io.moreless.tide2.common.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

public final class ScaledTouchDelegate extends TouchDelegate {
    private final View targetView;
    private final Matrix scaleMatrix;

    public ScaledTouchDelegate(View sourceView, View targetView) {
        super(new Rect(), targetView);
        this.targetView = targetView;
        this.scaleMatrix = new Matrix();
        Rect sourceBounds = new Rect();
        sourceView.getHitRect(sourceBounds);
        RectF sourceRect = new RectF(sourceBounds);
        Rect dstBounds = new Rect();
        targetView.getHitRect(dstBounds);
        // FILL stretches each axis on its own: source 0,0-100,100 and target 0,0-200,50 map
        // (50,50) to (100,25).
        this.scaleMatrix.setRectToRect(sourceRect, new RectF(dstBounds), Matrix.ScaleToFit.FILL);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The passed event is transformed in place before dispatch.
        event.transform(this.scaleMatrix);
        return this.targetView.dispatchTouchEvent(event);
    }
}

/*
 * Callback interface that receives a view together with its left, top, right and bottom bounds.
 */
package io.moreless.tide2.common.view.listener;

import android.view.View;

public interface LayoutChangeListener {
    void onLayoutChanged(
            View v,
            int left,
            int top,
            int right,
            int bottom
    );
}

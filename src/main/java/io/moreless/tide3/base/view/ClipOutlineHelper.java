/*
 * Singleton that switches outline clipping on or off for a view, through the API 21 View method.
 */
package io.moreless.tide3.base.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(21)
public final class ClipOutlineHelper {
    public static final ClipOutlineHelper INSTANCE = new ClipOutlineHelper();

    private ClipOutlineHelper() {
    }

    public final void clipToOutline(View view, boolean clip) {
        view.setClipToOutline(clip);
    }
}

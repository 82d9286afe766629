package io.moreless.tide3.daily.fragment;

import android.view.View;

// Consumes card clicks so they don't fall through to the dismissing background.
final class SquareNoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }

    public static final SquareNoOpClickListener INSTANCE = new SquareNoOpClickListener();
}

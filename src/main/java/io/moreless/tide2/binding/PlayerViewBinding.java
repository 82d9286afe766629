/*
 * Base type for the player view binding. It keeps the play button and a spacing view in fields and
 * holds the playing flag, which a subclass renders as the button icon.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlayerViewBinding extends ViewDataBinding {
    public final ImageButton playButton;
    public final View spaceView;

    protected boolean mPlaying;

    /**
     * Of the ten view parameters, only playButton and vSpace are kept, with vSpace stored as
     * spaceView.
     */
    protected PlayerViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bannerSummary, TextView bannerTitle, ImageButton playButton, ImageButton ibSoundChange, ImageView ivVolume, LinearLayout llVolume, TextView personCount, ImageView sceneEditAction, SeekBar seekBar, View vSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.spaceView = vSpace;
    }

    public boolean getPlaying() {
        return mPlaying;
    }
}

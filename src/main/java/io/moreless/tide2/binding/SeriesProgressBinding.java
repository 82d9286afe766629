/*
 * Abstract data-binding base for a series row. The cover icon, title, subtitle and progress bar
 * are public final fields, and the series and progress values that the generated subclass binds
 * into them are kept here.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.SceneItem;

public abstract class SeriesProgressBinding extends ViewDataBinding {
    public final AppCompatImageView icon;

    public final TextView subtitle;

    public final TextView title;

    public final ProgressBar progressBar;

    /**
     * Current series, set by the subclass setter and read during executeBindings.
     */
    protected SceneItem mSeries;

    /**
     * Current progress, which together with the series' frame count decides whether the bar is
     * shown.
     */
    protected int mProgress;

    protected SeriesProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    AppCompatImageView icon, TextView subtitle, TextView title, ProgressBar progressBar,
                                    TextView plusLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
        this.progressBar = progressBar;
    }

    public SceneItem getSeries() {
        return mSeries;
    }

    public int getProgress() {
        return mProgress;
    }
}

/*
 * Abstract data-binding base for a row that shows a SceneItem with its progress. It keeps the
 * cover icon, title, subtitle, description and progress bar as public final fields, and holds the
 * series and progress values that the generated subclass sets and later writes into those views.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.SceneItem;

public abstract class MemberProgressBinding extends ViewDataBinding {
    public final ImageView icon;

    public final TextView description;

    public final TextView subtitle;

    public final TextView title;

    public final ProgressBar progressBar;

    /**
     * Current series, assigned by the subclass setter and read when bindings execute.
     */
    protected SceneItem mSeries;

    /**
     * Current progress value, read along with mSeries when bindings execute.
     */
    protected int mProgress;

    protected MemberProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    ImageView icon, TextView description, TextView subtitle, TextView title,
                                    ProgressBar progressBar, TextView plusLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.description = description;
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

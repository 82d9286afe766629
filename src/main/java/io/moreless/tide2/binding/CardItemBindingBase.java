/*
 * Abstract base for a card item binding. It holds four views passed in by a subclass and three
 * variables (variant, primaryText, secondaryText) that are exposed here only through getters.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideCardView;

public abstract class CardItemBindingBase extends ViewDataBinding {
    // views
    public final ImageView imageView;
    public final TideCardView cardView;
    public final TextView titleView;
    public final TextView subtitleView;
    // variables
    protected int variant;
    /**
     * Protected so that subclasses assign them. Until they do, variant reads 0 and both texts read
     * null.
     */
    protected CharSequence primaryText;
    protected CharSequence secondaryText;

    protected CardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView, TideCardView cardView, TextView titleView, TextView subtitleView) {
        // The views are stored after ViewDataBinding's own setup and are final, so they are never
        // reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.cardView = cardView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public int getVariant() {
        return variant;
    }

    public CharSequence getPrimaryText() {
        return primaryText;
    }

    public CharSequence getSecondaryText() {
        return secondaryText;
    }
}

/*
 * Base type for a card item binding. It exposes the cover image, card, title and subtitle views
 * and holds title and subtitle text values, which are read back through getTitle and getSubtitle.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideCardView;

public abstract class ItemCardBinding extends ViewDataBinding {
    public final ImageView coverView;
    public final TideCardView card;
    public final TextView titleView;
    public final TextView subtitleView;

    /**
     * Both values are null until set, and their getters return them unchanged.
     */
    protected CharSequence mSubtitle;
    protected CharSequence mTitle;

    protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverView, TideCardView card, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverView = coverView;
        this.card = card;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}

/*
 * Abstract binding holding a title and subtitle as CharSequence. It declares no setters; the
 * getters return the protected fields, which stay null until something assigns them.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {

    protected CharSequence mTitle;
    protected CharSequence mSubtitle;

    protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getSubtitle() {
        return mSubtitle;
    }
}

/*
 * Base for a layout that displays one text value; the subclass setter stores it in text and
 * getText reads it back.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextBaseBinding extends ViewDataBinding {

    protected CharSequence text;

    protected TextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public CharSequence getText() {
        return text;
    }
}

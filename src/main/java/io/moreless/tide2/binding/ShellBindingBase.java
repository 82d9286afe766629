/*
 * Abstract binding base with no views or variables of its own. It only forwards the binding
 * component, root view and field count to ViewDataBinding for LinearBinding.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ShellBindingBase extends ViewDataBinding {

    protected ShellBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}

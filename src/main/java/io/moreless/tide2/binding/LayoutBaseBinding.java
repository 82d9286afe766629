/*
 * Base for a screen layout with a header, a list and a divider. Subclasses pass each view they
 * locate to the constructor, and this class exposes the header and divider as public fields.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class LayoutBaseBinding extends ViewDataBinding {

    public final View divider;

    public final RelativeLayout header;

    protected LayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, LinearLayout linearLayout,
                RelativeLayout relativeLayout, RelativeLayout header, RecyclerView recyclerView, TextView textView,
                WindowInsetsSpace windowInsetsSpace, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        // The other views passed in are not stored by this class.
        this.header = header;
        this.divider = divider;
    }

}

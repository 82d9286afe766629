/*
 * A plain AppCompatTextView subclass with no added behaviour. Its three constructors pass straight
 * to the superclass, so it can be built in code or inflated from XML, with or without a default
 * style attribute.
 */
package io.moreless.tide2.user.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "last login" label of a login action sheet row; the row's binding shows it only for the
 * login method used last time.
 */
public class LastLoginTextView extends AppCompatTextView {

    public LastLoginTextView(Context context) {
        super(context);
    }

    public LastLoginTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastLoginTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Adds nothing to TextInputEditText but the three view constructors, so layouts can name it and
 * inflate it with attributes and a default style attribute.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text field the account and feedback screens put inside a TextInputLayout; it keeps the stock behaviour.
 */
public class FixedTextInputEditText extends TextInputEditText {
    public FixedTextInputEditText(Context context) {
        super(context);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

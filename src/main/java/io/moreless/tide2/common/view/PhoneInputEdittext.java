/*
 * Compound phone-number field inflated from view_phone_input, with an error label below it and an
 * underline that turns red and thicker while the input has focus. Child views are reached through
 * findChild, which caches them by id in viewCache. The error helpers only change the errorTv
 * label.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

public final class PhoneInputEdittext extends ConstraintLayout {
    /**
     * Lazily created map from id to view; it stays null until the first findChild call.
     */
    private HashMap viewCache;

    public PhoneInputEdittext(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates with this view as root, so the layout's views exist before any findChild call.
        LayoutInflater.from(context).inflate(R.layout.view_phone_input, this);
    }

    /**
     * Empties the message as well as hiding the label, so nothing stale shows if it is made
     * visible again without new text.
     */
    public final void clearError() {
        ((TextView) findChild(R.id.errorTv)).setText("");
        ViewUtilsKt.setVisibleIf((TextView) findChild(R.id.errorTv), false, android.view.View.GONE);
    }

    public final void showError(String error) {
        ((TextView) findChild(R.id.errorTv)).setText(error);
        ViewUtilsKt.setVisibleIf((TextView) findChild(R.id.errorTv), true, android.view.View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view itself is inflated from XML, since that is when onFinishInflate
        // is called; built in code, the underline never reacts to focus.
        findChild(R.id.phoneEdt).setOnFocusChangeListener(new OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                // Reuses the underline's existing params and changes only the height, then
                // reassigns them so the new height is laid out.
                ViewGroup.LayoutParams layoutParams = PhoneInputEdittext.this.findChild(R.id.bottomLine).getLayoutParams();
                if (hasFocus) {
                    PhoneInputEdittext.this.findChild(R.id.bottomLine).setBackgroundColor(ContextCompat.getColor(PhoneInputEdittext.this.getContext(), R.color.TideRed));
                    layoutParams.height = PhoneInputEdittext.this.getResources().getDimensionPixelSize(R.dimen.height_edittext_bottom_line_focus);
                } else {
                    layoutParams.height = PhoneInputEdittext.this.getResources().getDimensionPixelSize(R.dimen.height_edittext_bottom_line_normal);
                    PhoneInputEdittext.this.findChild(R.id.bottomLine).setBackgroundColor(ContextCompat.getColor(PhoneInputEdittext.this.getContext(), R.color.edittext_notmal));
                }
                PhoneInputEdittext.this.findChild(R.id.bottomLine).setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Falls back to findViewById on a miss; a null result is stored, but it reads as a miss next
     * time, so the lookup repeats.
     */
    public View findChild(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}

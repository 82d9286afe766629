package io.moreless.tide2.util;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputKt {

    /**
     * Disabling the error also drops the space reserved for the error text.
     */
    public static final void clearError(TextInputLayout $this$clearError) {
        $this$clearError.setError(null);
        $this$clearError.setErrorEnabled(false);
    }

    /**
     * Re-enables the whole layout before setting the error text.
     */
    public static final void showError(TextInputLayout $this$showError, String string) {
        $this$showError.setEnabled(true);
        $this$showError.setError(string);
    }

    public static final void showErrorRes(TextInputLayout $this$showErrorRes, int res) {
        $this$showErrorRes.setEnabled(true);
        $this$showErrorRes.setError($this$showErrorRes.getResources().getString(res));
    }
}

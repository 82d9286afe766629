package io.moreless.tide2.common.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.Nullable;

import lIlI.lllll.ll.llII_2;

/**
 * Drops input that is exactly one space or one newline; longer text containing them still passes.
 */
public final class NoSpaceNewlineFilter implements InputFilter {
    @Nullable
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (llII_2.I(source, " ")) return "";
        if (llII_2.I(source, "\n")) return "";
        // Null tells InputFilter to accept the source unchanged.
        return null;
    }
}

/*
 * An input filter that drops an insertion whose source equals the one-character string for a space
 * or a newline; null is returned for any other input, which keeps the change as typed.
 */
package io.moreless.tide2.common.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class NoSpaceNewlineFilter implements InputFilter {
    @Nullable
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Compares the whole source, so pasted text that merely contains spaces still passes.
        if (Intrinsics.areEqual(source, " ")) return "";
        if (Intrinsics.areEqual(source, "\n")) return "";
        return null;
    }
}

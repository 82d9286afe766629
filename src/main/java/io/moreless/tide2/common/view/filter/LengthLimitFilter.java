/*
 * An Android input filter that rejects an edit when the text it would produce is wider than a
 * fixed limit. filter builds the text as it would look after the edit, then asks the shared
 * WidthCalculator for its display width. CJK and full-width characters count double in that width.
 * If the width exceeds maxLength, the edit is dropped by returning an empty string; otherwise the
 * source is returned unchanged.
 */
package io.moreless.tide2.common.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class LengthLimitFilter implements InputFilter {

    /**
     * The limit is in width units, not characters: a limit of 10 fits ten Latin letters or five
     * CJK ideographs.
     */
    private final int maxLength;

    public LengthLimitFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Nullable
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Puts source's start..end range in place of dest's dstart..dend range, so replaced text
        // does not count toward the total.
        String text = new StringBuilder(dest.toString())
                .replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        // The whole edit is rejected rather than cut short. With maxLength 4 and dest "ab", typing
        // one CJK character gives width 4 and is kept. Pasting two gives 6, and nothing is
        // inserted.
        return widthCalculator.getDisplayWidth(text) > maxLength ? "" : source;
    }

    public static final class WidthCalculator {
        private WidthCalculator() {

        }

        /**
         * Looks only at the Unicode block of one UTF-16 unit, so each half of a surrogate pair is
         * judged separately and counts as one. Punctuation from the general punctuation block,
         * such as an ellipsis, counts as wide.
         */
        public final boolean isWideChar(char ch) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
            return Intrinsics.areEqual(block, Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                    Intrinsics.areEqual(block, Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                    Intrinsics.areEqual(block, Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                    Intrinsics.areEqual(block, Character.UnicodeBlock.GENERAL_PUNCTUATION) ||
                    Intrinsics.areEqual(block, Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                    Intrinsics.areEqual(block, Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
        }

        // Wide (CJK and full-width) characters count as two, all others as one.
        public final int getDisplayWidth(String text) {
            int width = 0;
            for (int index = 0; index < text.length(); index++) {
                char ch = text.charAt(index);
                width += widthCalculator.isWideChar(ch) ? 2 : 1;
            }
            return width;
        }
    }

    /**
     * With the private constructor, this is the only instance, and every width calculation goes
     * through it.
     */
    public static final WidthCalculator widthCalculator = new WidthCalculator();
}

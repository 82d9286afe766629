/*
 * Appends text to a spannable builder with a span that covers just that text.
 */
package io.moreless.tide2.util;

import android.text.SpannableStringBuilder;

public final class SpannableKt {
    public static final void appendSpan(SpannableStringBuilder builder, CharSequence text, Object span, int flags) {
        // The start is taken before appending, so the span covers exactly the new text and none of
        // the existing content.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), flags);
    }
}

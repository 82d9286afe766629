package io.moreless.tide2.util;

import android.text.SpannableStringBuilder;

public final class SpannableKt {
    /**
     * The span covers only the newly appended text, from the old length to the new length.
     */
    public static final void appendSpan(SpannableStringBuilder $this$appendSpan, CharSequence text, Object span, int flags) {
        int start = $this$appendSpan.length();
        $this$appendSpan.append(text);
        $this$appendSpan.setSpan(span, start, $this$appendSpan.length(), flags);
    }
}

/*
 * Transformation method that returns a copy of the displayed text with the same spans over the
 * same ranges. Spans are re-attached with flags 0, so their original flags are not carried over.
 * Focus changes are ignored. INSTANCE is the only instance, since the constructor is private.
 */
package io.moreless.tide2.ui.transform;

import android.graphics.Rect;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.view.View;

public final class SpanPreservingTransformation implements TransformationMethod {
    public static final SpanPreservingTransformation INSTANCE = new SpanPreservingTransformation();

    @Override // android.text.method.TransformationMethod
    public CharSequence getTransformation(CharSequence source, View view) {
        // valueOf returns source itself when it is already a SpannableString, and otherwise a copy
        // that keeps its spans.
        SpannableString src = SpannableString.valueOf(source);
        Object[] spans = src.getSpans(0, src.length(), Object.class);

        // Copies the text only. The spans attached below are the same objects that source holds.
        SpannableString result = new SpannableString(src.toString());

        for(Object span : spans) {
            result.setSpan(span, src.getSpanStart(span), src.getSpanEnd(span), 0);
        }

        return result;
    }

    @Override // android.text.method.TransformationMethod
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    private SpanPreservingTransformation() {
    }
}

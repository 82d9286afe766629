/*
 * Shows the given text. When the text is null, it shows a placeholder built at the given size in a
 * fixed color instead.
 */
package io.moreless.tide2.extension.databinding;

import android.widget.TextView;

import io.moreless.tide2.ui.widget.text.placeholder.TextPlaceholder;
import io.moreless.tide2.util.ColorUtils;

public final class TextBindings {
    public static final void setTextOrPlaceholder(TextView view, CharSequence charSequence, float textPlaceholderSize) {
        if (charSequence == null) {
            view.setText(TextPlaceholder.create(textPlaceholderSize, ColorUtils.parseColorString("#20000000")));
        } else {
            view.setText(charSequence);
        }
    }
}

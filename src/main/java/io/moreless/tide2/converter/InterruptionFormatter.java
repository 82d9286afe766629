/*
 * Turns one interruption into the text "start-end", the per-item transform that
 * ModelConverter.formatInterruptions joins with commas and parseInterruptions splits back apart.
 */
package io.moreless.tide2.converter;

import io.moreless.tide2.model.FocusRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InterruptionFormatter extends Lambda<CharSequence> implements Function1<FocusRecord.Interruption, CharSequence> {
    public static final InterruptionFormatter INSTANCE = new InterruptionFormatter();

    InterruptionFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(FocusRecord.Interruption it) {
        return it.getStart() + "-" + it.getEnd();
    }
}

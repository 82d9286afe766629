/*
 * Function0 that builds a new yyyy-MM-dd SimpleDateFormat in the English locale on each call;
 * DateHelper passes it to a lazyThreadLocal call whose holder is not kept.
 */
package io.moreless.tide2.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class IsoFormatFactory extends kotlin.jvm.internal.Lambda<SimpleDateFormat> implements kotlin.jvm.functions.Function0<SimpleDateFormat> {
    public static final IsoFormatFactory INSTANCE = new IsoFormatFactory();

    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    IsoFormatFactory() {
        super(0);
    }
}

/*
 * Turns an integer into an ordinal string such as 1st or 2nd, with the strategy chosen by app
 * language. Factory.create reads the language key from string resources and returns either the
 * shared English suffix formatter or a formatter that fills a localized format string with the
 * number. Unknown languages throw in debug builds and fall back to English otherwise, so release
 * builds always get a formatter.
 */
package io.moreless.tide2.download;

import android.content.Context;

import io.moreless.tide2.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class OrdinalFormatter {
    /**
     * Single shared factory; callers reach the per-language formatters only through it.
     */
    public static final Factory FACTORY = new Factory(null);
    // English ordinal suffixes indexed by the last digit
    private static final String[] SUFFIXES = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};

    public abstract String format(final int number);

    private OrdinalFormatter() {
    }

    public OrdinalFormatter(final DefaultConstructorMarker marker) {
        this();
    }

    /**
     * The array itself is returned, not a copy.
     */
    public static final String[] getSuffixes() {
        return SUFFIXES;
    }

    private static final class EnglishOrdinalFormatter extends OrdinalFormatter {
        public static final EnglishOrdinalFormatter INSTANCE;

        @Override
        public String format(final int number) {
            // Numbers ending in 11, 12 or 13 take th whatever their last digit is; others take the
            // suffix for number % 10, so 22 gives 22nd, 101 gives 101st and 112 gives 112th.
            switch (number % 100) {
                default: {
                    return number + getSuffixes()[number % 10];
                }
                case 11:
                case 12:
                case 13: {
                    return number + "th";
                }
            }
        }

        private EnglishOrdinalFormatter() {
            super(null);
        }

        static {
            INSTANCE = new EnglishOrdinalFormatter();
        }
    }

    private static final class ResourceOrdinalFormatter extends OrdinalFormatter {
        private final Context context;
        private final int resId;

        @Override
        public String format(final int number) {
            // The resource is used as a format string with the number as its single argument.
            return this.context.getString(this.resId, new Object[]{Integer.valueOf(number)});
        }

        public ResourceOrdinalFormatter(final Context context, final int resId) {
            super(null);
            this.context = context;
            this.resId = resId;
        }
    }

    public static final class Factory {

        /** The formatter for the context's language, as create gives it. */
        public final OrdinalFormatter forContext(final Context context) {
            return create(context);
        }

        public final OrdinalFormatter create(final Context context) {
            // The switch follows whichever translation of the language key resource this context
            // resolves, not a locale passed in.
            final String string = context.getString(R.string.value_language_key_iso639);
            switch (string) {
                case "en":
                case "es":
                    // en and es share the same English suffix instance.
                    return OrdinalFormatter.EnglishOrdinalFormatter.INSTANCE;
                // These languages take their ordinal format from a string resource
                case "ja":
                case "ko":
                case "ru":
                case "zh-Hans":
                case "zh-Hant":
                    return new ResourceOrdinalFormatter(context, R.string.format_ordinal_numeral);
                default:
                    break;
            }
            // Reached only for keys outside both lists: debug builds throw with the key in the
            // message, and release builds fall back to English suffixes.
            if (MarketChannel.INSTANCE.isDebugBuild()) {
                throw new UnsupportedOperationException("Unsupported language " + string);
            }
            return OrdinalFormatter.EnglishOrdinalFormatter.INSTANCE;
        }

        private Factory() {
        }

        public Factory(final DefaultConstructorMarker marker) {
            this();
        }
    }
}

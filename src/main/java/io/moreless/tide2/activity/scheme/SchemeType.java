/*
 * Lists the three URI schemes the links may use, each with its lowercase name. The companion maps
 * a scheme string back to a constant and tells whether a constant is one of the web schemes.
 */
package io.moreless.tide2.activity.scheme;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SchemeType {
    TIDE("tide"),
    HTTP("http"),
    HTTPS("https");

    public static final Companion Companion = new Companion(null);

    /** The companion's isHttpScheme in the static form Kotlin callers use. */
    public static boolean isHttpScheme(SchemeType scheme) {
        return Companion.isHttpScheme(scheme);
    }
    private final String schemeName;

    public final String getSchemeName() {
        return this.schemeName;
    }

    SchemeType(String schemeName) {
        this.schemeName = schemeName;
    }


    public static final class Companion {
        private Companion() {
        }

        public final boolean isHttpScheme(SchemeType scheme) {
            // HTTPS or HTTP counts as a web scheme; TIDE and null do not.
            if (scheme != HTTPS) {
                return scheme == HTTP;
            }
            return true;
        }

        /**
         * Exact, case-sensitive match on the scheme name: "https" yields HTTPS, but "HTTPS" or an
         * unknown name yields null, as does a null input.
         */
        public final SchemeType fromScheme(String scheme) {
            if (scheme != null) {
                for (SchemeType type : SchemeType.values()) {
                    if (Intrinsics.areEqual(type.getSchemeName(), scheme)) {
                        return type;
                    }
                }
            }
            return null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Converts strings to their UTF-8 bytes.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * String to byte conversions of the byte search helpers.
 */
public final class StringCodec {

    private StringCodec() {
    }

    /** The UTF-8 bytes of [s]. */
    public static byte[] toBytes(String s) {
        // StandardCharsets avoids the checked UnsupportedEncodingException.
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

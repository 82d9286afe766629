/*
 * A private-constructor helper holder whose closing method catches every Exception from close,
 * checked or unchecked, while Errors still propagate.
 */
package io.moreless.tide2.download;

import java.io.Closeable;

/** Stream helpers for the download and archive code. */
final class IoUtils {
    private IoUtils() {
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

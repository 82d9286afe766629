/*
 * Reads a stream of known length in 4 MiB chunks through an MD5 hashing source and returns a
 * two-byte header followed by one MD5 digest per chunk. Each hash() call yields the digest of
 * bytes the hashing source has passed since the previous call, so the chunk digests come out in
 * order.
 */
package io.moreless.tide2.util;

import java.io.IOException;

public final class ChunkedTransfer {
    public static final okio.ByteString readChunked(okio.Source data, long total) throws IOException {
        long chunkSize = 4194304;
        // Rounds up: a total of 10485760 gives 2.5, so 3 chunks; a total of 0 gives 0 chunks and
        // an empty payload.
        int chunks = (int) (float) Math.ceil((float) total / chunkSize);
        okio.HashingSource source = okio.HashingSource.Companion.md5(data);
        okio.BufferedSource chunkSource = okio.Okio.buffer(source);
        okio.Buffer decodeBuffer = new okio.Buffer();
        int i = 0;
        okio.ByteString decodedPayload;
        try {
            for (; i < chunks; i++) {
                // The last chunk takes only the remainder, here 2097152 bytes; skip throws
                // EOFException if data ends before total.
                chunkSource.skip(kotlin.ranges.RangesKt.coerceAtMost(total - i * chunkSize, chunkSize));
                decodeBuffer.write(source.hash());
            }
            decodedPayload = chunks == 1 ? decodeBuffer.readByteString() : decodeBuffer.snapshot();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(decodeBuffer, e);
            }
        }
        kotlin.io.CloseableKt.closeFinally(decodeBuffer, null);
        okio.Buffer outputBuffer = new okio.Buffer();
        // The leading short depends on whether the payload spans several chunks
        int header = chunks > 1 ? 150 : 22;
        okio.ByteString result;
        try {
            outputBuffer.writeShort(header);
            outputBuffer.write(decodedPayload);
            result = outputBuffer.readByteString();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(outputBuffer, e);
            }
        }
        kotlin.io.CloseableKt.closeFinally(outputBuffer, null);
        return result;
    }
}

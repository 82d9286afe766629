package io.moreless.tide2.util;

import java.io.IOException;

public final class ChunkedTransfer {
    public static final okio.ByteString readChunked(llII.lllll data, long total) throws IOException {
        // 4 MiB per chunk; a total of 10,000,000 gives ceil(2.38) = 3 chunks.
        long chunkSize = 4194304;
        int chunks = (int) (float) Math.ceil((float) total / chunkSize);
        llII.llll_2 source = llII.llll_2.lIII.I(data);
        llII.lll_2 chunkSource = okio.Okio.ll(source);
        llII.lIl_2 decodeBuffer = new llII.lIl_2();
        // With a total of 0 there are no chunks: the loop is skipped, the non-single-chunk finish
        // runs, and the header is 22.
        int i = 0;
        okio.ByteString decodedPayload;
        try {
            for (; i < chunks; i++) {
                // i * chunkSize is computed as a long, so offsets past 2 GiB do not overflow.
                chunkSource.skip(lIlI.lIIIlI.llII_2.lll(total - i * chunkSize, chunkSize));
                decodeBuffer.lIIllIl(source.l());
            }
            decodedPayload = chunks == 1 ? decodeBuffer.llIlll() : decodeBuffer.lIIIllI();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                lIlI.lllIl.l.I(decodeBuffer, e);
            }
        }
        lIlI.lllIl.l.I(decodeBuffer, null);
        llII.lIl_2 outputBuffer = new llII.lIl_2();
        // The leading short depends on whether the payload spans several chunks
        int header = chunks > 1 ? 150 : 22;
        okio.ByteString result;
        try {
            // Written before the payload, so the header is the first field a reader meets.
            outputBuffer.lIlIIIl(header);
            outputBuffer.lIIllIl(decodedPayload);
            result = outputBuffer.llIlll();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                lIlI.lllIl.l.I(outputBuffer, e);
            }
        }
        lIlI.lllIl.l.I(outputBuffer, null);
        return result;
    }
}

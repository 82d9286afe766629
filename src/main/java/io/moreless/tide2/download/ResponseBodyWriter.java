/*
 * Streams an OkHttp response body into the output stream it is invoked with, reporting progress as
 * it goes. The constructor captures the response, the progress control and a start and end bound.
 * invoke casts its argument and calls writeTo, which pipes the body source through a CountingSink
 * into the file. Each byte count becomes a fraction that is passed with the bounds to
 * downloadProgress.
 */
package io.moreless.tide2.download;

import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide2.util.CountingSink;
import io.moreless.tide2.util.HttpClientConfigurer;
import io.moreless.tide2.util.PromiseTimeouts;

import java.io.FileOutputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

final class ResponseBodyWriter extends Lambda implements Function1 {
    final double $endProgress;
    final nl.komponents.progress.SingleProgressControl $promise;
    final Response $response;
    final double $startProgress;

    ResponseBodyWriter(Response response, SceneFileManager.SceneFile sceneFile, nl.komponents.progress.SingleProgressControl promise, double d, double d2) {
        super(1);
        this.$response = response;
        this.$promise = promise;
        this.$startProgress = d;
        this.$endProgress = d2;
    }

    public final boolean writeTo(final FileOutputStream it) {
        long length;
        BufferedSource source;
        try {
            ResponseBody body = HttpClientConfigurer.getBody(this.$response);
            BufferedSource source2 = body.source();
            length = body.contentLength();
            source = source2;
            CountingSink.ProgressListener progressListener = new CountingSink.ProgressListener() {
                @Override
                public void onProgress(long bytesWritten) {
                    PromiseTimeouts.trySetProgress(ResponseBodyWriter.this.$promise,
                            SceneDownloadEvent.Companion.downloadProgress(
                                    ResponseBodyWriter.this.$startProgress, ResponseBodyWriter.this.$endProgress,
                                    (double) bytesWritten / length));
                }
            };
            BufferedSink bufferedSink = Okio.buffer(new CountingSink(Okio.sink(it), progressListener));
            bufferedSink.writeAll(source);
            // The sink is flushed but not closed, so the passed stream stays open for whoever
            // opened it.
            bufferedSink.flush();
            return true;
        } catch (Throwable undeclared) {
            // Any failure, including a checked IOException, is rethrown unchanged to the caller.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Object invoke(Object o) {
        return writeTo((FileOutputStream) o);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

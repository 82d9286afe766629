/*
 * Signs each outgoing HTTP request with an HMAC-SHA256 keyed by the secret given at construction.
 * intercept reads the time in whole seconds and hashes a non-empty body with MD5. It then passes
 * the method, the URL without its scheme, the body hash, the content type and the timestamp to
 * computeSignature. The request goes on with Content-MD5, ML-Authorization and ML-Timestamp
 * headers set. The signature depends on the exact field order and newline separators, so changing
 * either changes every signature.
 */
package io.moreless.tide2.net.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.ByteString;
import okio.HashingSink;
import okio.Okio;

public final class RequestSigner implements Interceptor {

    private final String secret;
    /**
     * The secret's UTF-8 bytes, encoded once and reused as the HMAC key for every request.
     */
    private final ByteString signer;

    public RequestSigner(String secret) {
        this.secret = secret;
        this.signer = ByteString.encodeUtf8(this.secret);
    }

    // Keyed hash over method, URL without scheme, body hash, content type and timestamp
    private String computeSignature(String method, HttpUrl url, ByteString bodyMd5,
                                    MediaType bodyMediaType, long timestamp) throws IOException {
        // Only the digest is needed, so the hashed bytes are sent on to a blackhole sink.
        HashingSink hashingSink = HashingSink.Companion.hmacSha256(Okio.blackhole(), signer);
        BufferedSink buffer = Okio.buffer(hashingSink);
        buffer.writeString(method, Charsets.UTF_8)
                .writeString("\n", Charsets.UTF_8)
                .writeString(StringsKt.removePrefix(url.toString(), url.scheme() + "://"), Charsets.UTF_8)
                .writeString("\n", Charsets.UTF_8);
        // A body hash and a content type are both required; otherwise their slot is a lone "\n",
        // so a GET signs "GET\nhost/path\n\n\n<seconds>" and a POST signs
        // "POST\nhost/path\n<md5>\n<type>\n<seconds>".
        if (bodyMd5 != null && bodyMediaType != null) {
            buffer.writeString(bodyMd5.base64(), Charsets.UTF_8)
                    .writeString("\n", Charsets.UTF_8)
                    .writeString(bodyMediaType.toString(), Charsets.UTF_8);
        } else {
            buffer.writeString("\n", Charsets.UTF_8);
        }
        buffer.writeString("\n", Charsets.UTF_8)
                .writeString(String.valueOf(timestamp), Charsets.UTF_8);
        // Pushes the buffered text into the hashing sink; without it hash() would miss bytes still
        // held in the buffer.
        buffer.flush();
        return hashingSink.hash().base64();
    }

    private ByteString computeBodyMd5(RequestBody body) throws IOException {
        HashingSink hashingSink = HashingSink.Companion.md5(Okio.blackhole());
        BufferedSink buffer = Okio.buffer(hashingSink);
        body.writeTo(buffer);
        buffer.flush();
        return hashingSink.hash();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Computed once, because the same value is both signed and sent in ML-Timestamp.
        long timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        Request.Builder requestBuilder = originalRequest.newBuilder();

        RequestBody body = originalRequest.body();
        ByteString bodyMd5 = null;

        if (body != null) {
            // Bodies of length 0 or of unknown length (-1) are not hashed.
            RequestBody validBody = (body.contentLength() > 0 ? body : null);
            if (validBody != null) {
                bodyMd5 = computeBodyMd5(validBody);
            }
        }
        if (bodyMd5 != null) {
            requestBuilder.header("Content-MD5", bodyMd5.base64());
        } else if (body != null) {
            requestBuilder.header("Content-MD5", "");
        }

        requestBuilder.header(
                "ML-Authorization",
                computeSignature(originalRequest.method(), originalRequest.url(), bodyMd5,
                        (body != null ? body.contentType() : null), timestamp)
        );
        requestBuilder.header("ML-Timestamp", String.valueOf(timestamp));

        Request paramsRequest = requestBuilder.build();
        return chain.proceed(paramsRequest);
    }
}

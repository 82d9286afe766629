/*
 * Gives the audio players one DataSource.Factory for files, assets and http(s) urls, built from a
 * context and an HTTP user agent. The overloads and the mask variant all end in the two-argument
 * method, which supplies a default agent when none is given.
 */
package io.moreless.tide2.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Data sources for the audio players: local files, assets and http(s) urls (the scene, story,
 * meditation and breath players wrap them in a cache or a media source factory).
 */
public final class MediaUtils {
    public static final MediaUtils INSTANCE = new MediaUtils();

    private MediaUtils() {
    }

    /**
     * A null user agent uses "<package name> (ExoPlayer)".
     */
    public static DataSource.Factory createCacheDataSource(Context context, String userAgent) {
        String agent = userAgent != null ? userAgent : Util.getUserAgent(context, context.getPackageName());
        // The agent is used for http(s) requests; local files and assets ignore it.
        return new DefaultDataSourceFactory(context, agent);
    }

    public static DataSource.Factory createCacheDataSource(Context context) {
        return createCacheDataSource(context, null);
    }

    /**
     * Bit 2 of mask leaves the user agent at its default.
     */
    public static DataSource.Factory createCacheDataSource$default(Context context, String userAgent, int mask, Object marker) {
        // The value 2 in mask marks userAgent as not given. Other bits leave the passed userAgent
        // in use.
        return createCacheDataSource(context, (mask & 2) != 0 ? null : userAgent);
    }
}

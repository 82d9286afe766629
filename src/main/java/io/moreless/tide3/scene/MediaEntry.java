/*
 * Pairs a media metadata builder with its media id; both are fixed at construction, and
 * getMetadata returns the same builder, so changes to it are shared.
 */
package io.moreless.tide3.scene;

import android.support.v4.media.MediaMetadataCompat;

public final class MediaEntry {
    private final MediaMetadataCompat.Builder metadata;
    private final String mediaId;

    public MediaEntry(MediaMetadataCompat.Builder metadata, String mediaId) {
        this.metadata = metadata;
        this.mediaId = mediaId;
    }

    public final MediaMetadataCompat.Builder getMetadata() {
        return this.metadata;
    }

    public final String getMediaId() {
        return this.mediaId;
    }
}

/*
 * Creates a progressive media source for a sound from the bundled asset at "/sounds/" plus the
 * sound's bundle name, using the caller's factory.
 */
package io.moreless.tide2.helper;

import io.moreless.tide2.download.UriUtils;
import io.moreless.tide2.model.Sound;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class SoundLoader {
    public static final MediaSource loadSound(Sound sound, ProgressiveMediaSource.Factory loader) {
        return loader.createMediaSource(UriUtils.assetUri("/sounds/" + sound.getBundle()));
    }
}

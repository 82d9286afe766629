/*
 * Applies compat audio attributes to a ringtone: the unwrapped framework attributes on Lollipop
 * and later, and only the legacy stream type before that.
 */
package io.moreless.tide2.util

import android.media.AudioAttributes
import android.media.Ringtone
import android.os.Build

import androidx.media.AudioAttributesCompat

fun Ringtone.applyAudioAttributes(compat: AudioAttributesCompat) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.audioAttributes = compat.unwrap() as AudioAttributes
    } else {
        this.streamType = compat.legacyStreamType
    }
}

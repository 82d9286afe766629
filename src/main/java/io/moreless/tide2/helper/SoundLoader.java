package io.moreless.tide2.helper;

import io.moreless.tide2.download.UriUtils;
import io.moreless.tide2.model.Sound;

import lll.l.I.I.llllII.llIIl;
import lll.l.I.I.llllII.lllII;

public final class SoundLoader {
    /**
     * Loads the sound from the asset path under /sounds/ named by the sound's bundle.
     */
    public static final llIIl loadSound(Sound sound, lllII.I loader) {
        return loader.I(UriUtils.assetUri("/sounds/" + sound.getBundle()));
    }
}

package ad.banner;

import io.moreless.tide2.content.Album;

/**
 * Two-argument function adapter passed to ValueEquality.objectsEqual for albums.
 */
final class MeditationComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final MeditationComparator INSTANCE = new MeditationComparator();

    public final boolean isSameMeditation(Album o, Album n) {
        return Album.AlbumDiffCallback.INSTANCE.areContentsTheSame(o, n);
    }

    @Override
    public Object invoke(Object var1, Object var2) {
        return this.isSameMeditation((Album) var1, (Album) var2);
    }

    MeditationComparator() {
        super(2);
    }
}

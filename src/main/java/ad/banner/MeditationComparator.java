package ad.banner;

import io.moreless.tide2.content.Album;

/**
 * Two-argument function adapter passed to ValueEquality.objectsEqual for albums.
 */
final class MeditationComparator extends lIlI.lllll.ll.llIl_2 implements lIlI.lllll.lI.llll_2 {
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

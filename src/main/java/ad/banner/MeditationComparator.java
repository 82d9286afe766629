/*
 * Adapts the album diff callback's content check into a two-argument Kotlin function, shared
 * through INSTANCE, so RecommendItem.equals can pass it to ValueEquality.objectsEqual when
 * comparing albums.
 */
package ad.banner;

import io.moreless.tide2.content.Album;

final class MeditationComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final MeditationComparator INSTANCE = new MeditationComparator();

    public final boolean isSameMeditation(Album first, Album second) {
        return Album.AlbumDiffCallback.INSTANCE.areContentsTheSame(first, second);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return this.isSameMeditation((Album) first, (Album) second);
    }

    MeditationComparator() {
        super(2);
    }
}

/*
 * Adapts the sleep story diff callback's content check into a two-argument Kotlin function, shared
 * through INSTANCE, which RecommendItem.equals uses to compare sleep stories.
 */
package ad.banner;

import io.moreless.tide2.content.SleepStoryAlbum;

final class SleepStoryComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SleepStoryComparator INSTANCE = new SleepStoryComparator();

    public final boolean isSameSleepStory(SleepStoryAlbum first, SleepStoryAlbum second) {
        return SleepStoryAlbum.DiffCallback.INSTANCE.areContentsTheSame(first, second);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return this.isSameSleepStory((SleepStoryAlbum) first, (SleepStoryAlbum) second);
    }

    SleepStoryComparator() {
        super(2);
    }
}

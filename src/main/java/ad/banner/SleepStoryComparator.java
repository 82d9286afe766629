package ad.banner;

import io.moreless.tide2.content.SleepStoryAlbum;

/**
 * Two-argument function adapter for sleep stories, used when RecommendItem compares them.
 */
final class SleepStoryComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SleepStoryComparator INSTANCE = new SleepStoryComparator();

    public final boolean isSameSleepStory(SleepStoryAlbum o, SleepStoryAlbum n) {
        return SleepStoryAlbum.DiffCallback.INSTANCE.areContentsTheSame(o, n);
    }

    @Override
    public Object invoke(Object var1, Object var2) {
        return this.isSameSleepStory((SleepStoryAlbum) var1, (SleepStoryAlbum) var2);
    }

    SleepStoryComparator() {
        super(2);
    }
}

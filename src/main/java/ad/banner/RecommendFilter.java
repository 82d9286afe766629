/*
 * Picks one recommendation from the cached report recommendations. loadRecommendations reads the
 * cached wrapper and keeps the beans that the optional filter accepts. It passes them, with the
 * last picked album id, to filterRecommendations and draws one at random from the weighted result.
 * It then stores that album id under the same key, so the next call steers away from it.
 * filterRecommendations returns a list in which some beans appear several times, which makes them
 * proportionally more likely to be drawn.
 */
package ad.banner;

import android.content.SharedPreferences;

import prefs.delegate.CacheStore;
import prefs.delegate.ObjectCacheKey;
import prefs.delegate.StringCacheKey;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class RecommendFilter {

    /**
     * The returned list may hold the same bean more than once, so it must not be read as a set of
     * distinct recommendations.
     */
    public static final List<ReportRecommendBean> filterRecommendations(List<ReportRecommendBean> list, String selectedId) {
        if (list.isEmpty()) {
            return list;
        }
        // Skip the album picked last time, unless that would leave no recommendation
        if (list.size() != 1) {
            List<ReportRecommendBean> filtered = new ArrayList<>();
            for (ReportRecommendBean bean : list) {
                if (!Intrinsics.areEqual(bean.getMeditationAlbum().getId(), selectedId)) {
                    filtered.add(bean);
                }
            }
            if (!filtered.isEmpty()) {
                list = filtered;
            }
        }

        // A mutable copy seeded with one entry per candidate, so every candidate keeps at least
        // weight 1.
        List<ReportRecommendBean> weighted = kotlin.collections.CollectionsKt.toMutableList(list);

        User user = TideUserManager.Companion.getInstance().getUser();
        List<String> favoriteMeditations;
        // With no logged-in user or no favourites list, no favourite bonus applies.
        if (user == null || (favoriteMeditations = user.getFavoriteMeditations()) == null) {
            favoriteMeditations = kotlin.collections.CollectionsKt.emptyList();
        }

        boolean memberAvailable = User.Companion.getMemberAvailable();

        // Favourites and, for non-members, trial or paid albums are added again to raise their weight
        for (ReportRecommendBean bean : list) {
            Album album = bean.getMeditationAlbum();
            if (favoriteMeditations.contains(album.getId())) {
                weighted.add(bean);
                weighted.add(bean);
            }

            if (!memberAvailable) {
                // Trial takes precedence: a trial album that is also paid gets two extra copies,
                // not three.
                if (album.isTrialActive()) {
                    weighted.add(bean);
                    weighted.add(bean);
                } else if (album.isPaid()) {
                    weighted.add(bean);
                }
            }
        }

        return weighted;
    }

    /**
     * @param key           推荐列表缓存的 Key
     * @param selectedIdKey 上次选中专辑 ID 的 Key
     * @param filter        过滤规则，为 null 时不过滤
     */
    public static final ReportRecommendBean loadRecommendations(ObjectCacheKey<ReportRecommendWrapper> key, StringCacheKey selectedIdKey,
                                                                kotlin.jvm.functions.Function1<? super ReportRecommendBean, Boolean> filter) {
        SharedPreferences preferences = SharedPreferencesHolder.INSTANCE.getInstance();
        ReportRecommendWrapper wrapper = CacheStore.get(preferences, key);
        ReportRecommendBean picked;
        if (wrapper != null) {
            List<ReportRecommendBean> recommendations = wrapper.getRecommendations();
            if (recommendations != null) {
                List<ReportRecommendBean> matched = new ArrayList<>();

                for (ReportRecommendBean bean : recommendations) {
                    Boolean bool;
                    boolean accepted;
                    // A null filter, or a null answer from it, accepts the bean.
                    if (filter != null && (bool = filter.invoke(bean)) != null) {
                        accepted = bool;
                    } else {
                        accepted = true;
                    }
                    if (accepted) {
                        matched.add(bean);
                    }
                }

                String selectedId = CacheStore.get(preferences, selectedIdKey);
                List<ReportRecommendBean> weighted = filterRecommendations(matched, selectedId);
                // When there is nothing to pick, the stored selected id is left unchanged.
                if (weighted != null && !weighted.isEmpty()) {
                    picked = kotlin.collections.CollectionsKt.random(weighted, kotlin.random.Random.Default);
                } else {
                    picked = null;
                }
            } else {
                picked = null;
            }
        } else {
            picked = null;
        }

        if (picked != null) {
            CacheStore.put(preferences, selectedIdKey, picked.getMeditationAlbum().getId());
        }

        return picked;
    }

    public static ReportRecommendBean loadRecommendations$default(ObjectCacheKey key, StringCacheKey selectedIdKey,
                                                                  kotlin.jvm.functions.Function1 filter, int mask, Object unused) {
        // Bit 4 of the mask marks the third argument as omitted, which means no filtering.
        if ((mask & 4) != 0) {
            filter = null;
        }
        return loadRecommendations(key, selectedIdKey, filter);
    }
}

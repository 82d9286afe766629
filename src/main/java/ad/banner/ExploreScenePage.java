/*
 * Holds one page of explore-screen data parsed by Moshi. Ad banners, scenes and tag groups come
 * from the JSON keys named in the annotations, while a caller fills in the my-mix scene list
 * afterwards. Equality, hashing and the text form cover all four lists, and any of them may be
 * null.
 */
package ad.banner;

import io.moreless.tide2.model.Scene;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ExploreScenePage {

    @Json(name = "ad_banners")
    private List<ADBanner> adBanners;

    @Json(name = "scenes")
    private List<Scene> scenes;

    // Not read from JSON; set through setMyMixScenes.
    private List<Scene> myMixScenes;

    @Json(name = "all_tags")
    private List<Scene.TagsV2> tags;

    public final List<ADBanner> getAdBanners() {
        return adBanners;
    }

    public final List<Scene> getMyMixScenes() {
        return myMixScenes;
    }

    public final List<Scene> getScenes() {
        return scenes;
    }

    public final void setMyMixScenes(List<Scene> list) {
        myMixScenes = list;
    }

    public final void setScenes(List<Scene> list) {
        scenes = list;
    }

    public final List<Scene.TagsV2> getTags() {
        return tags;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ExploreScenePage) {
            ExploreScenePage other = (ExploreScenePage) object;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so pages
            // with the same lists compare equal, including pages where the same lists are missing.
            if (Intrinsics.areEqual(adBanners, other.adBanners) && Intrinsics.areEqual(this.scenes, other.scenes) && Intrinsics.areEqual(this.tags, other.tags) && Intrinsics.areEqual(this.myMixScenes, other.myMixScenes)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        List<?> list = this.adBanners;
        // Folds the four list hashes with factor 31, and a null list counts as 0; if only
        // adBanners is set and it hashes to 1, the result is 1*31*31*31 = 29791.
        int result = (list != null ? list.hashCode() : 0) * 31;
        list = this.scenes;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.tags;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.myMixScenes;
        return result + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExploreScenePage(adBanners=" + this.adBanners + ", scenes=" + this.scenes + ", tags=" + this.tags + ", myMixScene=" + this.myMixScenes + ")";
    }
}

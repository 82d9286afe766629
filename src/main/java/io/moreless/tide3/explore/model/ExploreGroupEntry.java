/*
 * Models one explore group decoded from JSON. It holds localized title texts, a type string,
 * several optional content lists, a style, a mini-meditation flag and ad banners. After decoding,
 * only the name and type can change; GroupFetchTask uses these setters to label article groups.
 * equals and hashCode cover all thirteen fields, so two entries match only when every field and
 * list matches.
 */
package io.moreless.tide3.explore.model;

import ad.banner.ADBanner;

import com.squareup.moshi.Json;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Article;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExploreGroupEntry {
    /**
     * No getter exposes the id; in this class it is read only by equals, hashCode and toString.
     */
    @Json(name = "id")
    private String id;
    @Json(name = "name")
    private LocalizedString name;
    @Json(name = "sub_title")
    private LocalizedString subTitle;
    @Json(name = "description")
    private LocalizedString description;
    /**
     * GroupFetchTask sets this to "article" for article groups; other groups keep the value from
     * the response.
     */
    @Json(name = "type")
    private String type;
    @Json(name = "articles")
    private List<Article> articles;
    @Json(name = "sleep_stories")
    private List<SleepStoryAlbum> sleepStories;
    @Json(name = "meditations")
    private List<Album> meditations;
    @Json(name = "scenes")
    private List<Scene> scenes;
    @Json(name = "mixed_scenes")
    private List<Scene> mixedScenes;
    @Json(name = "style")
    private ExploreGroupStyle style;
    @Json(name = "is_mini_meditation")
    private boolean isMiniMeditation;
    @Json(name = "ad_banners")
    private List<ADBanner> adBanners;

    public final List<SleepStoryAlbum> getSleepStories() {
        return sleepStories;
    }

    public final List<ADBanner> getAdBanners() {
        return adBanners;
    }

    public final List<Album> getMeditations() {
        return meditations;
    }

    public final LocalizedString getName() {
        return name;
    }

    /**
     * Replaces the decoded name, for example with a string-resource label.
     */
    public final void setName(LocalizedString name) {
        this.name = name;
    }

    public final List<Scene> getScenes() {
        return scenes;
    }

    public final List<Scene> getMixedScenes() {
        return mixedScenes;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final LocalizedString getSubTitle() {
        return subTitle;
    }

    public final LocalizedString getDescription() {
        return description;
    }

    public final List<Article> getArticles() {
        return articles;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExploreGroupEntry)) {
            return false;
        }
        ExploreGroupEntry that = (ExploreGroupEntry) obj;
        // Each reference field is compared null-safely, and each list is compared element by
        // element through List.equals. The element types' own equals therefore decide whether two
        // entries match.
        return Intrinsics.areEqual(this.id, that.id)
                && Intrinsics.areEqual(this.name, that.name)
                && Intrinsics.areEqual(this.subTitle, that.subTitle)
                && Intrinsics.areEqual(this.description, that.description)
                && Intrinsics.areEqual(this.type, that.type)
                && Intrinsics.areEqual(this.articles, that.articles)
                && Intrinsics.areEqual(this.sleepStories, that.sleepStories)
                && Intrinsics.areEqual(this.meditations, that.meditations)
                && Intrinsics.areEqual(this.scenes, that.scenes)
                && Intrinsics.areEqual(this.mixedScenes, that.mixedScenes)
                && Intrinsics.areEqual(this.style, that.style)
                && this.isMiniMeditation == that.isMiniMeditation &&
                Intrinsics.areEqual(this.adBanners, that.adBanners);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain, in the same field order as equals. Each null field
        // adds 0, so an entry with every field null and the flag false hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (articles != null ? articles.hashCode() : 0);
        result = 31 * result + (sleepStories != null ? sleepStories.hashCode() : 0);
        result = 31 * result + (meditations != null ? meditations.hashCode() : 0);
        result = 31 * result + (scenes != null ? scenes.hashCode() : 0);
        result = 31 * result + (mixedScenes != null ? mixedScenes.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        // The boolean adds 1 when set and 0 when not.
        result = 31 * result + (isMiniMeditation ? 1 : 0);
        result = 31 * result + (adBanners != null ? adBanners.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ExploreGroupEntry(id=" + id + ", name=" + name + ", subTitle=" + subTitle + ", description=" + description + ", type=" + type + ", articles=" + articles + ", sleepStories=" + sleepStories + ", meditations=" + meditations + ", scenes=" + scenes + ", mixScenes=" + mixedScenes + ", style=" + style + ", isMiniMeditation=" + isMiniMeditation + ", adBanners=" + adBanners + ")";
    }
}

/*
 * Moshi-mapped response body that ExploreApi returns for its meditation, sleep-story and
 * sleep-meditation page calls: banners, albums, sleep stories, mini meditations, one album of the
 * day and tag groups, read from snake_case JSON keys. The two favorites lists carry no @Json name
 * and are changed through setters, so the object stays mutable after parsing. equals, hashCode and
 * toString all cover the same eight fields in one order, and every field may be null.
 */
package ad.banner;

import com.squareup.moshi.Json;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.model.Scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExploreMeditationPage {
    @Json(name = "ad_banners")
    private List<ADBanner> adBanners;
    @Json(name = "albums")
    private List<Album> albums;
    @Json(name = "sleep_stories")
    private List<SleepStoryAlbum> sleepStories;
    @Json(name = "mini_meditations")
    private  List<Album> miniMeditations;
    @Json(name = "today_meditation")
    private Album todayMeditation;
    @Json(name = "all_tags")
    private List<Scene.TagsV2> tags;
    private List<Album> favoriteAlbums;
    private List<SleepStoryAlbum> favoriteSleepStories;


    public final List<ADBanner> getAdBanners() {
        return this.adBanners;
    }
    public final List<Album> getAlbums() {
        return this.albums;
    }

    public final List<Album> getFavoriteAlbums() {
        return this.favoriteAlbums;
    }

    public final List<Album> getMiniMeditations() {
        return this.miniMeditations;
    }

    /**
     * Setting either favorites list changes hashCode, so do it before the page is used as a key in
     * a hash-based collection.
     */
    public final void setFavoriteAlbums(List<Album> list) {
        this.favoriteAlbums = list;
    }

    public final void setFavoriteSleepStories(List<SleepStoryAlbum> list) {
        this.favoriteSleepStories = list;
    }

    public final List<SleepStoryAlbum> getSleepStories() {
        return this.sleepStories;
    }

    public final List<SleepStoryAlbum> getFavoriteSleepStories() {
        return this.favoriteSleepStories;
    }

    public final List<Scene.TagsV2> getTags() {
        return this.tags;
    }
    public final Album getTodayMeditation() {
        return this.todayMeditation;
    }
    /**
     * Checks identity first, then applies null-safe Intrinsics.areEqual to all eight fields in
     * declaration order and stops at the first mismatch. List fields compare by their own equals.
     */
    public boolean equals(Object other){
        if(this==other)return true;
        if(!(other instanceof ExploreMeditationPage))return false;

        ExploreMeditationPage page = (ExploreMeditationPage) other;

        return Intrinsics.areEqual(this.adBanners, page.adBanners)
                && Intrinsics.areEqual(this.albums,page.albums)
                && Intrinsics.areEqual(this.sleepStories, page.sleepStories)
                && Intrinsics.areEqual(this.miniMeditations, page.miniMeditations)
                && Intrinsics.areEqual(this.todayMeditation, page.todayMeditation)
                && Intrinsics.areEqual(this.tags, page.tags)
                && Intrinsics.areEqual(this.favoriteAlbums, page.favoriteAlbums)
                && Intrinsics.areEqual(this.favoriteSleepStories, page.favoriteSleepStories);
    }
    /**
     * Each field's hash, or 0 when the field is null, is folded as h = h * 31 + next in the same
     * field order as equals, with int overflow wrapping. Example: if only favoriteSleepStories is
     * set and its hash is 5, every multiplication works on 0 and the result is 5.
     */
    public int hashCode(){
        int adBannerHash = 0;
        List<ADBanner> aDBanner = this.adBanners;
        if(aDBanner!=null){
            adBannerHash = aDBanner.hashCode();
        }
        int albumsHash = 0;
        List<Album> albums = this.albums;
        if(albums!=null){
            albumsHash = albums.hashCode();
        }
        int sleepHash=0;
        List<SleepStoryAlbum> sleepStoryAlbums = this.sleepStories;
        if(sleepStoryAlbums!=null){
            sleepHash=sleepStoryAlbums.hashCode();

        }
        int miniHash=0;
        List<Album> miniMeditations = this.miniMeditations;
        if(miniMeditations!=null){
            miniHash=miniMeditations.hashCode();
        }
        Album album = this.todayMeditation;
        int todayHash = album==null?0: album.hashCode();
        int tagHash=0;
        List<Scene.TagsV2> tags = this.tags;
        if(tags!=null){
            tagHash=tags.hashCode();
        }
        int favoriteHash=0;
        List<Album> albumList = this.favoriteAlbums;
        if(albumList!=null){
            favoriteHash=albumList.hashCode();
        }
        int favoriteSleepHash=0;
        List<SleepStoryAlbum> sleepStoryAlbums1 = this.favoriteSleepStories;
        if(sleepStoryAlbums1!=null){
            favoriteSleepHash=sleepStoryAlbums1.hashCode();
        }

        // Fold order matters, because swapping two steps gives different hashes for the same data.
        // Equal pages still hash alike as long as equals and hashCode use the same fields.
        int hashCount = adBannerHash * 31;
        hashCount = (albumsHash + hashCount) * 31;
        hashCount = (sleepHash + hashCount) * 31;
        hashCount = (miniHash + hashCount) * 31;
        hashCount = (todayHash + hashCount) * 31;
        hashCount = (tagHash + hashCount) * 31;
        hashCount = (favoriteHash + hashCount) * 31;
        hashCount = favoriteSleepHash + hashCount;
        return hashCount;
    }
    /**
     * Labels the favorites as favoriteAlbum and favoriteSleepStory in the text.
     */
    public String toString(){
       return "ExploreMeditationPage(adBanners=" +
                this.adBanners +
                ", albums=" +
                this.albums +
                ", sleepStories=" +
                this.sleepStories +
                ", miniMeditations=" +
                this.miniMeditations +
                ", todayMeditation=" +
                this.todayMeditation +
                ", tags=" +
                this.tags +
                ", favoriteAlbum=" +
                this.favoriteAlbums +
                ", favoriteSleepStory=" +
                this.favoriteSleepStories +
                ")";
    }
}

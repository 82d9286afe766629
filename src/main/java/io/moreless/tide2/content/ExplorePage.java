/*
 * Holds one explore page as parsed from JSON by Moshi: groups, banners, ad banners, a daily
 * picture, a recommendation list and page metadata such as id, regions, status and two integer
 * timestamps. Callers read the lists through getters and may replace the daily picture and the
 * recommendation list after parsing. equals and hashCode cover the ad banners, banners, groups and
 * metadata but not daily or recommendList, so swapping those two through the setters leaves
 * equality and hash unchanged.
 */
package io.moreless.tide2.content;

import com.squareup.moshi.Json;

import io.moreless.tide2.model.DailyPic;
import ad.banner.ADBanner;
import ad.banner.RecommendItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExplorePage {
    @Json(name = "groups")
    private List<Group2> groups;
    @Json(name = "banners")
    private List<Banner> banners;

    @Json(name = "ad_banners")
    private List<ADBanner> adBanners;

    @Json(name = "daily")
    private DailyPic daily;

    /**
     * Bound to the camel-case key recommendList exactly as written, unlike the snake_case keys
     * around it; a feed without that key leaves the field null.
     */
    @Json(name="recommendList")
    private List<RecommendItem> recommendList;

    @Json(name = "id")
    private String pageId;
    @Json(name = "regions")
    private List<String> regions;
    @Json(name = "status")
    private String status;
    /**
     * Plain ints, so a missing created_at or updated_at key leaves 0 rather than null.
     */
    @Json(name = "created_at")
    private int createdAt;
    @Json(name = "updated_at")
    private int updatedAt;

    public final List<ADBanner> getAdBanners() {
        return this.adBanners;
    }

    public final List<Banner> getBanners() {
        return this.banners;
    }

    public final DailyPic getDaily() {return this.daily; }

    public final List<RecommendItem> getRecommendList() { return this.recommendList; }

    public final void setDaily(DailyPic pic) { this.daily=pic; }

    public final List<Group2> getGroups() {
        return this.groups;
    }

    public final void setRecommendList(List<RecommendItem> list) { this.recommendList=list; }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; otherwise every compared field must match, using
        // null-aware areEqual for references and == for the two int timestamps.
        if (this == other) {
            return true;
        } else {
            if (other instanceof ExplorePage) {
                ExplorePage that = (ExplorePage) other;
                if (Intrinsics.areEqual(this.adBanners, that.adBanners) && Intrinsics.areEqual(this.banners, that.banners) && Intrinsics.areEqual(this.groups, that.groups) && Intrinsics.areEqual(this.pageId, that.pageId) && Intrinsics.areEqual(this.regions, that.regions) && Intrinsics.areEqual(this.status, that.status) && this.createdAt == that.createdAt && this.updatedAt == that.updatedAt) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        List<ADBanner>  adBanners = this.adBanners;

        // Uses the same fields as equals in the same order, so equal pages give equal hashes; null
        // references add 0 and the timestamps are added as raw ints.
        int result =  (adBanners != null ? adBanners.hashCode() : 0) * 31;
        List<Banner> banners = this.banners;

        result = (result + (banners != null ? banners.hashCode() : 0)) * 31;
        List<Group2> groups = this.groups;

        result = (result + (groups != null ? groups.hashCode() : 0)) * 31;
        String pageId = this.pageId;

        result = (result + (pageId != null ? pageId.hashCode() : 0)) * 31;
        List<String> regions = this.regions;

        result = (result + (regions != null ? regions.hashCode() : 0)) * 31;
        String status = this.status;

        result = (result + (status != null ? status.hashCode() : 0)) * 31;
        result = (result + this.createdAt) * 31;
        result = result + this.updatedAt;

        return result;
    }

    @Override
    public String toString() {
        // Prints pageId under the label id and leaves out daily and recommendList, matching the
        // fields equals compares.
        return "ExplorePage(adBanners=" + this.adBanners + ", banners=" + this.banners + ", groups=" + this.groups + ", id=" + this.pageId + ", regions=" + this.regions + ", status=" + this.status + ", createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + ")";
    }
}

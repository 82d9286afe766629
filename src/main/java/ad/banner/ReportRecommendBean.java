/*
 * Maps one JSON report recommendation: an id, a localized reason, the meditation album it points
 * to and a condition with its thresholds. RecommendFilter uses the album's id to skip the last
 * pick and to weight favourite, trial and paid albums. equals and hashCode cover the same four
 * fields and handle nulls, so equal beans hash alike.
 */
package ad.banner;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.model.LocalizedString;
import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

public final class ReportRecommendBean {

    /**
     * ID
     */
    @Json(name = "id")
    private String id;

    /**
     * 推荐理由
     */
    @Json(name = "description")
    private LocalizedString description;

    /**
     * 冥想专辑
     */
    @Json(name = "meditation_album")
    private Album meditationAlbum;

    /**
     * 条件
     */
    @Json(name = "condition")
    private ReportRecommendCondition condition;

    public final ReportRecommendCondition getCondition() {
        return condition;
    }

    public final LocalizedString getDescription() {
        return description;
    }

    public final Album getMeditationAlbum() {
        return meditationAlbum;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ReportRecommendBean)) {
            return false;
        } else {
            ReportRecommendBean that = (ReportRecommendBean) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, that.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.meditationAlbum, that.meditationAlbum)) {
                return false;
            } else {
                // Two beans that differ only in their condition are not equal.
                return Intrinsics.areEqual(this.condition, that.condition);
            }
        }
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0; the fields are folded in declaration order, and each step
        // multiplies the running result by 31.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (meditationAlbum != null ? meditationAlbum.hashCode() : 0);
        return 31 * result + (condition != null ? condition.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ReportRecommendBean(id=" + this.id + ", description=" + this.description + ", meditation=" + this.meditationAlbum + ", condition=" + this.condition + ")";
    }
}

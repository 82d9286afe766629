/*
 * Holds a recommended album entry with a display name, a validity window and a list of region
 * codes, all filled from JSON by Moshi through the @Json keys. isAvailable combines the window
 * with the current region from CommonUtils.getRegion to decide whether the entry applies right
 * now. equals and hashCode cover all eight fields. Unlike its sibling models, this class is not
 * Parcelable.
 */
package io.moreless.tide2.content;

import android.content.Context;

import com.squareup.moshi.Json;

import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.LocalizedString;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

public final class Recommendation {
    @Json(name = "id")
    private String id;

    @Json(name = "name")
    private LocalizedString name;

    @Json(name = "album_info")
    private Album albumInfo;

    @IntSecTimestamp
    @Json(name = "valid_from")
    private Date validFrom;

    @IntSecTimestamp
    @Json(name = "valid_to")
    private Date validTo;

    /**
     * Region codes the entry applies to; an "ALL" entry matches any region.
     */
    @Json(name = "regions")
    private List<String> regions;

    @IntSecTimestamp
    @Json(name = "created_at")
    private Date createdAt;

    @IntSecTimestamp
    @Json(name = "updated_at")
    private Date updatedAt;

    public final Album getAlbumInfo() {
        return albumInfo;
    }

    public final LocalizedString getName() {
        return name;
    }

    /**
     * True when now lies within [validFrom]..[validTo] and [regions] hold "ALL" or the current region.
     */
    public final boolean isAvailable(Context context) {
        // validFrom, validTo and regions must be non-null here, since each one is dereferenced
        // without a check.
        long validFromTime = validFrom.getTime();
        long validToTime = validTo.getTime();
        long now = System.currentTimeMillis();

        // Both bounds are inclusive. With validFrom at 1000 ms and validTo at 5000 ms, now = 5000
        // still counts as available but 5001 does not. The "ALL" check runs first, so getRegion is
        // only called when no wildcard entry is present.
        return validFromTime <= now && validToTime >= now && (regions.contains("ALL") || regions.contains(CommonUtils.getRegion(context)));
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Recommendation) {
                Recommendation other = (Recommendation) o;
                // The same instance short-circuits to true. Otherwise all eight fields must match,
                // with null matching null and the dates and list compared through their own
                // equals.
                if (Intrinsics.areEqual(this.id, other.id)
                        && Intrinsics.areEqual(this.name, other.name)
                        && Intrinsics.areEqual(this.albumInfo, other.albumInfo)
                        && Intrinsics.areEqual(this.validFrom, other.validFrom)
                        && Intrinsics.areEqual(this.validTo, other.validTo)
                        && Intrinsics.areEqual(this.regions, other.regions)
                        && Intrinsics.areEqual(this.createdAt, other.createdAt)
                        && Intrinsics.areEqual(this.updatedAt, other.updatedAt)
                ) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.id;
        // Runs a multiply-by-31 chain in field order, with null fields adding 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        LocalizedString localized = this.name;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        Album album = this.albumInfo;
        result = (result + (album != null ? album.hashCode() : 0)) * 31;
        Date date = this.validFrom;
        result = (result + (date != null ? date.hashCode() : 0)) * 31;
        date = this.validTo;
        result = (result + (date != null ? date.hashCode() : 0)) * 31;
        List list = this.regions;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        date = this.createdAt;
        result = (result + (date != null ? date.hashCode() : 0)) * 31;
        date = this.updatedAt;
        return result + (date != null ? date.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Recommendation(id=" + this.id + ", name=" + this.name + ", albumInfo=" + this.albumInfo + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ", regions=" + this.regions + ", createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + ")";
    }
}

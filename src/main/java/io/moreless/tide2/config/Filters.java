/*
 * Holds five optional filter values: an Activity2, lists of regions and versions, a VIP status and
 * a channel. The values are bound from JSON by Moshi and carried between components as a
 * Parcelable. writeToParcel and FiltersCreator must agree on field order and on the presence flags
 * for the nullable non-list fields. equals, hashCode and toString cover all five values.
 */
package io.moreless.tide2.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Filters implements Parcelable {
    public static final class FiltersCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: a flag then the Activity2, regions, a flag
            // then the VIP status, versions, and channel. A flag of 0 means null, so the ints 1
            // and 3 give a VIP status of 3. Null lists need no flag, because writeStringList
            // records null itself.
            return new Filters(parcel.readInt() == 0 ? null : ((Activity2) Activity2.CREATOR.createFromParcel(parcel)), parcel.createStringArrayList(), parcel.readInt() == 0 ? null : parcel.readInt(), parcel.createStringArrayList(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new Filters[size];
        }
    }

    @Json(name = "activity")
    private final Activity2 activity;
    @Json(name = "channel")
    private final String channel;
    @Json(name = "regions")
    private final List<String> regions;
    /**
     * Boxed so it can be null; writeToParcel encodes that case with a 0 flag.
     */
    @Json(name = "vip_status")
    private final Integer vipStatus;
    @Json(name = "versions")
    private final List<String> versions;
    public static final Creator CREATOR = new FiltersCreator();

    /**
     * The argument order differs from the field declaration order: channel comes last.
     */
    public Filters(Activity2 activity, List<String> regions, Integer vipStatus, List<String> versions, String channel) {
        super();
        this.activity = activity;
        this.regions = regions;
        this.vipStatus = vipStatus;
        this.versions = versions;
        this.channel = channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Filters) {
                Filters other = (Filters) o;
                // All five values must match, and two nulls count as equal.
                return Intrinsics.areEqual(this.activity, other.activity) && Intrinsics.areEqual(this.regions, other.regions) && Intrinsics.areEqual(this.vipStatus, other.vipStatus) && Intrinsics.areEqual(this.versions, other.versions) && Intrinsics.areEqual(this.channel, other.channel) ? true : false;
            }
            return false;
        }
        return true;
    }

    public final Activity2 getActivity() {
        return this.activity;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final List<String> getRegions() {
        return this.regions;
    }

    public final Integer getVipStatus() {
        return this.vipStatus;
    }

    public final List<String> getVersions() {
        return this.versions;
    }

    @Override
    public int hashCode() {
        Activity2 activity = this.activity;
        int channelHash = 0;
        // Folded in constructor order, multiplying by 31 between values, with nulls as 0 and
        // overflow wrapping. For null activity, regions hash 1, VIP hash 2 and the rest null: 31,
        // then (31+2)*31 = 1023, then 1023*31 = 31713.
        int h1 = (activity == null ? 0 : activity.hashCode()) * 0x1F;
        List<String> regions = this.regions;
        int h2 = (h1 + (regions == null ? 0 : regions.hashCode())) * 0x1F;
        Integer vipStatus = this.vipStatus;
        int h3 = (h2 + (vipStatus == null ? 0 : vipStatus.hashCode())) * 0x1F;
        List<String> versions = this.versions;
        int h4 = (h3 + (versions == null ? 0 : versions.hashCode())) * 0x1F;
        String channel = this.channel;
        if(channel != null) {
            channelHash = channel.hashCode();
        }
        return h4 + channelHash;
    }

    @Override
    public String toString() {
        return "Filters(activity=" + this.activity + ", regions=" + this.regions + ", vipStatus=" + this.vipStatus + ", versions=" + this.versions + ", channel=" + this.channel + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Activity2 activity = this.activity;
        // The presence flag lets FiltersCreator tell a null activity apart from Activity2 data.
        if(activity == null) {
            parcel.writeInt(0);
        }
        else {
            parcel.writeInt(1);
            activity.writeToParcel(parcel, 0);
        }
        parcel.writeStringList(this.regions);
        Integer vipStatus = this.vipStatus;
        if(vipStatus == null) {
            parcel.writeInt(0);
        }
        else {
            // A status of 0 still gets flag 1, so it never reads back as null.
            parcel.writeInt(1);
            parcel.writeInt(vipStatus.intValue());
        }
        parcel.writeStringList(this.versions);
        // Written last because createFromParcel reads the channel after versions.
        parcel.writeString(this.channel);
    }
}

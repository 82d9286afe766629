/*
 * Describes one selectable voice: an id, a display name and two avatar images, the plain one and
 * the one for the unselected state. It is read from JSON through the @Json keys. It is parcelled
 * as four strings in a fixed order that SpeakerCreator reads back. Value equality covers all four
 * fields.
 */
package io.moreless.tide2.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class Speaker implements Parcelable {

    /**
     * Android looks up this static field by name when it rebuilds a Speaker from a Parcel.
     */
    public static final Creator CREATOR = new SpeakerCreator();

    @Json(name = "id")
    private final String id;

    @Json(name = "name")
    private final String name;

    @Json(name = "avatar")
    private final String avatar;

    @Json(name = "avatar_unselected")
    private final String avatarUnselected;

    public Speaker(String id, String name, String avatar, String avatarUnselected) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.avatarUnselected = avatarUnselected;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getAvatarUnselected() {
        return avatarUnselected;
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true. Otherwise all four strings must match, with
        // null matching null.
        if (this != o) {
            if (o instanceof Speaker) {
                Speaker other = (Speaker) o;
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.avatar, other.avatar) && Intrinsics.areEqual(this.avatarUnselected, other.avatarUnselected)) {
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
        // Runs a multiply-by-31 chain over id, name, avatar and avatarUnselected, with null fields
        // adding 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.name;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.avatar;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.avatarUnselected;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Speaker(id=" + this.id + ", name=" + this.name + ", avatar=" + this.avatar + ", avatar_unselected=" + this.avatarUnselected + ")";
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // This write order is the wire format. Changing it without also changing SpeakerCreator
        // breaks decoding, and SpeakerGroup embeds these same four strings inline in its own
        // parcel.
        in.writeString(id);
        in.writeString(name);
        in.writeString(avatar);
        in.writeString(avatarUnselected);
    }

    public static final class SpeakerCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads follow the write order:
            // id, name, avatar, avatarUnselected.
            return new Speaker(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public final Object[] newArray(int len) {
            return new Speaker[len];
        }
    }
}

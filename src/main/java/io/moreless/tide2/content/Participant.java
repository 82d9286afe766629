/*
 * Describes a person credited on content, read from JSON through the @Json keys and passed between
 * Android components as a Parcelable. getLocalizedRole maps the raw role strings "author" and
 * "speaker" to string resources and returns any other role unchanged. writeToParcel and
 * ParticipantCreator share one field order, and equals and hashCode use all five fields.
 */
package io.moreless.tide2.content;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import com.squareup.moshi.Json;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.model.LocalizedString;

import kotlin.jvm.internal.Intrinsics;

public final class Participant implements Parcelable {

    /**
     * Android finds this static field by name to rebuild Participant objects from a Parcel.
     */
    public static final Creator CREATOR = new ParticipantCreator();

    /**
     * ID of participant
     */
    @Json(name = "id")
    private final String id;

    /**
     * Avatar of participant
     */
    @Json(name = "avatar")
    private final String avatar;

    /**
     * Name of the participant, may be an author/narrator name.
     */
    @Json(name = "name")
    private final LocalizedString name;

    /**
     * Role of the participant, "author" / "speaker"
     */
    @Json(name = "role")
    private final String role;

    @Json(name = "special")
    private final boolean special;

    /**
     * @param id      ID of participant.
     * @param avatar  Avatar of participant.
     * @param name    Name of the participant, may be an author/narrator name.
     * @param role    Role of the participant, "author" / "speaker".
     * @param special Special flag of the participant.
     */
    public Participant(String id, String avatar, LocalizedString name, String role, boolean special) {
        this.id = id;
        this.avatar = avatar;
        this.name = name;
        this.role = role;
        this.special = special;
    }

    public final String getAvatar() {
        return avatar;
    }

    /**
     * Get name of the participant
     */
    public final LocalizedString getName() {
        return name;
    }

    /**
     * Get internal role of the participant
     */
    public final String getRole() {
        return role;
    }

    public final boolean isSpecial() {
        return special;
    }

    /**
     * Get localized role label.
     */
    public final String getLocalizedRole() {
        // Labels are looked up through the application context that TideApplication returns, not
        // through a context the caller supplies.
        Application context = TideApplication.Companion.getAppContext();
        // Switching on a String needs a non-null role, because a null role throws
        // NullPointerException before any case is checked. For example, role "speaker" returns the
        // narrator label, while "editor" returns "editor" itself.
        switch (role) {
            case "author":
                return context.getString(R.string.sleepstory_author_label);
            case "speaker":
                return context.getString(R.string.sleepstory_narrator_label);
            default:
                return role;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true. Otherwise every field must match, with null
        // matching null and the boolean compared directly.
        if (this != o) {
            if (o instanceof Participant) {
                Participant other = (Participant) o;
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.avatar, other.avatar) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.role, other.role) && this.special == other.special) {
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
        // Runs a multiply-by-31 chain over the fields in declaration order, with null fields
        // adding 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.avatar;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        LocalizedString localized = this.name;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        value = this.role;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        // The flag adds 1 when true and 0 when false, after the final multiply.
        int special = this.special ? 1 : 0;
        if (special != 0) {
            special = 1;
        }
        return result + special;
    }

    @Override
    public String toString() {
        return "Participant(id=" + this.id + ", avatar=" + this.avatar + ", name=" + this.name + ", role=" + this.role + ", special=" + this.special + ")";
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // This order is the wire format that ParticipantCreator reads back. The boolean travels as
        // an int, 1 for true and 0 for false.
        in.writeString(this.id);
        in.writeString(this.avatar);
        in.writeParcelable(this.name, flags);
        in.writeString(this.role);
        in.writeInt(this.special ? 1 : 0);
    }

    public static final class ParticipantCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order
            // writeToParcel wrote them. Any nonzero int decodes as special.
            return new Participant(in.readString(), in.readString(), (LocalizedString) in.readParcelable(Participant.class.getClassLoader()), in.readString(), in.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int len) {
            return new Participant[len];
        }
    }
}

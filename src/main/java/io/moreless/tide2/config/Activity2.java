/*
 * Holds an activity filter mapped from JSON by Moshi: a nullable list of action names and an
 * optional day count. It implements Parcelable so it can travel inside a Parcel next to the object
 * that owns it. ActivityCreator rebuilds it by reading in the same order that writeToParcel
 * writes. Equality and hashing cover both fields, and two nulls count as equal.
 */
package io.moreless.tide2.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Activity2 implements Parcelable {
    /**
     * The Parcelable contract requires this public static CREATOR; the framework uses it to
     * rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new ActivityCreator();
    @Json(
            name = "actions"
    )
    private final List<String> actions;
    @Json(
            name = "days"
    )
    private final Integer days;

    public Activity2(List<String> actions, Integer days) {
        this.actions = actions;
        this.days = days;
    }

    public final List<String> getActions() {
        return this.actions;
    }

    public final Integer getDays() {
        return this.days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Activity2) {
                Activity2 activity = (Activity2) other;
                if (Intrinsics.areEqual(this.actions, activity.actions) && Intrinsics.areEqual(this.days, activity.days)) {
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
        // Combines the two hashes as 31 * h(actions) + h(days), with null counting as 0; for null
        // actions and days 5 the result is 5.
        int result = (this.actions != null ? this.actions.hashCode() : 0) * 31;
        return result + (this.days != null ? this.days.hashCode() : 0);
    }


    @Override
    public String toString() {
        return "Activity(actions=" + this.actions + ", days=" + this.days + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.actions);
        // days is written as a presence flag followed by a value. Null writes only a single 0,
        // which the reader takes as absent. A value of 7 writes 1 and then 7, which
        // createFromParcel reads back as 7.
        int daysValue = 0;
        if (this.days != null) {
            dest.writeInt(1);
            daysValue = this.days;
        }

        dest.writeInt(daysValue);

    }

    public static final class ActivityCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new Activity2(source.createStringArrayList(), source.readInt() != 0 ? Integer.valueOf(source.readInt()) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Activity2[size];
        }
    }
}

/*
 * Describes one resource entry with a duration, a language list, two hash strings and an optional
 * speaker, read from JSON by Moshi and passed between Android components as a Parcelable.
 * writeToParcel and ResourceCreator must handle the fields in the same order: duration, languages,
 * hash, hashKey, then a 1 or 0 presence flag followed by the speaker when present.
 * getDurationMillis treats the stored duration as minutes. The Companion's toRange, also exposed
 * statically, reduces a list of longs to its minimum and maximum.
 */
package io.moreless.tide2.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Resource implements Parcelable {
    @Json(name = "duration")
    private final long duration;
    @Json(name = "hash")
    private final String hash;
    @Json(name = "languages")
    private final List<String> languages;
    @Json(name = "hash_key")
    private final String hashKey;
    @Json(name = "speaker")
    private final Speaker speaker;

    /**
     * Parameter order matches the parcel write order, which ResourceCreator relies on when it
     * passes each read straight into this call.
     */
    public Resource(long duration, List<String> languages, String hash, String hashKey, Speaker speaker) {
        this.duration = duration;
        this.languages = languages;
        this.hash = hash;
        this.hashKey = hashKey;
        this.speaker = speaker;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getHash() {
        return hash;
    }

    public final List<String> getLanguages() {
        return languages;
    }

    public final String getHashKey() {
        return hashKey;
    }

    public final Speaker getSpeaker() {
        return speaker;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Resource)) {
            return false;
        } else {
            Resource that = (Resource) other;
            return this.duration == that.duration && Intrinsics.areEqual(this.languages, that.languages) && Intrinsics.areEqual(this.hash, that.hash) && Intrinsics.areEqual(this.hashKey, that.hashKey) && Intrinsics.areEqual(this.speaker, that.speaker);
        }
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(this.duration);
        int scaled = hash * 31;
        List<String> languageList = this.languages;

        hash = (scaled + (languageList != null ? languageList.hashCode() : 0)) * 31;

        String hashString = this.hash;
        hash = (hash + (hashString != null ? hashString.hashCode() : 0)) * 31;
        String hashKeyString = this.hashKey;
        hash = (hash + (hashKeyString != null ? hashKeyString.hashCode() : 0)) * 31;
        Speaker speak = this.speaker;

        hash = hash + ((speak != null) ? speak.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "Resource(duration=" + this.duration + ", languages=" + this.languages + ", hash=" + this.hash + ", hashKey=" + this.hashKey + ", speaker=" + this.speaker + ")";
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.duration);
        parcel.writeStringList(this.languages);
        parcel.writeString(this.hash);
        parcel.writeString(this.hashKey);
        Speaker speaker = this.speaker;
        // The int flag tells the reader whether a Speaker follows, so a null speaker can be
        // written without any Speaker bytes.
        if (speaker != null) {
            parcel.writeInt(1);
            speaker.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        // Returns the smallest and the largest value as (min, max).
        public final Pair<Long, Long> toRange(List<Long> values) {
            // Starting max at Long.MIN_VALUE and min at Long.MAX_VALUE lets the first element
            // replace both; an empty list returns the inverted pair (Long.MAX_VALUE,
            // Long.MIN_VALUE).
            long max = Long.MIN_VALUE;
            long min = Long.MAX_VALUE;

            for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                // Each element is unboxed through Number, so a null element throws
                // NullPointerException.
                long element = ((Number) iterator.next()).longValue();
                // Both checks run for every element, so a single-element list like [7] yields (7,
                // 7), and [5, 2, 9] yields (2, 9).
                if (element > max) {
                    max = element;
                }

                if (element < min) {
                    min = element;
                }
            }

            return new Pair<>(min, max);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared instance through which toRange is called; the marker constructor only delegates to
     * the private one.
     */
    public static final Resource.Companion Companion = new Resource.Companion((DefaultConstructorMarker) null);

    /** The duration, kept in minutes, in milliseconds. */
    public final long getDurationMillis() {
        // Multiplies by 60,000 ms per minute: a duration of 3 gives 180,000 ms.
        return duration * 60_000L;
    }

    public final long durationMillis() {
        return getDurationMillis();
    }

    /** The smallest and largest of the durations, the static form Kotlin callers use. */
    public static Pair<Long, Long> toRange(List<Long> values) {
        return Companion.toRange(values);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Resource instances from a Parcel.
     */
    public static final Creator CREATOR = new ResourceCreator();

    public static final class ResourceCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads consume the parcel in the
            // order writeToParcel wrote them; reordering the arguments would misread every field
            // after the change.
            return new Resource(
                    in.readLong(),
                    in.createStringArrayList(),
                    in.readString(),
                    in.readString(),
                    (in.readInt() != 0) ? (Speaker) Speaker.CREATOR.createFromParcel(in) : null
            );
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns a typed Resource array so Parcel can fill arrays of this type.
            return new Resource[size];
        }
    }
}

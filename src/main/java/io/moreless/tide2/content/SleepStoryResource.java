/*
 * Describes the playable resource behind a sleep story: duration, languages, two hash values,
 * guid, trial audio and the people who took part. Duration, languages, hash, hashKey, guid and
 * trialAudio are set once, either through @Json binding or through the constructor. Those same six
 * fields pass through a Parcel in a fixed order that the creator reads back. Participants are
 * taken neither by the constructor nor by the Parcel; they are handed out either as stored or
 * re-ordered so speakers come first.
 */
package io.moreless.tide2.content;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.model.UrlResponse;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class SleepStoryResource implements Parcelable {
    /**
     * The Android framework reads this field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SleepStoryResourceCreator();
    @Json(name = "duration")
    private final long duration;
    @Json(name = "languages")
    private final List<String> languages;
    @Json(name = "hash")
    private final String hash;
    @Json(name = "hash_key")
    private final String hashKey;
    @Json(name = "guid")
    private final String guid;
    @Json(name = "trial_audio")
    private final String trialAudio;
    @Json(name = "participants")
    private List<Participant> participants;

    /**
     * This constructor leaves the participants list null.
     */
    public SleepStoryResource(long duration, List<String> languages, String hash, String hashKey, String guid, String trialAudio) {
        this.duration = duration;
        this.languages = languages;
        this.hash = hash;
        this.hashKey = hashKey;
        this.guid = guid;
        this.trialAudio = trialAudio;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getGuid() {
        return this.guid;
    }

    public final void applyResponse(UrlResponse urlResponse) {
    }

    // Participants with the "speaker" role come first.
    public final List<Participant> getParticipants() {
        // Returns a new list sorted with SpeakerFirstComparator and leaves the stored list
        // unchanged. A null list gives null, not an empty list.
        List<Participant> list = this.participants;
        if (list != null) {
            return CollectionsKt.sortedWith(list, new SpeakerFirstComparator<>());
        }
        return null;
    }

    public final String getTrialAudio() {
        return this.trialAudio;
    }

    public final String getHashKey() {
        return this.hashKey;
    }

    public final String getHash() {
        return this.hash;
    }

    public final List<String> getLanguages() {
        return this.languages;
    }

    /**
     * Gives the stored list in its original order, without sorting.
     */
    public final List<Participant> getRawParticipants() {
        return this.participants;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares duration, languages, hash, hashKey, guid and trialAudio. Participants play no
        // part in equals or hashCode.
        if (!(o instanceof SleepStoryResource) || this.duration != ((SleepStoryResource) o).duration || !Intrinsics.areEqual(this.languages, ((SleepStoryResource) o).languages) || !Intrinsics.areEqual(this.hash, ((SleepStoryResource) o).hash) || !Intrinsics.areEqual(this.hashKey, ((SleepStoryResource) o).hashKey) || !Intrinsics.areEqual(this.guid, ((SleepStoryResource) o).guid) || !Intrinsics.areEqual(this.trialAudio, ((SleepStoryResource) o).trialAudio)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        // Combines the same six fields with factor 31, counting null ones as 0, so the hash agrees
        // with equals.
        int hashCode = Long.hashCode(this.duration) * 31;
        List<String> list = this.languages;
        if (list != null) {
            i = list.hashCode();
        } else {
            i = 0;
        }
        int i3 = (hashCode + i) * 31;
        String str = this.hash;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        int i4 = (i3 + i) * 31;
        String str2 = this.hashKey;
        if (str2 != null) {
            i = str2.hashCode();
        } else {
            i = 0;
        }
        int i5 = (i4 + i) * 31;
        String str3 = this.guid;
        if (str3 != null) {
            i = str3.hashCode();
        } else {
            i = 0;
        }
        int i6 = (i5 + i) * 31;
        String str4 = this.trialAudio;
        if (str4 != null) {
            i2 = str4.hashCode();
        }
        return i2 + i6;
    }

    public String toString() {
        return "SleepStoryResource(duration=" + this.duration + ", languages=" + this.languages + ", hash=" + this.hash + ", hashKey=" + this.hashKey + ", guid=" + this.guid + ", trial_audio=" + this.trialAudio + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // These six writes must stay in the order the creator reads them: a long, a string list,
        // then four strings.
        parcel.writeLong(this.duration);
        parcel.writeStringList(this.languages);
        parcel.writeString(this.hash);
        parcel.writeString(this.hashKey);
        parcel.writeString(this.guid);
        parcel.writeString(this.trialAudio);
    }

    public static final class SleepStoryResourceCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // createStringArrayList returns null when writeStringList was given null, so a null
            // languages list survives the trip.
            return new SleepStoryResource(parcel.readLong(), parcel.createStringArrayList(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SleepStoryResource[size];
        }
    }
}

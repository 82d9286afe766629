/*
 * Groups the speakers available for one language together with that language's localized name. It
 * is filled from JSON through the @Json keys. It is parcelled with the speaker list inline: the
 * count first, then each Speaker's own fields, which SpeakerGroupCreator reads back in the same
 * order. setSpeakers can replace the list, and equals and hashCode both depend on it.
 */
package io.moreless.tide2.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.model.LocalizedString;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SpeakerGroup implements Parcelable {

    public static final Creator CREATOR = new SpeakerGroupCreator();

    @Json(name = "language")
    private final String language;

    @Json(name = "language_name")
    private final LocalizedString languageName;

    @Json(name = "speakers")
    private List<Speaker> speakers;

    /**
     * Speaker group
     *
     * @param language     language of the group
     * @param languageName localized language name
     * @param speakers     list of [Speaker]
     */
    public SpeakerGroup(String language, LocalizedString languageName, List<Speaker> speakers) {
        this.language = language;
        this.languageName = languageName;
        this.speakers = speakers;
    }

    public final String getLanguage() {
        return language;
    }

    public final LocalizedString getLanguageName() {
        return languageName;
    }

    /**
     * Replacing the list changes hashCode, so a group should not be changed while it is held as a
     * key in a hashed collection.
     */
    public final void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

    public final List<Speaker> getSpeakers() {
        return speakers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SpeakerGroup) {
                SpeakerGroup other = (SpeakerGroup) o;
                // The lists compare element by element in order, using each Speaker's equals.
                if (Intrinsics.areEqual(this.language, other.language) && Intrinsics.areEqual(this.languageName, other.languageName) && Intrinsics.areEqual(this.speakers, other.speakers)) {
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
        String value = this.language;
        int result = (value != null ? value.hashCode() : 0) * 31;
        LocalizedString localized = this.languageName;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        List list = this.speakers;
        // The list's hash depends on its elements, so it changes whenever speakers is replaced or
        // its contents change.
        return result + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SpeakerGroup(language=" + this.language + ", language_name=" + this.languageName + ", speakers=" + this.speakers + ")";
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        in.writeString(language);
        in.writeParcelable(languageName, flags);
        // Unlike Article's tag list, no null marker comes before the count, so speakers must be
        // non-null when parcelling; calling size() on null throws.
        Collection speakerList = this.speakers;
        int size = speakerList.size();
        in.writeInt(size);
        Iterator iterator = speakerList.iterator();

        while (iterator.hasNext()) {
            Speaker speaker = (Speaker) iterator.next();
            // Each speaker writes its four strings inline with flags 0, so no class name is
            // stored.
            speaker.writeToParcel(in, 0);
        }
    }

    public static final class SpeakerGroupCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            String language = in.readString();
            LocalizedString languageName = (LocalizedString) in.readParcelable(SpeakerGroup.class.getClassLoader());
            // No null marker is read, because the data starts directly with the count. A group
            // therefore always comes back with a non-null list, which is empty when the count is
            // 0.
            int count = in.readInt();
            List speakerList = new ArrayList(count);

            // Reads exactly count speakers through Speaker.CREATOR, matching the inline writes.
            for (; count != 0; --count) {
                speakerList.add(((Speaker) Speaker.CREATOR.createFromParcel(in)));
            }

            return new SpeakerGroup(language, languageName, speakerList);
        }

        @Override
        public final Object[] newArray(int len) {
            return new SpeakerGroup[len];
        }
    }
}

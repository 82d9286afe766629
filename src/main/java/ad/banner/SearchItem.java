/*
 * Carries one search result that holds a meditation album, a scene or a sleep story, tagged with a
 * type string, and can be parcelled. getTags returns the tag list of the content matching a given
 * type and never returns null. The parcel format writes a presence flag before each nullable
 * content object and writes the type last. SearchItemCreator reads the same sequence, and
 * SearchResponse nests these records in its own parcel.
 */
package ad.banner;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.model.Scene;
import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

import java.util.List;

public final class SearchItem implements Parcelable {

    /**
     * 冥想专辑
     */
    @Json(name = "meditation_album")
    private final Album meditationAlbum;

    /**
     * 场景专辑
     */
    @Json(name = "scene")
    private final Scene scene;

    /**
     * 睡眠专辑
     */
    @Json(name = "sleep_story")
    private final SleepStoryAlbum sleepStory;

    /**
     * 类型
     */
    @Json(name = "type")
    private final String type;

    public SearchItem(Album meditationAlbum, Scene scene, SleepStoryAlbum sleepStory, String type) {
        this.meditationAlbum = meditationAlbum;
        this.scene = scene;
        this.sleepStory = sleepStory;
        this.type = type;
    }

    public final Album getMeditationAlbum() {
        return meditationAlbum;
    }

    public final Scene getScene() {
        return scene;
    }

    /**
     * Selects by the type passed in, not by this item's own type field.
     */
    public final List<Scene.TagsV2> getTags(String type) {
        List<Scene.TagsV2> tags;
        // Each hash case is confirmed with equals; a match with null content or null tags returns
        // an empty list.
        switch (type.hashCode()) {
            case -1809306274:
                if (type.equals("meditation")) {
                    if (meditationAlbum != null) {
                        tags = this.meditationAlbum.getTagsV2();
                        if (tags != null) {
                            return tags;
                        }
                    }

                    return kotlin.collections.CollectionsKt.emptyList();
                }
                break;
            case 109254796:
                if (type.equals("scene")) {
                    if (this.scene != null) {
                        tags = this.scene.getTagsV2List();
                        if (tags != null) {
                            return tags;
                        }
                    }

                    return kotlin.collections.CollectionsKt.emptyList();
                }
                break;
            case 972017037:
                if (type.equals("sleep_story")) {
                    if (this.sleepStory != null) {
                        tags = this.sleepStory.getTags();
                        if (tags != null) {
                            return tags;
                        }
                    }

                    return kotlin.collections.CollectionsKt.emptyList();
                }
                break;
            default:
                break;
        }

        // Types that are not handled, such as "article", also get an empty list.
        tags = kotlin.collections.CollectionsKt.emptyList();
        return tags;
    }

    public final SleepStoryAlbum getSleepStory() {
        return sleepStory;
    }

    public final String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SearchItem)) {
            return false;
        } else if (!Intrinsics.areEqual(this.meditationAlbum, ((SearchItem) other).meditationAlbum)) {
            return false;
        } else if (!Intrinsics.areEqual(this.scene, ((SearchItem) other).scene)) {
            return false;
        } else if (!Intrinsics.areEqual(this.sleepStory, ((SearchItem) other).sleepStory)) {
            return false;
        } else {
            return Intrinsics.areEqual(this.type, ((SearchItem) other).type);
        }
    }

    @Override
    public int hashCode() {
        // Folds the four fields with the factor 31, counting null as 0: ((album * 31 + scene) * 31
        // + story) * 31 + type.
        int result = (this.meditationAlbum != null ? this.meditationAlbum.hashCode() : 0) * 31;
        result = (result + (this.scene != null ? this.scene.hashCode() : 0)) * 31;
        result = (result + (this.sleepStory != null ? this.sleepStory.hashCode() : 0)) * 31;
        return result + (this.type != null ? this.type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SearchItem(meditation=" + this.meditationAlbum + ", scene=" + this.scene + ", sleepStory=" + this.sleepStory + ", type=" + this.type + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 means the object's own parcel data follows; flag 0 means null and nothing
        // follows. The reader depends on this flag to know whether to call the matching CREATOR.
        if (this.meditationAlbum != null) {
            dest.writeInt(1);
            this.meditationAlbum.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }

        if (this.scene != null) {
            dest.writeInt(1);
            this.scene.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }

        if (this.sleepStory != null) {
            dest.writeInt(1);
            this.sleepStory.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }

        // The type goes last and may be null, since writeString and readString carry null through.
        dest.writeString(this.type);
    }

    public static final class SearchItemCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads happen in the order they
            // were written: album, scene, sleep story, then type.
            return new SearchItem(in.readInt() != 0 ? (Album) Album.CREATOR.createFromParcel(in) : null, in.readInt() != 0 ? (Scene) Scene.CREATOR.createFromParcel(in) : null, in.readInt() != 0 ? (SleepStoryAlbum) SleepStoryAlbum.CREATOR.createFromParcel(in) : null, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SearchItem[size];
        }
    }

    /**
     * The Parcelable CREATOR that SearchResponse and the platform use to rebuild items.
     */
    public static final Parcelable.Creator CREATOR = new SearchItemCreator();
}

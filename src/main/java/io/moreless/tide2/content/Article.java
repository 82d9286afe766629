/*
 * Holds one article record that Moshi fills from JSON through the @Json keys. It has plain id and
 * image strings, several LocalizedString texts, an int type and an optional list of Scene.TagsV2
 * entries. Instances move between Android components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order and ArticleCreator reads them back in that same order, so the two must
 * change together. equals compares the localized fields with textEqual and the tag list through
 * ValueEquality, while hashCode combines every field with a multiply-by-31 chain.
 */
package io.moreless.tide2.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Article implements Parcelable {

    @Json(name = "id")
    private final String id;

    @Json(name = "image")
    private final String image;

    @Json(name = "url")
    private final LocalizedString url;

    @Json(name = "title")
    private final LocalizedString title;

    @Json(name = "description")
    private final LocalizedString description;

    @Json(name = "type")
    private int type;

    @Json(name = "tag")
    private final LocalizedString tag;

    /** List of tags v2 */
    @Json(name = "tags_v2")
    private List<Scene.TagsV2> tagsV2;

    /**
     * Article id
     */
    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object it) {
        // Any object that is not an Article, including null, is unequal. There is no identity
        // shortcut, so comparing an article with itself still walks every field.
        if (!(it instanceof Article)) {
            return false;
        } else {
            Article other = (Article) it;
            // The localized fields are dereferenced on this object, so url, title, description and
            // tag must be non-null here for the comparison to run.
            return Intrinsics.areEqual(this.id, other.id)
                    && Intrinsics.areEqual(this.image, other.image)
                    && this.url.textEqual(other.url)
                    && this.title.textEqual(other.title)
                    && this.description.textEqual(other.description)
                    && this.tag.textEqual(other.tag)
                    && this.type == other.type
                    && ValueEquality.listsEqualWithDefaults(this.tagsV2, other.tagsV2, null, 4, null);
        }
    }

    public final LocalizedString getDescription() {
        return description;
    }

    public final String getImage() {
        return image;
    }

    public final LocalizedString getTag() {
        return tag;
    }

    public final LocalizedString getTitle() {
        return title;
    }

    public final List<Scene.TagsV2> getTagsV2() {
        return tagsV2;
    }

    public final LocalizedString getUrl() {
        return url;
    }

    /**
     * Article information
     */
    public Article(String id, String image, LocalizedString url, LocalizedString title, LocalizedString description, int type, LocalizedString tag, List<Scene.TagsV2> tagsV2) {
        this.id = id;
        this.image = image;
        this.url = url;
        this.title = title;
        this.description = description;
        this.type = type;
        this.tag = tag;
        this.tagsV2 = tagsV2;
    }

    // Bit 0x80 of the mask leaves the tag list null.
    public Article(String id, String image, LocalizedString url, LocalizedString title, LocalizedString description, int type, LocalizedString tag, List tagsV2, int defaultMask, DefaultConstructorMarker marker) {
        // Only bit 0x80 of the mask is tested and the marker is never read. With a mask of 0 the
        // given list is kept.
        this(id, image, url, title, description, type, tag, (defaultMask & 128) != 0 ? null : tagsV2);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors in the written data.
        return 0;
    }

    @Override
    public int hashCode() {
        String value = this.id;
        // Each step adds one field's hash, or 0 when the field is null, then multiplies by 31.
        // type is added as its plain int value right after description.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.image;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        LocalizedString localized = this.url;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        localized = this.title;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        localized = this.description;
        result = ((result + (localized != null ? localized.hashCode() : 0)) * 31 + this.type) * 31;
        localized = this.tag;
        result = (result + (localized != null ? localized.hashCode() : 0)) * 31;
        List list = this.tagsV2;
        return result + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Article(id=" + this.id + ", image=" + this.image + ", url=" + this.url + ", title=" + this.title + ", description=" + this.description + ", type=" + this.type + ", tag=" + this.tag + ", tagsV2List=" + this.tagsV2 + ")";
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // This write order is the wire format. ArticleCreator reads id, image, url, title,
        // description, type, tag and then the tag list in exactly this order, so moving one write
        // would misread every later field.
        in.writeString(this.id);
        in.writeString(this.image);
        in.writeParcelable(this.url, flags);
        in.writeParcelable(this.title, flags);
        in.writeParcelable(this.description, flags);
        in.writeInt(this.type);
        in.writeParcelable(this.tag, flags);
        List tagsV2 = this.tagsV2;
        if (tagsV2 != null) {
            // A leading 1 or 0 marks whether a tag list follows, so a null list comes back as null
            // rather than as an empty list. For example, two tags write 1, then 2, then each tag's
            // own data.
            in.writeInt(1);
            int size = tagsV2.size();
            in.writeInt(size);
            Iterator iterator = tagsV2.iterator();

            while (iterator.hasNext()) {
                Scene.TagsV2 tagV2 = (Scene.TagsV2) iterator.next();
                // Each tag writes its fields inline with flags 0 instead of going through
                // writeParcelable, so no class name is stored and the reader must call
                // Scene.TagsV2.CREATOR directly.
                tagV2.writeToParcel(in, 0);
            }

        } else {
            in.writeInt(0);
        }
    }

    public static final class ArticleCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            String id = in.readString();
            String image = in.readString();
            LocalizedString url = (LocalizedString) in.readParcelable(Article.class.getClassLoader());
            LocalizedString title = (LocalizedString) in.readParcelable(Article.class.getClassLoader());
            LocalizedString description = (LocalizedString) in.readParcelable(Article.class.getClassLoader());
            int type = in.readInt();
            LocalizedString tag = (LocalizedString) in.readParcelable(Article.class.getClassLoader());
            List tagsV2;
            // A zero marker means the writer had a null list; otherwise the next int is the
            // element count.
            if (in.readInt() != 0) {
                int count = in.readInt();
                List tagList = new ArrayList(count);

                // Counts down from the stored size and reads one tag per step. A count of 0 gives
                // an empty, non-null list.
                for (; count != 0; --count) {
                    tagList.add(((Scene.TagsV2) Scene.TagsV2.CREATOR.createFromParcel(in)));
                }

                tagsV2 = tagList;
            } else {
                tagsV2 = null;
            }

            return new Article(id, image, url, title, description, type, tag, tagsV2);
        }

        @Override
        public final Object[] newArray(int len) {
            // Parcel uses this to build typed arrays; every slot starts as null.
            return new Article[len];
        }
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds an Article from a
     * Parcel.
     */
    public static final Creator CREATOR = new ArticleCreator();
}

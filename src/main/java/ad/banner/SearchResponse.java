/*
 * Wraps the list of search items from a JSON response and passes it through a Parcel as an item
 * count followed by each item's own parcel record. SearchResponseCreator reads the count and then
 * that many items with SearchItem.CREATOR, so both sides must keep the same layout.
 */
package ad.banner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

public final class SearchResponse implements Parcelable {

    /**
     * 列表
     */
    @Json(name = "items")
    private final List<SearchItem> items;

    public SearchResponse(List<SearchItem> list) {
        super();
        this.items = list;
    }

    public final List<SearchItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SearchResponse) {
                if (Intrinsics.areEqual(this.items, ((SearchResponse) other).items)) {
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
        return this.items != null ? this.items.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SearchResponse(list=" + this.items + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Collection<SearchItem> items = this.items;
        // The count comes first so the reader knows how many records follow; an empty list writes
        // only 0.
        dest.writeInt(items.size());
        for (SearchItem item : items) {
            item.writeToParcel(dest, 0);
        }
    }

    public static final class SearchResponseCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            int listSize = in.readInt();
            // The list is presized to the count, and the loop counts down to zero, so a count of 3
            // reads exactly three records and a count of 0 reads none.
            ArrayList<SearchItem> list = new ArrayList<SearchItem>(listSize);
            for (; listSize != 0; listSize--) {
                list.add((SearchItem) SearchItem.CREATOR.createFromParcel(in));
            }
            return new SearchResponse(list);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SearchResponse[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new SearchResponseCreator();
}

/*
 * Parcelable, Moshi-mapped counts: how many people use an item, their avatar strings and a
 * download count. Equality and hash look at count alone, and equals logs every comparison through
 * xlog. The parcel writes count, downloadCount and avatars, and Creator reads them back in that
 * order.
 */
package ad.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.tencent.mars.xlog.Log;

import java.util.List;

public final class UsingStats implements Parcelable {

   @Json(name = "using_people_count")
    private final int count;
    @Json(name = "using_people_avatars")
    private final List<String> avatars;
    @Json(name = "download_count")
    private final int downloadCount;

    private final String logTag="UsingStats";



    /**
     * Parameter order is count, downloadCount, avatars, which is also the order createFromParcel
     * reads them.
     */
    public UsingStats(int count, int downloadCount, List<String> avatars){
        this.count = count;
        this.downloadCount = downloadCount;
        this.avatars = avatars;
    }

    public final List<String> getAvatars() {
        return this.avatars;
    }
    /**
     * Two stats with the same count but a different downloadCount or different avatars are equal.
     * Each call writes an info log.
     */
    public boolean equals(Object other){
        if(!(other instanceof UsingStats))return false;
        UsingStats stats = (UsingStats) other;
        boolean isEquals = this.count == stats.count;
        Log.i(logTag, "equals: "+this.count +" ,  [other:"+stats.count +"]  "+isEquals);
        return isEquals;
    }
    public final int getCount() {
        return this.count;
    }

    public final int getDownloadCount() {
        return this.downloadCount;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The hash covers only count, matching equals.
     */
    public int hashCode(){
        return count;
    }
    public String toString(){
        return "UsingStats(count="+count +", downloadCount="+downloadCount +", avatarSamples="+avatars +")";
    }
    /**
     * Write order must match the reads in Creator.createFromParcel; changing one side alone
     * misaligns every later value.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeInt(downloadCount);
        parcel.writeStringList(avatars);
    }

    public static final class Creator implements android.os.Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new UsingStats(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createStringArrayList()
            );
        }

        @Override
        public final Object[] newArray(int i) {
            return new UsingStats[i];
        }
    }

    /**
     * Parcelable lookup uses this public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Creator();

}

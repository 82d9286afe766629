/*
 * Records one event with its time and string tags, which Moshi writes as ts, event and tags.
 * Construction also stamps the current user's id and a fixed SDK version string. Both are
 * transient, so they stay out of JSON, and they are also left out of equality, hashing and the
 * parcel. The parcel carries only the timestamp, event and tags, and RecordCreator reads them back
 * in the same order and rebuilds the record through the constructor.
 */
package ad.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserRecord implements Parcelable {

    @Json(name = "ts")
    private long timestamp;
    @Json(name = "event")
    private String event;
    private transient String userId;
    @Json(name = "tags")
    private Map<String, String> params;
    private transient String sdkVersion;

    public UserRecord(long timestamp, String event, Map<String, String> params) {
        this.timestamp = timestamp;
        this.event = event;
        this.params = params;
        // Looks up whichever user TideUserManager holds at this moment; with no user or a null id,
        // the stored id is the empty string.
        User user = TideUserManager.Companion.getInstance().getUser();
        String id;
        if (user == null || (id = user.getId()) == null) {
            id = "";
        }
        userId = id;
        sdkVersion = "3.9.2";
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getEvent() {
        return event;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserRecord) {
                UserRecord other = (UserRecord) object;
                if (timestamp == other.timestamp && Intrinsics.areEqual(event, other.event) && Intrinsics.areEqual(params, other.params)) {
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
        int result = Long.hashCode(timestamp) * 31;
        String event = this.event;
        result = (result + (event != null ? event.hashCode() : 0)) * 31;
        Map<String, String> params = this.params;
        return result + (params != null ? params.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserDataRecord(ts=" + timestamp + ", event=" + event + ", para=" + params + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(event);
        Map<String, String> params = this.params;
        if (params != null) {
            dest.writeInt(1);
            dest.writeInt(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator CREATOR = new RecordCreator();

    public static final class RecordCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel source) {
            long timestamp = source.readLong();
            String event = source.readString();
            Map<String, String> params;
            if (source.readInt() != 0) {
                int size = source.readInt();
                // LinkedHashMap keeps entries in the order they were written, and Java evaluates
                // the put arguments left to right, so each key is read before its value.
                params = new LinkedHashMap<>(size);
                for (; size != 0; size--) {
                    params.put(source.readString(), source.readString());
                }
            } else {
                params = null;
            }

            // Because the record is rebuilt through the constructor, the user id comes from the
            // user current at unparceling time and the SDK version is reset, whatever the written
            // record held.
            return new UserRecord(timestamp, event, params);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UserRecord[size];
        }
    }
}

/*
 * Holds a JSON-mapped list of avatar strings with a user count and gives it value semantics:
 * equality and hashing depend only on those two fields, and a null list equals only another null
 * list.
 */
package ad.banner;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

import java.util.List;

public final class AvatarsReport {

    /**
     * 头像
     */
    @Json(name = "avatars")
    private List<String> avatars;

    /**
     * 总用户
     */
    @Json(name = "count")
    private int count;

    public final List<String> getAvatars() {
        return avatars;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AvatarsReport) {
                AvatarsReport avatarsReport = (AvatarsReport) obj;
                if (this.count == avatarsReport.count && Intrinsics.areEqual(this.avatars, avatarsReport.avatars)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null list hashes as 0, so a count of 2 with no avatars gives 2 * 31 + 0 = 62.
        int hashCode = this.avatars != null ? this.avatars.hashCode() : 0;
        return this.count * 31 + hashCode;
    }

    @Override
    public String toString() {
        return "AvatarsReport(count=" + count + ", avatars=" + this.avatars + ")";
    }
}

/*
 * Wraps the cached list of report recommendations that RecommendFilter.loadRecommendations reads
 * back; a null list there yields no pick. Equality and hash delegate to the list, so two wrappers
 * match only if they hold equal elements in the same order.
 */
package ad.banner;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

import java.util.List;

public final class ReportRecommendWrapper {

    /**
     * 列表
     */
    @Json(name = "recommendations")
    private List<ReportRecommendBean> recommendations;

    /**
     * 获取列表
     */
    public final List<ReportRecommendBean> getRecommendations() {
        return this.recommendations;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ReportRecommendWrapper) {
                if (Intrinsics.areEqual(this.recommendations, ((ReportRecommendWrapper) other).recommendations)) {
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
        List<ReportRecommendBean> list = this.recommendations;
        // A null list hashes as 0, which matches how equals treats two null lists as equal.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ReportRecommendWrapper(list=" + this.recommendations + ")";
    }
}

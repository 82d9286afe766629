/*
 * Holds three "at least" thresholds attached to a report recommendation: current focus duration,
 * focus times in the day and focus duration in the day. The values are read from JSON and can be
 * passed through an Android Parcel. The object cannot change after construction, and its equality
 * and hash cover all three values.
 */
package ad.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public final class ReportRecommendCondition implements Parcelable {

    /**
     * 持续时长
     */
    @Json(name = "current_focus_duration_gte")
    private final long currentFocusDurationGte;

    /**
     * 当天专注次数
     */
    @Json(name = "current_day_focus_times_gte")
    private final int currentDayFocusTimesGte;

    /**
     * 当天专注时长
     */
    @Json(name = "current_day_focus_duration_gte")
    private final long currentDayFocusDurationGte;

    /**
     * The arguments come in the same order as the parcel fields, which createFromParcel relies on.
     */
    public ReportRecommendCondition(long currenttDuration, int dayTimes, long dayDuration) {
        this.currentFocusDurationGte = currenttDuration;
        this.currentDayFocusTimesGte = dayTimes;
        this.currentDayFocusDurationGte = dayDuration;
    }

    public final long getCurrentFocusDurationGte() {
        return currentFocusDurationGte;
    }

    public final long getCurrentDayFocusDurationGte() {
        return currentDayFocusDurationGte;
    }

    public final int getCurrentDayFocusTimesGte() {
        return currentDayFocusTimesGte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ReportRecommendCondition)) {
            return false;
        } else if (this.currentFocusDurationGte != ((ReportRecommendCondition) other).currentFocusDurationGte) {
            return false;
        } else if (this.currentDayFocusTimesGte != ((ReportRecommendCondition) other).currentDayFocusTimesGte) {
            return false;
        } else {
            return this.currentDayFocusDurationGte == ((ReportRecommendCondition) other).currentDayFocusDurationGte;
        }
    }

    @Override
    public int hashCode() {
        // For thresholds 1, 2 and 3 the hash is 31 * (31 * 1 + 2) + 3 = 1026.
        int result = Long.hashCode(currentFocusDurationGte);
        result = 31 * result + currentDayFocusTimesGte;
        return 31 * result + Long.hashCode(currentDayFocusDurationGte);
    }

    @Override
    public String toString() {
        // These labels differ from the JSON names, so log output shows currentDuration, dayTimes
        // and dayDuration.
        return "ReportRecommendConditionBean(currentDuration=" + this.currentFocusDurationGte + ", dayTimes=" + this.currentDayFocusTimesGte + ", dayDuration=" + this.currentDayFocusDurationGte + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as long, int, long. createFromParcel reads them back in exactly this order, so
        // any change must be made in both places or the values will be misread.
        dest.writeLong(this.currentFocusDurationGte);
        dest.writeInt(this.currentDayFocusTimesGte);
        dest.writeLong(this.currentDayFocusDurationGte);
    }

    public static final class ConditionCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads match the written order.
            return new ReportRecommendCondition(in.readLong(), in.readInt(), in.readLong());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ReportRecommendCondition[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new ConditionCreator();
}

/*
 * Immutable value describing one tag's focus statistic: tag label, tag id, a preformatted time
 * string, current and max values, a color int and a percent. All seven fields are set once in the
 * constructor, and equals and hashCode cover all of them. percent is read only there and in
 * toString.
 */
package ad.banner;

import kotlin.jvm.internal.Intrinsics;

public final class FocusStatisticTag {

    private final String tag;
    private final String tagId;
    private final String timeStr;
    private final long currentValue;
    private final long maxValue;
    private final int primaryColor;
    private final float percent;

    /**
     * Stores the arguments as given. Nothing checks currentValue against maxValue or derives
     * percent from them, so callers must pass consistent values.
     */
    public FocusStatisticTag(String tag, String tagId, String timeStr, long currentValue, long maxValue, int primaryColor, float percent){
        this.tag = tag;
        this.tagId = tagId;
        this.timeStr = timeStr;
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.primaryColor = primaryColor;
        this.percent = percent;
    }

    public final String getTag() {
        return this.tag;
    }
    public final long getCurrentValue() {
        return this.currentValue;
    }

    public final long getMaxValue() {
        return this.maxValue;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final String getTimeStr() {
        return this.timeStr;
    }

    public final String getTagId() {
        return this.tagId;
    }
    /**
     * Strings compare null-safely. percent uses Float.compare, so NaN equals NaN while 0.0f and
     * -0.0f differ.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof FocusStatisticTag) {
            FocusStatisticTag focusStatisticTag = (FocusStatisticTag)other;
            if (Intrinsics.areEqual(this.tag, focusStatisticTag.tag) &&
                    Intrinsics.areEqual(this.tagId, focusStatisticTag.tagId) &&
                    Intrinsics.areEqual(this.timeStr, focusStatisticTag.timeStr))
                if (this.currentValue == focusStatisticTag.currentValue &&
                        this.maxValue == focusStatisticTag.maxValue &&
                        this.primaryColor == focusStatisticTag.primaryColor &&
                        Float.compare(this.percent, focusStatisticTag.percent) == 0)
                    return true;
        }

        return false;
    }

    /**
     * Folds the fields with factor 31 in constructor order. Long.hashCode mixes both halves of
     * each long, and floatToIntBits matches the Float.compare rule in equals. Example: null
     * strings, currentValue 1 and the rest 0 give ((1*31)*31)*31 = 29791.
     */
    public int hashCode() {
        String tag = this.tag;
        int i = (tag != null ? tag.hashCode() : 0) * 31;
        String tagId = this.tagId;
        int i1 = (i + (tagId != null ? tagId.hashCode() : 0)) * 31;
        String timeStr = this.timeStr;
        return ((((i1 + (timeStr != null ? timeStr.hashCode() : 0)) * 31 + Long.hashCode(this.currentValue)) * 31
                + Long.hashCode(this.maxValue)) * 31 + this.primaryColor) * 31 + Float.floatToIntBits(this.percent);
    }

    public String toString() {
        return "FocusStatisticTagBean(tag=" + this.tag + ", tagId=" + this.tagId + ", timeStr=" + this.timeStr + ", currentValue=" + this.currentValue + ", maxValue=" + this.maxValue + ", primaryColor=" + this.primaryColor + ", percent=" + this.percent + ")";
    }
}

/*
 * Carries a progress report for a section, a percentage plus a force-finished flag, bound to JSON
 * keys by Moshi, with equals, hashCode and toString built from those two values.
 */
package io.moreless.tide2.content;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SectionProgressUpdate {
    @Json(
            name = "percent"
    )
    private final int percent;
    @Json(
            name = "force_finished"
    )
    private final boolean forceFinished;

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; otherwise both fields must match exactly, and any other
        // type, including null, returns false.
        if (this != other) {
            if (other instanceof SectionProgressUpdate) {
                SectionProgressUpdate that = (SectionProgressUpdate)other;
                if (this.percent == that.percent && this.forceFinished == that.forceFinished) {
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
        // Example: percent 50 with forceFinished true gives 50 * 31 + 1 = 1551.
        int value = this.percent;
        int result = value * 31;
        int flag = this.forceFinished ? 1 : 0;
        return result + flag;
    }

    @Override
    public String toString() {
        return "SectionProgressUpdate(percent=" + this.percent + ", forceFinished=" + this.forceFinished + ")";
    }

    public SectionProgressUpdate(int percent, boolean forceFinished) {
        this.percent = percent;
        this.forceFinished = forceFinished;
    }

    // Bit 2 of the mask means forceFinished was omitted and defaults to false.
    public SectionProgressUpdate(int percent, boolean forceFinished, int mask, DefaultConstructorMarker marker) {
        // With mask 2 and forceFinished true the flag becomes false; with mask 0 or 1 the passed
        // flag is kept, since only the bit with value 2 is tested.
        this(percent, (mask & 2) != 0 ? false : forceFinished);
    }
}

/*
 * Holds one sleep-timer run as a Parcelable value made of a type string and ten long time fields.
 * A record can be built in full, from a type alone, or with no arguments. Unset fields take
 * defaults: type "sleep", startTime and lieDownTime at the current time, five event times at -1,
 * and the three cal fields at Long.MIN_VALUE. type, startTime and lieDownTime have no setters and
 * keep their constructed values, while the rest can be updated. equals, hashCode and toString
 * cover all eleven fields, and the parcel writes and reads them in one fixed order.
 */
package app.sleep.timer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SleepTimerRecord implements Parcelable {
    /**
     * Android uses this to rebuild records sent through a Parcel.
     */
    public static final Creator CREATOR = new SleepTimerRecordCreator();
    /**
     * Can be null when passed so to the full constructor or read from a parcel.
     */
    private String type;
    private long startTime;
    private long lieDownTime;
    private long getupTime;
    private long sleepTime;
    private long wakeTime;
    private long alarmTime;
    private long endTime;
    private long calSoundStopTime;
    private long calWakupTime;
    private long calAlarmTime;

    public final long getAlarmTime() {
        return this.alarmTime;
    }

    public final long getCalAlarmTime() {
        return this.calAlarmTime;
    }

    public final long getSleepTime() {
        return this.sleepTime;
    }

    public final void setCalWakupTime(long calWakupTime) {
        this.calWakupTime = calWakupTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setGetupTime(long getupTime) {
        this.getupTime = getupTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public final String getType() {
        return this.type;
    }

    public final void setWakeTime(long wakeTime) {
        this.wakeTime = wakeTime;
    }

    public final long getCalWakupTime() {
        return this.calWakupTime;
    }

    public final long getGetupTime() {
        return this.getupTime;
    }

    public final long getWakeTime() {
        return this.wakeTime;
    }

    public final void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public final long getLieDownTime() {
        return this.lieDownTime;
    }

    public final void setCalAlarmTime(long calAlarmTime) {
        this.calAlarmTime = calAlarmTime;
    }

    public final void setCalSoundStopTime(long calSoundStopTime) {
        this.calSoundStopTime = calSoundStopTime;
    }

    /**
     * Stores each value as given, with no checks on sign or ordering between times.
     */
    public SleepTimerRecord(String type, long startTime, long lieDownTime, long getupTime, long sleepTime, long wakeTime, long alarmTime, long endTime, long calSoundStopTime, long calWakupTime, long calAlarmTime) {
        super();
        this.type = type;
        this.startTime = startTime;
        this.lieDownTime = lieDownTime;
        this.getupTime = getupTime;
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        this.alarmTime = alarmTime;
        this.endTime = endTime;
        this.calSoundStopTime = calSoundStopTime;
        this.calWakupTime = calWakupTime;
        this.calAlarmTime = calAlarmTime;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public SleepTimerRecord(String type, long startTime, long lieDownTime, long getupTime, long sleepTime, long wakeTime, long alarmTime, long endTime, long calSoundStopTime, long calWakupTime, long calAlarmTime, int mask, DefaultConstructorMarker marker) {
        // The two System.currentTimeMillis calls are separate, so a defaulted startTime and
        // lieDownTime can differ by a millisecond or more.
        this((mask & 1) != 0 ? "sleep" : type, (mask & 2) != 0 ? System.currentTimeMillis() : startTime, (mask & 4) != 0 ? System.currentTimeMillis() : lieDownTime, (mask & 8) != 0 ? -1L : getupTime, (mask & 16) != 0 ? -1L : sleepTime, (mask & 32) != 0 ? -1L : wakeTime, (mask & 64) != 0 ? -1L : alarmTime, (mask & 128) != 0 ? -1L : endTime, (mask & 256) != 0 ? Long.MIN_VALUE : calSoundStopTime, (mask & 512) != 0 ? Long.MIN_VALUE : calWakupTime, (mask & 1024) != 0 ? Long.MIN_VALUE : calAlarmTime);
    }

    public SleepTimerRecord(String type) {
        // Mask 2046 sets every bit from 2 to 1024, so all ten times default while the given type
        // is kept; new SleepTimerRecord(null) therefore has a null type.
        this(type, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2046, null);
    }

    public final long getCalSoundStopTime() {
        return this.calSoundStopTime;
    }

    public SleepTimerRecord() {
        // Mask 2047 sets all eleven bits, so the type also becomes "sleep" and the null passed
        // here is discarded.
        this(null, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2047, null);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof SleepTimerRecord) {
                SleepTimerRecord record = (SleepTimerRecord) other;
                // type is compared null-safely, so two records with null types and equal times are
                // equal.
                if (Intrinsics.areEqual(this.type, record.type) && this.startTime == record.startTime && this.lieDownTime == record.lieDownTime && this.getupTime == record.getupTime && this.sleepTime == record.sleepTime && this.wakeTime == record.wakeTime && this.alarmTime == record.alarmTime && this.endTime == record.endTime && this.calSoundStopTime == record.calSoundStopTime && this.calWakupTime == record.calWakupTime && this.calAlarmTime == record.calAlarmTime) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines fields by multiplying by 31 in the same order equals compares them; a null type
        // contributes 0.
        String type = this.type;
        int result = (type != null ? type.hashCode() : 0) * 31;
        long startTime = this.startTime;
        long lieDownTime = this.lieDownTime;
        long getupTime = this.getupTime;
        long sleepTime = this.sleepTime;
        long wakeTime = this.wakeTime;
        long alarmTime = this.alarmTime;
        long endTime = this.endTime;
        long calSoundStopTime = this.calSoundStopTime;
        long calWakupTime = this.calWakupTime;
        long calAlarmTime = this.calAlarmTime;
        // Each long is folded as (int)(v ^ v >>> 32). Example: -1 gives 0xFFFFFFFF00000000, which
        // truncates to 0, and Long.MIN_VALUE gives 0x8000000080000000, which truncates to
        // Integer.MIN_VALUE. The setters change fields used here, so a record mutated inside a
        // hash-based collection is no longer found under its old hash.
        return (((((((((result + (int) (startTime ^ startTime >>> 32)) * 31 + (int) (lieDownTime ^ lieDownTime >>> 32)) * 31 + (int) (getupTime ^ getupTime >>> 32)) * 31 + (int) (sleepTime ^ sleepTime >>> 32)) * 31 + (int) (wakeTime ^ wakeTime >>> 32)) * 31 + (int) (alarmTime ^ alarmTime >>> 32)) * 31 + (int) (endTime ^ endTime >>> 32)) * 31 + (int) (calSoundStopTime ^ calSoundStopTime >>> 32)) * 31 + (int) (calWakupTime ^ calWakupTime >>> 32)) * 31 + (int) (calAlarmTime ^ calAlarmTime >>> 32);
    }

    @Override
    public String toString() {
        return "SleepTimerRecord(type=" + this.type + ", startTime=" + this.startTime + ", lieDownTime=" + this.lieDownTime + ", getupTime=" + this.getupTime + ", sleepTime=" + this.sleepTime + ", wakeTime=" + this.wakeTime + ", alarmTime=" + this.alarmTime + ", endTime=" + this.endTime + ", calSoundStopTime=" + this.calSoundStopTime + ", calWakupTime=" + this.calWakupTime + ", calAlarmTime=" + this.calAlarmTime + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the reads in createFromParcel; adding or moving a field
        // means changing both.
        parcel.writeString(this.type);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.lieDownTime);
        parcel.writeLong(this.getupTime);
        parcel.writeLong(this.sleepTime);
        parcel.writeLong(this.wakeTime);
        parcel.writeLong(this.alarmTime);
        parcel.writeLong(this.endTime);
        parcel.writeLong(this.calSoundStopTime);
        parcel.writeLong(this.calWakupTime);
        parcel.writeLong(this.calAlarmTime);
    }

    public static final class SleepTimerRecordCreator implements Creator {
        @Override
        public final SleepTimerRecord createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the order writeToParcel
            // used: type, then the ten longs from startTime to calAlarmTime.
            return new SleepTimerRecord(parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(),
                    parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong(),
                    parcel.readLong(), parcel.readLong());
        }

        @Override
        public final SleepTimerRecord[] newArray(int size) {
            return new SleepTimerRecord[size];
        }
    }
}

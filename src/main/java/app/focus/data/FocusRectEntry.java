/*
 * One colored segment of a stacked focus bar, carrying its device and duration; only height and
 * duration can change after construction.
 */
package app.focus.data;

public final class FocusRectEntry {

    private final int color;
    /**
     * Fraction of the chart height, which FocusBarChart multiplies by the chart height in pixels.
     */
    private float height;

    /**
     * FocusBarChart groups segments of equal weight into one stack and orders the stacks by this
     * value.
     */
    private final int deviceWeight;
    private final String deviceId;
    //时长
    private long duration;
    private int colorSort;

    public final int getColor() {
        return this.color;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final int getDeviceWeight() {
        return this.deviceWeight;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getDuration() {
        return this.duration;
    }


    public final void setHeight(float height) {
        this.height = height;
    }

    /**
     * deviceName is not stored. colorSort always starts at 1000 and appears only in toString.
     */
    public FocusRectEntry(int color, float height, int deviceWeight, String deviceId, long duration, String deviceName) {
        super();
        this.color = color;
        this.height = height;
        this.deviceWeight = deviceWeight;
        this.deviceId = deviceId;
        this.duration = duration;
        colorSort = 1000;

    }

    @Override
    public String toString() {
        return "FocusXAxisRectEntry(color=" + this.color + ", height=" + this.height + ", deviceWeight=" + this.deviceWeight + ", deviceId='" + this.deviceId + "', duration=" + this.duration + ", colorSort=" + this.colorSort + ")";
    }

}

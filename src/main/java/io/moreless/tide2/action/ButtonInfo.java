/*
 * Holds the look of one button (text, text color, fill color, border color, elevation, a corner
 * style code and a corner radius) as a value that can travel in an Android Parcel. Instances come
 * either from the constructors or from CREATOR, which rebuilds them from a Parcel in the same
 * order writeToParcel wrote them. equals, hashCode and toString cover all seven fields, so two
 * instances with equal content act as one key in hash-based collections.
 */
package io.moreless.tide2.action;

import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonInfo implements Parcelable {
    /**
     * The Android framework reads this field to unparcel instances, so it has to stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ButtonInfoCreator();
    private CharSequence text;
    private ColorStateList textColor;
    private ColorStateList backgroundColor;
    private ColorStateList backgroundBorderColor;
    private float buttonElevation;
    private int buttonCornerStyle;
    private float buttonCornerRadius;

    public ButtonInfo(
        CharSequence text,
        ColorStateList textColor,
        ColorStateList backgroundColor,
        ColorStateList backgroundBorderColor,
        float buttonElevation,
        int buttonCornerStyle,
        float buttonCornerRadius) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.backgroundBorderColor = backgroundBorderColor;
        this.buttonElevation = buttonElevation;
        this.buttonCornerStyle = buttonCornerStyle;
        this.buttonCornerRadius = buttonCornerRadius;
    }

    public final ColorStateList getBackgroundBorderColor() {
        return this.backgroundBorderColor;
    }

    public final ColorStateList getBackgroundColor() {
        return this.backgroundColor;
    }

    public final ColorStateList getTextColor() {
        return this.textColor;
    }

    public final int getButtonCornerStyle() {
        return this.buttonCornerStyle;
    }

    public final float getButtonCornerRadius() {
        return this.buttonCornerRadius;
    }

    public final float getButtonElevation() {
        return this.buttonElevation;
    }

    public final CharSequence getText() {
        return this.text;
    }

    // The default corner style (2) and corner radius (4).
    public ButtonInfo(CharSequence text, ColorStateList textColor, ColorStateList backgroundColor, ColorStateList backgroundBorderColor, float buttonElevation) {
        this(text, textColor, backgroundColor, backgroundBorderColor, buttonElevation, 2, 4.0F);
    }

    // Uses the default elevation, corner style and corner radius for the parameters flagged in the mask.
    public ButtonInfo(
        CharSequence text,
        ColorStateList textColor,
        ColorStateList backgroundColor,
        ColorStateList backgroundBorderColor,
        float buttonElevation,
        int buttonCornerStyle,
        float buttonCornerRadius,
        int mask,
        DefaultConstructorMarker marker) {
        // For example, mask 0x30 gives elevation 0 and corner style 2 but keeps the radius that
        // was passed in. Bits other than 0x10, 0x20 and 0x40 change nothing, and the marker
        // argument is not read.
        this(text, textColor, backgroundColor, backgroundBorderColor,
                (mask & 0x10) != 0 ? 0.0F : buttonElevation,
                (mask & 0x20) != 0 ? 2 : buttonCornerStyle,
                (mask & 0x40) != 0 ? 4.0F : buttonCornerRadius);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ButtonInfo) {
                ButtonInfo buttonInfo = (ButtonInfo) o;
                // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from
                // -0.0. Text and color lists use null-safe equals.
                if (Intrinsics.areEqual(this.text, buttonInfo.text) && Intrinsics.areEqual(this.textColor, buttonInfo.textColor) && Intrinsics.areEqual(this.backgroundColor, buttonInfo.backgroundColor) && Intrinsics.areEqual(this.backgroundBorderColor, buttonInfo.backgroundBorderColor)
                        && Float.compare(this.buttonElevation, buttonInfo.buttonElevation) == 0 && this.buttonCornerStyle == buttonInfo.buttonCornerStyle && Float.compare(this.buttonCornerRadius, buttonInfo.buttonCornerRadius) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        CharSequence charSequence = this.text;
        int i = (charSequence != null ? charSequence.hashCode() : 0) * 31;
        ColorStateList colorStateList = this.textColor;
        int i2 = (i + (colorStateList != null ? colorStateList.hashCode() : 0)) * 31;
        ColorStateList colorStateList2 = this.backgroundColor;
        int i3 = (i2 + (colorStateList2 != null ? colorStateList2.hashCode() : 0)) * 31;
        ColorStateList colorStateList3 = this.backgroundBorderColor;
        // Folds each field into the total with factor 31, and a null reference adds 0. Floats go
        // through floatToIntBits, which agrees with Float.compare in equals, so equal objects
        // always get equal hashes.
        return (((i3 + (colorStateList3 != null ? colorStateList3.hashCode() : 0)) * 31 + Float.floatToIntBits(this.buttonElevation)) * 31 + this.buttonCornerStyle) * 31
                + Float.floatToIntBits(this.buttonCornerRadius);
    }

    public String toString() {
        return "ButtonInfo(text=" + this.text + ", textColor=" + this.textColor + ", backgroundColor=" + this.backgroundColor + ", backgroundBorderColor=" + this.backgroundBorderColor + ", buttonElevation=" + this.buttonElevation + ", buttonCornerStyle=" + this.buttonCornerStyle + ", buttonCornerRadius=" + this.buttonCornerRadius + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // TextUtils writes the text together with its parcelable spans, so styled text survives
        // the trip. The order of these seven writes is the contract that createFromParcel reads
        // back.
        TextUtils.writeToParcel(this.text, parcel, 0);
        parcel.writeParcelable(this.textColor, flags);
        parcel.writeParcelable(this.backgroundColor, flags);
        parcel.writeParcelable(this.backgroundBorderColor, flags);
        parcel.writeFloat(this.buttonElevation);
        parcel.writeInt(this.buttonCornerStyle);
        parcel.writeFloat(this.buttonCornerRadius);
    }

    public static final class ButtonInfoCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads the fields in the same order writeToParcel wrote them. Each color list is read
            // with this class's class loader and comes back null if null was written.
            return new ButtonInfo(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()),
                    (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()),
                    (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()),
                    parcel.readFloat(), parcel.readInt(), parcel.readFloat());
        }

        @Override
        public final Object[] newArray(int size) {
            // Gives the framework a typed array when it unparcels arrays of ButtonInfo.
            return new ButtonInfo[size];
        }
    }
}

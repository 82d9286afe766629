package io.moreless.tide2.content;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

/**
 * Common view of a scene shown in content lists, including licence, style and expiry data.
 */
public interface SceneItem extends Parcelable {

    LocalizedString getDescription();

    String getImage();

    LocalizedString getName();

    int getPrimaryColor();

    default int getSafePrimaryColor() {
        return SceneHelper.resolvePrimaryColor(this);
    }

    String getLocalizedTitle(Context context);

    int[] getSceneMasks();

    boolean isLocked();

    int getFrameCount();

    String getLicenseType();

    SceneStyle getStyle();

    Date getValidUntil();

    /** True while the scene is new, up to its validUntil; shown as the "new" tag. */
    default boolean getHasUpdate() {
        return SceneHelper.isNotExpired(this);
    }

    /** True for a free-licence scene shown to a non-member; shown as the "free" tag. */
    default boolean getHasFree() {
        return SceneHelper.isFreeLicenseRestricted(this);
    }

    final class SceneHelper {
        public static boolean isNotExpired(SceneItem sceneItem) {
            // Expiry runs up to and including the exact millisecond of validUntil; a null
            // validUntil throws.
            return sceneItem.getValidUntil().getTime() >= System.currentTimeMillis();
        }

        public static int resolvePrimaryColor(SceneItem sceneItem) {
            // An invalid primary colour falls back to a fixed teal so callers always get a colour
            // they can draw.
            return Scene.Companion.colorValid(sceneItem.getPrimaryColor()) ? sceneItem.getPrimaryColor() : Color.rgb(0x15, 0x5F, 0x6A);
        }

        public static boolean isBigStyle(SceneItem sceneItem) {
            // Exact, case-sensitive match on "big"; a null size is not big.
            return Intrinsics.areEqual(sceneItem.getStyle().getSize(), "big");
        }

        public static boolean isFreeLicenseRestricted(SceneItem sceneItem) {
            // True only for free-licence scenes when membership is unavailable; members are never
            // restricted.
            return !User.Companion.getMemberAvailable() && Intrinsics.areEqual(sceneItem.getLicenseType(), "free");
        }
    }

    final class SceneStyle implements Parcelable {
        public static final Parcelable.Creator CREATOR = new StyleCreator();
        @Json(name = "show_detail_page")
        private final boolean showDetailPage;
        @Json(name = "size")
        private final String size;

        public SceneStyle(boolean showDetailPage, String size) {
            this.showDetailPage = showDetailPage;
            this.size = size;
        }

        public final boolean isShowDetailPage() {
            return this.showDetailPage;
        }

        public final String getSize() {
            return this.size;
        }

        // Uses a null size when its bit is set in the mask.
        public SceneStyle(boolean showDetailPage, String size, int mask, DefaultConstructorMarker marker) {
            // Mask bit 2 forces size to null, whatever size was passed.
            this(showDetailPage, (mask & 2) != 0 ? null : size);
        }

        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof SceneStyle) {
                    SceneStyle sceneStyle = (SceneStyle) o;
                    if (this.showDetailPage == sceneStyle.showDetailPage && Intrinsics.areEqual(this.size, sceneStyle.size)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = this.showDetailPage ? 1 : 0;
            // Boolean folds in as 1 or 0 and a null size as 0, matching the fields that equals
            // compares.
            return (31 * i) + ((this.size != null) ? this.size.hashCode() : 0);
        }

        public String toString() {
            return "Style(showDetailPage=" + this.showDetailPage + ", size=" + this.size + ")";
        }

        /**
         * The boolean is written as an int because StyleCreator reads it back with readInt() != 0;
         * keep both in step.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.showDetailPage ? 1 : 0);
            parcel.writeString(this.size);
        }

        public static final class StyleCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SceneStyle(parcel.readInt() != 0, parcel.readString());
            }

            @Override
            public final Object[] newArray(int i) {
                return new SceneStyle[i];
            }
        }
    }
}

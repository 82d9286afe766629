/*
 * Request body that posts a list of user records together with the user id and device details,
 * serialized by Moshi under snake_case keys such as device_id and uid. All fields are final. The
 * two-argument constructor routes through the mask constructor, which swaps in Build.BRAND,
 * Build.MODEL, the app locale's language and the device id before reaching the full constructor.
 */
package ad.banner;

import android.os.Build;

import com.squareup.moshi.Json;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.CommonUtils;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserDataRecordBody {
    @Json(name = "device_id")
    private final String deviceId;
    @Json(name = "uid")
    private final String userId;
    @Json(name = "brand")
    private final String brand;
    @Json(name = "model")
    private final String model;
    @Json(name = "language")
    private final String language;
    @Json(name = "records")
    private final List<UserRecord> records;

    /**
     * Assigns every field as given, null included; the other constructors end here.
     */
    public UserDataRecordBody(List<UserRecord> list, String uid, String brand, String model, String language, String deviceId){
        this.records = list;
        this.userId = uid;
        this.brand = brand;
        this.model = model;
        this.language = language;
        this.deviceId = deviceId;
    }

    // Records and user id only: brand, model, language and device id are the device's own.
    public UserDataRecordBody(List<UserRecord> list, String uid) {
        // Mask 0x3C sets bits 4, 8, 0x10 and 0x20, so brand, model, language and device id get
        // device defaults while list and uid pass through.
        this(list, uid, null, null, null, null, 0x3C, null);
    }

    // Fills in device defaults for the arguments selected by the mask bits.
    public UserDataRecordBody(List list, String uid, String brand, String model, String language, String deviceId,
                              int mask, DefaultConstructorMarker marker){
        // Each bit is tested on its own, and when a bit is set the passed value is ignored.
        // Language and device id are looked up through TideApplication's app context at this
        // point. The marker argument is not read.
        this(list, uid,
                (mask & 4) != 0 ? Build.BRAND : brand,
                (mask & 8) != 0 ? Build.MODEL : model,
                (mask & 0x10) != 0 ? language(CommonUtils.INSTANCE.getAppLocale(TideApplication.Companion.getAppContext())) : language,
                (mask & 0x20) != 0 ? CommonUtils.INSTANCE.getDeviceId(TideApplication.Companion.getAppContext()) : deviceId);
    }

    /**
     * True for the same instance, or when all six fields match null-safely. records compare by the
     * list's own equals.
     */
    public boolean equals(Object other){
        if(this==other)return true;
        boolean result = false;

        if(other instanceof UserDataRecordBody){
            UserDataRecordBody body = (UserDataRecordBody) other;
            if(Intrinsics.areEqual(this.records, body.records)
                    && Intrinsics.areEqual(this.userId, body.userId)
                    && Intrinsics.areEqual(this.brand, body.brand)
                    && Intrinsics.areEqual(this.model, body.model)
                    && Intrinsics.areEqual(this.language, body.language)
                    && Intrinsics.areEqual(this.deviceId, body.deviceId)){
                result = true;
            }
        }
        return result;
    }
    /**
     * Folds records, userId, brand, model, language and deviceId with factor 31, nulls as 0, in
     * the field order that equals uses.
     */
    public int hashCode(){
        int recordHash = this.records != null ? this.records.hashCode() : 0;
        int userHash = this.userId != null ? this.userId.hashCode() : 0;
        int brandHash = this.brand != null ? this.brand.hashCode() : 0;
        int modelHash = this.model != null ? this.model.hashCode() : 0;
        int languageHash = this.language != null ? this.language.hashCode() : 0;
        int deviceHash = this.deviceId != null ? this.deviceId.hashCode() : 0;

        int i = recordHash * 31;
        int j = (userHash + i) * 31;
        int k = (brandHash + j) * 31;
        int l = (modelHash + k) * 31;
        int m = (languageHash + l) * 31;

        return deviceHash + m;
    }

    /**
     * Returns the locale's language code, or an empty string when the locale or its language is
     * null, so the language field is never null on this path.
     */
    private static final String language(Locale locale){
        String language = locale==null ? "" : locale.getLanguage();
        return language==null ? "" : language;
    }

    public String toString(){
        return "UserDataRecordRequestBody(list=" +
                this.records +
                ", userID=" +
                this.userId +
                ", brand=" +
                this.brand +
                ", model=" +
                this.model +
                ", language=" +
                this.language +
                ", deviceID=" +
                this.deviceId +
                ")";
    }



}

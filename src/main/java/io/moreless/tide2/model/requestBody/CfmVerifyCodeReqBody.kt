/*
 * Carries a phone number, nation code and verification code as snake_case JSON fields for Moshi,
 * and can also be passed between Android components as a Parcelable.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CfmVerifyCodeReqBody(
    @field:Json(name = "phone_number") val phoneNumber: String?,
    @field:Json(name = "nation_code") val nationCode: String?,
    @field:Json(name = "verify_code") var verifyCode: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeString(nationCode)
        parcel.writeString(verifyCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CfmVerifyCodeReqBody> {
        override fun createFromParcel(parcel: Parcel): CfmVerifyCodeReqBody {
            // Reads the three strings in the same order writeToParcel writes them; changing either
            // order would put values into the wrong fields.
            return CfmVerifyCodeReqBody(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CfmVerifyCodeReqBody?> {
            return arrayOfNulls(size)
        }
    }

}

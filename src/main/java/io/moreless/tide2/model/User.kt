/*
 * Holds a signed-in account read from JSON through the @Json field names and passes it between
 * Android components as a Parcelable. Nested types carry the social-account bindings, the store
 * subscription records, and two Vip records: one for membership and one for scene_pass. The
 * membership properties are worked out from those two Vip records. writeToParcel and the companion
 * CREATOR must write and read the same fields in the same order, with a 1 or 0 presence int before
 * each nullable nested object. Companion properties answer the same membership questions for the
 * user held by TideUserManager.instance.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import common.util.date.ext.max
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.model.time.GregorianDate
import io.moreless.tide2.util.between
import io.moreless.tide2.util.julianDayNumber
import io.moreless.tide2.util.setDate
import io.moreless.tide2.util.status
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The parcel reader passes every one of these parameters positionally in declaration order, so
 * reordering them also means reordering the argument list in createFromParcel.
 */
data class User(
        @field:Json(name = "id") var id: String?,
        @field:Json(name = "sid") var sid: String?,
        @field:Json(name = "email") var email: String?,
        @field:Json(name = "nickname") var nickname: String?,
        @field:Json(name = "sex") @Gender var sex: Int,
        @field:Json(name = "birthday") var birthday: Int,
        @field:Json(name = "email_verified") var emailVerified: Boolean,
        @field:Json(name = "nation_code") var nationCode: String?,
        @field:Json(name = "phone_number") var phoneNumber: String,
        @field:Json(name = "avatar") var avatar: String?,
        @field:Json(name = "wechat") var wechat: WeChat?,
        @field:Json(name = "facebook") var facebook: Facebook?,
        @field:Json(name = "weibo") var weibo: Weibo?,
        @field:Json(name = "qq") var qq: QQ?,
        @field:Json(name = "google") var google: Google?,
        @field:Json(name = "huawei") var huawei: Huawei?,
        @field:Json(name = "oppo") var oppo: Oppo?,
        @field:IntSecTimestamp @field:Json(name = "created_at") var createdAt: Date,
        @field:IntSecTimestamp @field:Json(name = "updated_at") var updatedAt: Date,
        @field:Json(name = "is_pwd_set") var isPwdSet: Boolean,
        @field:Json(name = "vip") var vip: Vip? = null,
        @field:Json(name = "scene_pass") var scene_pass: Vip? = null,
        @field:Json(name = "premium_type") var premiumType: Int = PREMIUM_UNKNOWN,
        @field:Json(name = "reg_by_guest") var regByGuest: Boolean = false,
        @field:Json(name = "app_store_info") var appStoreInfo: AppStoreInfo? = null,
        @field:Json(name = "google_play_info") var googlePlayInfo: GooglePlayInfo? = null,
        @field:Json(name = "huawei_info") var huaweiInfo: HuaweiInfo? = null,
        @field:Json(name = "huawei_scene_pass_subscription") var huaweiScenePassInfo: HuaweiInfo? = null,
        @field:Json(name = "app_store_scene_pass_subscription") var appStoreScenePassInfo: AppStoreInfo? = null,
        @field:Json(name = "google_play_scene_pass_subscription") var googlePlayScenePassInfo: GooglePlayInfo? = null,
        @field:Json(name = "focus_tags") var focusTags: List<FocusTag>,
        @field:Json(name = "favourite_meditations") var favoriteMeditations: List<String>,
        @field:Json(name = "favourite_sleep_stories") var favouriteSleepStories: List<String>
) : Parcelable {

    // A missing vip record counts as no membership. Only is_valid == true on vip makes this true,
    // whatever its expiry date says.
    val memberAvailable: Boolean
        get() = vip?.valid ?: false
    // Delegates to Vip.expired, so it is true only when vip exists, is not lifetime, is not valid,
    // has a positive expiry time and that time is already past.
    val memberExpired: Boolean
        get() = vip?.expired ?: false
    // Either record with is_valid == true is enough. Both missing gives false.
    val memberOrScenePassAvailable: Boolean
        get() = (vip?.valid ?: false) || (scene_pass?.valid ?: false)
    // Passes this user to the status helper and compares the result with Vip.Status.NONE.
    val neverBeenMember: Boolean
        get() = status(this) == Vip.Status.NONE
    // Either record alone being expired is enough. For example, an expired vip together with a
    // still-valid scene_pass still gives true.
    val memberOrScenePassExpired: Boolean
        get() = (vip?.expired
                ?: false) || (scene_pass?.expired ?: false)

    // Hands both expiry dates to max. Either or both may be null when the record is missing.
    val vipAndScenePassExpiredAt: Date?
        get() {
            return max(vip?.expiredAt, scene_pass?.expiredAt)
        }

    // Compares expiry dates only, not validity. No scene_pass gives false, and a scene_pass with
    // no vip gives true. Otherwise the result is true only when the scene_pass expiry is strictly
    // after the vip expiry, so equal dates give false.
    fun isScenePassExipredLaterThenPlus(): Boolean {
        val scenePassExpiredAt = scene_pass ?: return false
        val vipExpiredAt = vip ?: return true
        return scenePassExpiredAt.expiredAt > vipExpiredAt.expiredAt
    }


    // Marks the sex field, and runtime retention keeps the annotation visible to reflection. The
    // companion's GENDER_ constants 0, 1 and 2 are the values defined for that field.
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Gender

    // Converts the numeric birthday on every access rather than caching it. The result is
    // nullable, so callers must handle a birthday that does not convert.
    val birthdayCalendar: GregorianDate?
            get() = GregorianDate.fromNumeric(birthday)

    data class Weibo(
            @field:Json(name = "access_token") var accessToken: String?,
            @field:Json(name = "uid") var uid: String?
    ) : Parcelable, BindInfo {
        // Reads the two strings in the same order writeToParcel writes them. Swapping either side
        // would silently exchange accessToken and uid.
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(accessToken)
            parcel.writeString(uid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Weibo> {
                override fun createFromParcel(parcel: Parcel): Weibo {
                    return Weibo(parcel)
                }

                override fun newArray(size: Int): Array<Weibo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // The binding counts as valid only with a non-null, non-empty access token; uid is not
        // checked.
        override val valid: Boolean
            get() = !accessToken.isNullOrEmpty()
    }

    data class QQ(
            @field:Json(name = "access_token") var accessToken: String?,
            @field:Json(name = "openid") var openid: String?,
            @field:Json(name = "unionid") var unionid: String?
    ) : Parcelable, BindInfo {
        /**
         * Three strings in the order accessToken, openid, unionid, mirroring writeToParcel below.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(accessToken)
            parcel.writeString(openid)
            parcel.writeString(unionid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QQ> {
                override fun createFromParcel(parcel: Parcel): QQ {
                    return QQ(parcel)
                }

                override fun newArray(size: Int): Array<QQ?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Only the access token decides; openid and unionid may be null on a valid binding.
         */
        override val valid: Boolean
            get() = !accessToken.isNullOrEmpty()
    }

    // Every field is a non-null primitive, so the parcel form is always a fixed long, int, long
    // with no presence flags. This type serves both appStoreInfo and appStoreScenePassInfo.
    data class AppStoreInfo(
            @field:Json(name = "auto_subscription_expired_at") var autoSubscriptionExpiredAt: Long,
            @field:Json(name = "subscription_type") var subscribeType: Int,
            @field:Json(name = "updated_at") var updatedAt: Long
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(autoSubscriptionExpiredAt)
            parcel.writeInt(subscribeType)
            parcel.writeLong(updatedAt)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AppStoreInfo> {
                override fun createFromParcel(parcel: Parcel): AppStoreInfo {
                    return AppStoreInfo(parcel)
                }

                override fun newArray(size: Int): Array<AppStoreInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    // subscribeType here and in AppStoreInfo is what everSubscribe tests for a value above zero.
    data class GooglePlayInfo(
            @field:Json(name = "google_play_subscription_expired_at") var googlePlaySubscriptionExpiredAt: Long,
            @field:Json(name = "subscription_type") var subscribeType: Int,
            @field:Json(name = "updated_at") var updatedAt: Long
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(googlePlaySubscriptionExpiredAt)
            parcel.writeInt(subscribeType)
            parcel.writeLong(updatedAt)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GooglePlayInfo> {
                override fun createFromParcel(parcel: Parcel): GooglePlayInfo {
                    return GooglePlayInfo(parcel)
                }

                override fun newArray(size: Int): Array<GooglePlayInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Declared after the companion, which Kotlin allows. It must still read long, int, long to
         * mirror writeToParcel.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong())
    }

    // Shared by huaweiInfo and huaweiScenePassInfo. It uses the same fixed long, int, long parcel
    // layout as the other store records.
    data class HuaweiInfo(
            @field:Json(name = "auto_subscription_expired_at") var autoSubscriptionExpiredAt: Long,
            @field:Json(name = "subscription_type") var subscribeType: Int,
            @field:Json(name = "updated_at") var updatedAt: Long
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(autoSubscriptionExpiredAt)
            parcel.writeInt(subscribeType)
            parcel.writeLong(updatedAt)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HuaweiInfo> {
                override fun createFromParcel(parcel: Parcel): HuaweiInfo {
                    return HuaweiInfo(parcel)
                }

                override fun newArray(size: Int): Array<HuaweiInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong())
    }

    // Unlike most bindings here, uid comes before accessToken, both in the constructor and in the
    // parcel.
    data class Facebook(
            @field:Json(name = "uid") var uid: String?,
            @field:Json(name = "access_token") var accessToken: String?
    ) : Parcelable, BindInfo {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uid)
            parcel.writeString(accessToken)
        }

        override fun describeContents(): Int {
            return 0
        }

        override val valid: Boolean
            get() {
                return !accessToken.isNullOrEmpty()
            }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Facebook> {
                override fun createFromParcel(parcel: Parcel): Facebook {
                    return Facebook(parcel)
                }

                override fun newArray(size: Int): Array<Facebook?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Positional reads map the first string to uid and the second to accessToken, matching
         * writeToParcel.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString())
    }


    data class WeChat(
            @field:Json(name = "access_token") var accessToken: String?,
            @field:Json(name = "openid") var openid: String?,
            @field:Json(name = "unionid") var unionid: String?
    ) : Parcelable, BindInfo {

        /**
         * Reads accessToken, openid and unionid in the order writeToParcel writes them.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(accessToken)
            parcel.writeString(openid)
            parcel.writeString(unionid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<WeChat> {
                override fun createFromParcel(parcel: Parcel): WeChat {
                    return WeChat(parcel)
                }

                override fun newArray(size: Int): Array<WeChat?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Valid only with a non-empty access token; the openid and unionid values play no part.
         */
        override val valid: Boolean
            get() {
                return !accessToken.isNullOrEmpty()
            }
    }

    // The credential field is named token rather than accessToken, and it alone decides validity.
    data class Google(
            @field:Json(name = "subject") var subject: String?,
            @field:Json(name = "token") var token: String?
    ) : Parcelable, BindInfo {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(subject)
            parcel.writeString(token)
        }

        override fun describeContents(): Int {
            return 0
        }

        override val valid: Boolean
            get() {
                return !token.isNullOrEmpty()
            }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Google> {
                override fun createFromParcel(parcel: Parcel): Google {
                    return Google(parcel)
                }

                override fun newArray(size: Int): Array<Google?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The first string becomes subject and the second becomes token, as written above.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString())
    }

    // Used for both vip and scene_pass. The fields are immutable, but status reads the current
    // clock on every access, so the same object can move from ACTIVATED to WILL_EXPIRE and then to
    // EXPIRED while it is held.
    data class Vip(
            @field:IntSecTimestamp @field:Json(name = "expired_at") val expiredAt: Date,
            @field:IntSecTimestamp @field:Json(name = "created_at") val createdAt: Date,
            @field:IntSecTimestamp @field:Json(name = "updated_at") val updatedAt: Date,
            @field:Json(name = "is_lifetime_member") val lifetime: Boolean,
            @field:Json(name = "is_valid") val is_valid: Boolean?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Dates go through writeSerializable and come back through readSerializable with a cast,
         * so both sides must stay on the serializable form.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(expiredAt)
            dest.writeSerializable(createdAt)
            dest.writeSerializable(updatedAt)
            dest.writeInt(if (lifetime) 1 else 0)
            // presence flag, followed by the value only when is_valid is set
            dest.writeInt(if (is_valid != null) 1 else 0)
            is_valid?.also { dest.writeInt(if (it) 1 else 0) }
        }

        /**
         * Only an explicit true counts; both null and false mean not valid.
         */
        val valid: Boolean
            get() = is_valid == true

        /**
         * Example: lifetime false, is_valid null, expiry yesterday. Status then falls through to
         * the now > expiredAt branch, so the result is true. A lifetime record, or one with no
         * positive expiry time, never reports expired.
         */
        val expired: Boolean
            get() = !valid && status == Status.EXPIRED

        /**
         * Checks run top to bottom, so lifetime wins over everything, and a non-positive expiry
         * time gives NONE even when is_valid is true. A record that is not valid but whose expiry
         * is still ahead ends as WILL_EXPIRE when between reports under ten days, or ACTIVATED
         * when the expiry is further away.
         */
        val status: Status
            get() {
                if (lifetime) return Status.LIFETIME
                val now = Date()
                return when {
                    expiredAt.time <= 0 -> Status.NONE
                    valid -> Status.ACTIVATED
                    now > expiredAt -> Status.EXPIRED // 过期了
                    // 还有10天就过期了
                    between(expiredAt, now) < Duration(10, TimeUnit.DAYS) -> Status.WILL_EXPIRE
                    else -> Status.ACTIVATED
                }
            }

        /**
         * The flag marks which statuses still grant access: ACTIVATED, LIFETIME and WILL_EXPIRE
         * carry true, while NONE and EXPIRED carry false.
         */
        enum class Status(val valid: Boolean) {
            NONE(false),
            ACTIVATED(true),
            LIFETIME(true),
            WILL_EXPIRE(true),
            EXPIRED(false)
        }

        /**
         * Reads back in writeToParcel order. The fifth int is the presence flag, and the sixth is
         * read only when that flag is nonzero, which restores null, true or false exactly. Each
         * cast throws if the parcel does not hold a Date at that position.
         */
        private constructor(dest: Parcel) : this(
                dest.readSerializable() as Date,
                dest.readSerializable() as Date,
                dest.readSerializable() as Date,
                dest.readInt() != 0,
                if (dest.readInt() != 0) dest.readInt() != 0 else null
        )

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Vip> {
                override fun createFromParcel(parcel: Parcel): Vip {
                    return Vip(parcel)
                }

                override fun newArray(size: Int): Array<Vip?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    // The JSON key is union_id, while the property is named unionid.
    data class Huawei(
            @field:Json(name = "access_token") var accessToken: String?,
            @field:Json(name = "union_id") var unionid: String?
    ) : Parcelable, BindInfo {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(accessToken)
            parcel.writeString(unionid)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Validity depends only on the access token, as with the other token-based bindings.
         */
        override val valid: Boolean
            get() {
                return !accessToken.isNullOrEmpty()
            }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Huawei> {
                override fun createFromParcel(parcel: Parcel): Huawei {
                    return Huawei(parcel)
                }

                override fun newArray(size: Int): Array<Huawei?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString())
    }

    // Five nullable strings, written and read in declaration order. Only token affects validity.
    data class Oppo(
            @field:Json(name = "ssoid") var ssoid: String?,
            @field:Json(name = "token") var token: String?,
            @field:Json(name = "email") var email: String?,
            @field:Json(name = "phone_number") var phoneNumber: String?,
            @field:Json(name = "username") var username: String?
    ) : Parcelable, BindInfo {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ssoid)
            parcel.writeString(token)
            parcel.writeString(email)
            parcel.writeString(phoneNumber)
            parcel.writeString(username)
        }

        override fun describeContents(): Int {
            return 0
        }

        override val valid: Boolean
            get() {
                return !token.isNullOrEmpty()
            }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Oppo> {
                override fun createFromParcel(parcel: Parcel): Oppo {
                    return Oppo(parcel)
                }

                override fun newArray(size: Int): Array<Oppo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads the five strings as ssoid, token, email, phoneNumber, username, the same order
         * writeToParcel uses.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
    }

    // Zero tells the platform that this parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // This is a layout contract with CREATOR.createFromParcel in the companion. Any field added,
    // removed or reordered here must change at the same position there, or every later field is
    // read from the wrong offset.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(sid)
        parcel.writeString(email)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeInt(birthday)
        parcel.writeInt(if (emailVerified) 1 else 0)
        parcel.writeString(nationCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(avatar)

        // Each nullable nested object is preceded by 1 when present and 0 when absent. The reader
        // checks that int before calling the nested creator.
        if (wechat != null) {
            parcel.writeInt(1)
            // The !! is needed because wechat is a mutable var, so Kotlin does not smart-cast it
            // after the null check.
            wechat!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (facebook != null) {
            parcel.writeInt(1)
            facebook!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (weibo != null) {
            parcel.writeInt(1)
            weibo!!.writeToParcel(parcel, 0)

        } else {
            parcel.writeInt(0)
        }

        if (qq != null) {
            parcel.writeInt(1)
            qq!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (google != null) {
            parcel.writeInt(1)
            google!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (huawei != null) {
            parcel.writeInt(1)
            huawei!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (oppo != null) {
            parcel.writeInt(1)
            oppo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Both dates are non-null, so unlike the nested records they need no presence flag.
        parcel.writeSerializable(createdAt)
        parcel.writeSerializable(updatedAt)
        parcel.writeInt(if (isPwdSet) 1 else 0)

        // vip and scene_pass both use Vip's own layout, including its inner flag for the optional
        // is_valid.
        if (vip != null) {
            parcel.writeInt(1)
            vip!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (scene_pass != null) {
            parcel.writeInt(1)
            scene_pass!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // These are written unconditionally, so the reader takes them as plain ints with no
        // presence flag.
        parcel.writeInt(premiumType)
        parcel.writeInt(if (regByGuest) 1 else 0)

        if (appStoreInfo != null) {
            parcel.writeInt(1)
            appStoreInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (googlePlayInfo != null) {
            parcel.writeInt(1)
            googlePlayInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (huaweiInfo != null) {
            parcel.writeInt(1)
            huaweiInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (huaweiScenePassInfo != null) {
            parcel.writeInt(1)
            huaweiScenePassInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (appStoreScenePassInfo != null) {
            parcel.writeInt(1)
            appStoreScenePassInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (googlePlayScenePassInfo != null) {
            parcel.writeInt(1)
            googlePlayScenePassInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // The count goes first so the reader knows how many FocusTag entries follow. An empty list
        // writes only 0.
        parcel.writeInt(focusTags.size)
        focusTags.forEach { it.writeToParcel(parcel, 0) }

        // These are written as string lists and read back with createStringArrayList in the same
        // order, meditations before sleep stories.
        parcel.writeStringList(favoriteMeditations)
        parcel.writeStringList(favouriteSleepStories)
    }

    companion object {
        /**
         * The values defined for the Gender-annotated sex field.
         */
        const val GENDER_NONE = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
        /**
         * PREMIUM_UNKNOWN is also the default for premiumType when the constructor argument is
         * omitted.
         */
        const val PREMIUM_UNKNOWN = 0
        const val PREMIUM_NORMAL = 1
        const val PREMIUM_SUBSCRIPTION = 2
        const val PREMIUM_PAYING = 3
        const val PREMIUM_TRIAL = 4

        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            // Mirrors writeToParcel step by step. Each read consumes the next value in the same
            // sequence, so any mismatch shifts every later field.
            override fun createFromParcel(parcel: Parcel): User {
                val id = parcel.readString()
                val sid = parcel.readString()
                val email = parcel.readString()
                val nickname = parcel.readString()
                val sex = parcel.readInt()
                val birthday = parcel.readInt()
                val emailVerified = parcel.readInt() != 0
                val nationCode = parcel.readString()
                // phoneNumber is non-null in User, so the read is asserted and a null at this
                // position throws.
                val phoneNumber = parcel.readString()!!
                val avatar = parcel.readString()
                // The presence int is read first: 0 gives null, and any other value means the
                // nested record follows immediately.
                val wechat = if (parcel.readInt() == 0) null else WeChat.CREATOR.createFromParcel(parcel)
                val facebook = if (parcel.readInt() == 0) null else Facebook.CREATOR.createFromParcel(parcel)
                val weibo = if (parcel.readInt() == 0) null else Weibo.CREATOR.createFromParcel(parcel)
                val qq = if (parcel.readInt() == 0) null else QQ.CREATOR.createFromParcel(parcel)
                val google = if (parcel.readInt() == 0) null else Google.CREATOR.createFromParcel(parcel)
                val huawei = if (parcel.readInt() == 0) null else Huawei.CREATOR.createFromParcel(parcel)
                val oppo = if (parcel.readInt() == 0) null else Oppo.CREATOR.createFromParcel(parcel)
                val createdAt = parcel.readSerializable() as Date
                val updatedAt = parcel.readSerializable() as Date
                val isPwdSet = parcel.readInt() != 0

                val vip = if (parcel.readInt() == 0) null else Vip.CREATOR.createFromParcel(parcel)
                // scene_pass is rebuilt with the same Vip creator as vip and is stored in the
                // local scenePass.
                val scenePass = if (parcel.readInt() == 0) null else Vip.CREATOR.createFromParcel(parcel)
                val premiumType = parcel.readInt()
                val regByGuest = parcel.readInt() != 0
                val appStoreInfo = if (parcel.readInt() == 0) null else AppStoreInfo.CREATOR.createFromParcel(parcel)
                val googlePlayInfo = if (parcel.readInt() == 0) null else GooglePlayInfo.CREATOR.createFromParcel(parcel)
                val huaweiInfo = if (parcel.readInt() == 0) null else HuaweiInfo.CREATOR.createFromParcel(parcel)
                val huaweiScenePassInfo = if (parcel.readInt() == 0) null else HuaweiInfo.CREATOR.createFromParcel(parcel)
                val appStoreScenePassInfo = if (parcel.readInt() == 0) null else AppStoreInfo.CREATOR.createFromParcel(parcel)
                val googlePlayScenePassInfo = if (parcel.readInt() == 0) null else GooglePlayInfo.CREATOR.createFromParcel(parcel)
                // The count read here must match the size written before the tags. Zero yields an
                // empty list without reading any FocusTag.
                val focusTagCount = parcel.readInt()
                val focusTags = ArrayList<FocusTag>(focusTagCount).apply {
                    repeat(focusTagCount) {
                        add(FocusTag.CREATOR.createFromParcel(parcel))
                    }
                }
                // createStringArrayList returns a nullable list. Because the fields are non-null,
                // a list was always written, and the !! asserts this.
                val favoriteMeditations = parcel.createStringArrayList()!!
                val favouriteSleepStories = parcel.createStringArrayList()!!

                // The arguments are positional and follow the constructor order exactly, with the
                // local scenePass filling scene_pass.
                return User(id, sid, email, nickname, sex, birthday,
                        emailVerified, nationCode, phoneNumber,
                        avatar, wechat, facebook, weibo, qq, google, huawei, oppo, createdAt, updatedAt, isPwdSet, vip, scenePass, premiumType,
                        regByGuest, appStoreInfo, googlePlayInfo, huaweiInfo,
                        huaweiScenePassInfo, appStoreScenePassInfo, googlePlayScenePassInfo,
                        focusTags, favoriteMeditations, favouriteSleepStories)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each of these asks the user currently held by TideUserManager.instance. With no user
         * present, the answer is false.
         */
        val memberAvailable: Boolean
            get() = TideUserManager.instance.user?.memberAvailable ?: false
        val memberOrScenePassAvailable: Boolean
            get() = TideUserManager.instance.user?.memberOrScenePassAvailable
                    ?: false

        /**
         * Same rule as the instance property: either record expired gives true, and no current
         * user gives false.
         */
        val memberOrScenePassExpired: Boolean
            get() = TideUserManager.instance.user?.memberOrScenePassExpired ?: false
    }

    // Implemented by the social-account bindings. Each binding decides validity from its own token
    // field.
    interface BindInfo {
        val valid: Boolean
    }

    // Days since the account was created, counting today
    val joinedDays: Int
        get() {
            // now is read before setDate changes the same calendar. Reversing these steps would
            // compare the creation day with itself and always give 1.
            val calendar = Calendar.getInstance()
            val now = calendar.julianDayNumber()
            calendar.setDate(createdAt)

            // Example: created on the previous day gives now minus created = 1, plus 1 = 2.
            // Created earlier the same day gives 1.
            return now - calendar.julianDayNumber() + 1
        }

    // A missing store record counts as type 0. The result is true when either the Google Play or
    // the App Store subscribeType is above zero; the Huawei record is not consulted here.
    fun everSubscribe(): Boolean =
            (googlePlayInfo?.subscribeType ?: 0) > 0 || (appStoreInfo?.subscribeType ?: 0 > 0)

    // An avatar that is null, empty or whitespace-only gives null, so callers get a single check.
    val validAvatar: String?
        get() = avatar?.takeIf { !it.isBlank() }

    // Example: width 100 and height 200 append "?imageView2/2/w/100/h/200" to the avatar. A blank
    // avatar returns null instead of a URL.
    fun avatar(width: Int, height: Int): String? = validAvatar?.let {
        "$it?imageView2/2/w/$width/h/$height"
    }

    // An empty phone number gives false; any non-empty string, even whitespace, gives true.
    fun getHasPhone(): Boolean {
        return phoneNumber.length > 0
    }
}

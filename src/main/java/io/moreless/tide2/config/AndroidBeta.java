/*
 * Describes a remotely configured announcement dialog mapped from JSON by Moshi and decides
 * whether it should be shown. isEligible applies the filters in order: recent activity, the
 * validity window, VIP status, region, channel and version. It returns false at the first filter
 * that fails. The object is also Parcelable, and writeToParcel and AndroidBetaCreator must handle
 * the ten fields in the same order. The nested Content and Filters are written inline by their own
 * writeToParcel and read back through their creators. showTimes is the only mutable field.
 */
package io.moreless.tide2.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.database.dao.AnnouncementFilter;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.RuleMatcher;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.UserAccountStatus;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import prefs.delegate.CacheStore;

public final class AndroidBeta implements Parcelable {
    public static final Creator CREATOR = new AndroidBetaCreator();
    @Json(
            name = "button"
    )
    private final LocalizedString button;
    @Json(
            name = "content"
    )
    private final Content content;
    @Json(
            name = "dialog_mode"
    )
    private final int dialogMode;
    @Json(
            name = "filters"
    )
    private final Filters filters;
    @Json(
            name = "id"
    )
    private final String id;
    @Json(
            name = "hit_rate"
    )
    private final int hitRate;
    @Json(
            name = "link"
    )
    private final String link;
    /**
     * This field has a setter and takes part in equals and hashCode. Changing it therefore changes
     * both results for an instance already stored in a hashed collection.
     */
    @Json(
            name = "show_times"
    )
    private int showTimes;
    @IntSecTimestamp
    @Json(
            name = "valid_from"
    )
    private final Date validFrom;
    @IntSecTimestamp
    @Json(
            name = "valid_to"
    )
    private final Date validTo;

    public final Content getContent() {
        return this.content;
    }

    public final int getDialogMode() {
        return this.dialogMode;
    }

    /**
     * filters is read without a null check, so it must be present. A null user skips the VIP
     * check. The region is read up front so it is ready for rule matching once the date window has
     * passed.
     */
    public final boolean isEligible(Context context, User user) {

        String region = CommonUtils.INSTANCE.getRegion(context);

        Activity2 activity = this.filters.getActivity();
        if (activity != null) {
            Collection<String> activityActions = activity.getActions();
            if (activityActions != null && !activityActions.isEmpty()) {
                Integer days = this.filters.getActivity().getDays();
                // A missing day count counts as 0, which makes since the current time, so only a
                // launch time later than now would match. With days 7, since is now minus
                // 604,800,000 ms.
                long dayCount = days != null ? days.intValue() : 0L;
                long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(dayCount);
                List<String> actions = this.filters.getActivity().getActions();

                // true when any listed action was last launched within the configured number of days
                boolean matched = false;
                if (!(actions instanceof Collection) || !actions.isEmpty()) {
                    Iterator<String> iterator = actions.iterator();
                    // The loop stops at the first recent action, so one recent launch of any
                    // listed kind is enough to pass.
                    while (!matched && iterator.hasNext()) {
                        String action = iterator.next();
                        // The switch uses the string hash and then confirms with equals. An
                        // unknown name, or one whose hash collides with a listed case, leaves
                        // matched false, and the loop moves on to the next action. Each case reads
                        // that feature's stored last-launch time from shared preferences and
                        // compares it with since.
                        switch (action.hashCode()) {
                            case -1380923296:
                                matched = action.equals("breath") && ((Number) CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.StatePrefs.INSTANCE.getBreathLastLaunchTime())).longValue() > since;
                                break;
                            case -900205765:
                                matched = action.equals("meditate") && ((Number) CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.StatePrefs.INSTANCE.getRelaxLastLaunchTime())).longValue() > since;
                                break;
                            case -504325460:
                                matched = action.equals("open_app") && ((Number) CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.StatePrefs.INSTANCE.getLastLaunchTime())).longValue() > since;
                                break;
                            case 97604824:
                                matched = action.equals("focus") && ((Number) CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.StatePrefs.INSTANCE.getFocusLastLaunchTime())).longValue() > since;
                                break;
                            case 109522647:
                                matched = action.equals("sleep") && ((Number) CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.StatePrefs.INSTANCE.getSleepLastLaunchTime())).longValue() > since;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // With no match, none of the listed actions happened within the window, so the
                // announcement is rejected.
                if (!matched) {
                    return false;
                }
            }
        }

        Date now = new Date();

        // Both bounds are strict, so a time exactly equal to validFrom or validTo falls outside
        // the window.
        if (now.after(this.validFrom) && now.before(this.validTo)) {
            if (user != null && this.filters.getVipStatus() != null) {
                Integer filterVipStatus = this.filters.getVipStatus();
                // A filter VIP status of 0 turns the VIP check off. Any other value must equal the
                // code derived from the user's VIP status; for example, a filter of 2 with a user
                // code of 1 returns false.
                if (filterVipStatus == null || filterVipStatus.intValue() != 0) {
                    int vipIndex = AnnouncementFilter.VisibilityRules.vipCode(UserAccountStatus.getVipStatus(user));

                    Integer expectedIndex = this.filters.getVipStatus();
                    if (expectedIndex == null || vipIndex != expectedIndex.intValue()) {
                        return false;
                    }
                }
            }

            RuleMatcher ruleMatcher = RuleMatcher.INSTANCE;
            // The remaining checks run in the order region, channel, version, and each failure
            // returns false. Passing all three makes the announcement eligible.
            if (!ruleMatcher.matchesRules(this.filters.getRegions(), region)) {
                return false;
            }

            if (!ruleMatcher.matchesCurrent(this.filters.getChannel())) {
                return false;
            }

            if (!ruleMatcher.matchesAnyVersion(this.filters.getVersions(), 1319)) {
                return false;
            }

            return true;
        }
        return false;
    }


    public final void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public final String getId() {
        return this.id;
    }

    public final int getHitRate() {
        return this.hitRate;
    }

    public final String getLink() {
        return this.link;
    }

    public final int getShowTimes() {
        return this.showTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AndroidBeta) {
                AndroidBeta beta = (AndroidBeta) other;
                if (Intrinsics.areEqual(this.button, beta.button) && Intrinsics.areEqual(this.content, beta.content) && this.dialogMode == beta.dialogMode && Intrinsics.areEqual(this.filters, beta.filters) && Intrinsics.areEqual(this.id, beta.id) && this.hitRate == beta.hitRate && Intrinsics.areEqual(this.link, beta.link) && this.showTimes == beta.showTimes && Intrinsics.areEqual(this.validFrom, beta.validFrom) && Intrinsics.areEqual(this.validTo, beta.validTo)) {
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
        int result = (this.button != null ? this.button.hashCode() : 0) * 31;
        // Fields are folded in declaration order with the usual multiply-by-31 step. Nullable
        // fields count as 0 when null, and the int fields are added directly.
        result = ((result + (this.content != null ? this.content.hashCode() : 0)) * 31 + this.dialogMode) * 31;
        result = (result + (this.filters != null ? this.filters.hashCode() : 0)) * 31;
        result = ((result + (this.id != null ? this.id.hashCode() : 0)) * 31 + this.hitRate) * 31;
        result = ((result + (this.link != null ? this.link.hashCode() : 0)) * 31 + this.showTimes) * 31;
        result = (result + (this.validFrom != null ? this.validFrom.hashCode() : 0)) * 31;
        return result + (this.validTo != null ? this.validTo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AndroidBeta(button=" + this.button + ", content=" + this.content + ", dialogMode=" + this.dialogMode + ", filters=" + this.filters + ", id=" + this.id + ", hitRate=" + this.hitRate + ", link=" + this.link + ", showTimes=" + this.showTimes + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor argument order in AndroidBetaCreator. content and
        // filters are written without a null marker, so both must be non-null here.
        dest.writeParcelable(this.button, flags);
        this.content.writeToParcel(dest, 0);
        dest.writeInt(this.dialogMode);
        this.filters.writeToParcel(dest, 0);
        dest.writeString(this.id);
        dest.writeInt(this.hitRate);
        dest.writeString(this.link);
        dest.writeInt(this.showTimes);
        dest.writeSerializable(this.validFrom);
        dest.writeSerializable(this.validTo);
    }
    public final static class AndroidBetaCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so these sequential Parcel reads line up
            // with the field order used in writeToParcel.
            return new AndroidBeta((LocalizedString) source.readParcelable(AndroidBeta.class.getClassLoader()), (Content) Content.CREATOR.createFromParcel(source), source.readInt(), (Filters) Filters.CREATOR.createFromParcel(source), source.readString(), source.readInt(), source.readString(), source.readInt(), (Date) source.readSerializable(), (Date) source.readSerializable());
        }

        @Override
        public final Object[] newArray(int size) {
            return new AndroidBeta[size];
        }
    }

    public AndroidBeta(LocalizedString button, Content content, int dialogMode, Filters filters, String id, int hitRate, String link, int showTimes, Date validFrom, Date validTo) {
        this.button = button;
        this.content = content;
        this.dialogMode = dialogMode;
        this.filters = filters;
        this.id = id;
        this.hitRate = hitRate;
        this.link = link;
        this.showTimes = showTimes;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }
}

/*
 * Abstract announcement store whose abstract methods insert, list, clear and mark announcements;
 * its concrete code decides which ones the current device and user may see.
 * VisibilityRules.isVisible runs the checks in order and returns false at the first failure. It
 * checks login state, the audience codes against the user's membership code, the date window,
 * region, channel and the constant version. filterAnnouncements runs the same checks on every
 * stored announcement, plus a showDialog check, but never stops early. Instead it appends a label
 * for each failed check to the announcement's matchRule. The $default methods substitute defaults
 * for arguments whose bit is set in the mask.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.RuleMatcher;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.UserAccountStatus;

import kotlin.collections.ArraysKt;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AnnouncementFilter {
    /**
     * Shares its name with the nested class, so callers reach isVisible through this one instance.
     */
    public static final VisibilityRules VisibilityRules = new VisibilityRules();
    /**
     * Turns an announcement's audience codes into the labels appended by filterAnnouncements.
     * Codes 0 and 4 share one label. A code outside 0..4 gets null from the map, so the text "null
     * " is appended.
     */
    private static final Map<Integer, String> vipStatusMapping = kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to(0, "非指定"),
            kotlin.TuplesKt.to(1, "会员"), kotlin.TuplesKt.to(2, "即将过期"),
            kotlin.TuplesKt.to(3, "曾经是会员"), kotlin.TuplesKt.to(4, "非指定"));

    // entry point for callers that leave the date at its default (now)
    public static LiveData listExploreUnread$default(AnnouncementFilter filter, Date date, int mask, Object handler) {
        // Only a null handler is accepted; any other value throws.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listExploreUnread");
        }
        // With mask 0 the given date passes through unchanged; with bit 1 set it is ignored.
        return filter.listExploreUnread((mask & 1) != 0 ? new Date() : date);
    }

    // entry point for callers that leave the date at its default (now)
    public static List listUnread$default(AnnouncementFilter filter, Date date, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listUnread");
        }
        return filter.listUnread((mask & 1) != 0 ? new Date() : date);
    }

    /**
     * Labels are appended to whatever matchRule already holds, because nothing is reset first. The
     * list from listAll is returned with the same objects, now mutated.
     */
    public final List<Announcement> filterAnnouncements(Context context, User user, Date currentDate) {
        // Region and channel are looked up once for the whole loop rather than per announcement.
        String regionMatch = CommonUtils.INSTANCE.getRegion(context);
        String androidChannelMatch = MarketChannel.INSTANCE.getChannel(context);
        List<Announcement> allAnnouncements = listAll();
        for (Announcement announcement : allAnnouncements) {
            // Login status 0 allows anyone, 1 needs a user and 2 needs no user. Any other value
            // skips this block and goes on to the later checks.
            switch (announcement.getLoginStatus()) {
                case 0:
                    // For a guest, an audience such as [1,3] without 0 fails, and labels for both
                    // 1 and 3 are appended.
                    if (user == null && announcement.getVipStatus() != null
                            && ArraysKt.contains(announcement.getVipStatus(), 1)
                            && !ArraysKt.contains(announcement.getVipStatus(), 0)) {
                        for (int i : announcement.getVipStatus()) {
                            announcement.setMatchRule(announcement.getMatchRule() + (vipStatusMapping.get(i) + " "));
                        }
                    }
                    break;

                case 1:
                    if (user == null) {
                        announcement.setMatchRule(announcement.getMatchRule() + "需要登录 ");
                    }
                    break;

                case 2:
                    if (user == null && announcement.getVipStatus() != null
                            && ArraysKt.contains(announcement.getVipStatus(), 1)
                            && !ArraysKt.contains(announcement.getVipStatus(), 0)) {
                        for (int i : announcement.getVipStatus()) {
                            announcement.setMatchRule(announcement.getMatchRule() + (vipStatusMapping.get(i) + " "));
                        }
                    }
                    // A signed-in user always fails status 2, even if the audience check above
                    // passed.
                    if (user != null) {
                        announcement.setMatchRule(announcement.getMatchRule() + "需要未登录 ");
                    }
                    break;
            }
            // A non-empty audience without 0 must contain the user's code. For example, an
            // expiring user (code 2) passes [1] through the exception below, but fails [3], which
            // appends the label for 3.
            if (user != null && announcement.getVipStatus() != null && announcement.getVipStatus().length != 0
                    && !ArraysKt.contains(announcement.getVipStatus(), 0)) {
                // users about to expire still match announcements aimed at members
                if (!ArraysKt.contains(announcement.getVipStatus(),
                        VisibilityRules.vipCode(UserAccountStatus.getVipStatus(user)))
                        && (VisibilityRules.vipCode(UserAccountStatus.getVipStatus(user)) != 2
                                || !ArraysKt.contains(announcement.getVipStatus(), 1))) {
                    for (int i : announcement.getVipStatus()) {
                        announcement.setMatchRule(announcement.getMatchRule() + (vipStatusMapping.get(i) + " "));
                    }
                }
            }
            // The window excludes both ends: a date equal to validFrom or validTo counts as
            // outside.
            if (!currentDate.after(announcement.getValidFrom()) || !currentDate.before(announcement.getValidTo())) {
                announcement.setMatchRule(announcement.getMatchRule() + "不在展示时间范围内 ");
            }
            RuleMatcher ruleMatcher = RuleMatcher.INSTANCE;
            if (!ruleMatcher.matchesRules(announcement.getRegions(), regionMatch)) {
                announcement.setMatchRule(announcement.getMatchRule() + "非展示地区 ");
            }
            if (!announcement.getShowDialog()) {
                announcement.setMatchRule(announcement.getMatchRule() + "非弹窗展示 ");
            }
            if (!ruleMatcher.matchesRules(announcement.getAndroidChannels(), androidChannelMatch)) {
                announcement.setMatchRule(announcement.getMatchRule() + "非指定渠道 ");
            }
            // The same constant is passed in isVisible, so both must change together.
            if (!ruleMatcher.matchesAnyVersion(announcement.getAndroidVersions(), 1319)) {
                announcement.setMatchRule(announcement.getMatchRule() + "非指定版本 ");
            }
        }
        return allAnnouncements;
    }

    public abstract void clear();

    public abstract void insertAll(Collection<Announcement> announcements);

    public abstract LiveData<List<Announcement>> listExploreUnread(Date date);

    /**
     * Implemented by a concrete subclass, like the other abstract members.
     */
    public abstract void markShown(String announcementId, boolean shown);

    public abstract List<Announcement> listAll();

    public abstract List<Announcement> listUnread(Date date);

    public static final class VisibilityRules {
        private VisibilityRules() {}

        // fills in the app context, the signed-in user and the current date where the mask asks for defaults
        public static boolean isVisible$default(VisibilityRules rules, Announcement announcement, Context context,
                User user, Date currentDate, int mask, Object handler) {
            // Mask bits 1, 2 and 4 select defaults for context, user and date. DialogFilter passes
            // 7, so all three of its null arguments are replaced, and the user becomes whoever is
            // signed in. With bit 2 clear, a null user is treated as a guest.
            return rules.isVisible(announcement, (mask & 1) != 0 ? TideApplication.Companion.getAppContext() : context,
                    (mask & 2) != 0 ? TideUserManager.Companion.getInstance().getUser() : user,
                    (mask & 4) != 0 ? new Date() : currentDate);
        }

        /**
         * Converts a user's membership status to the audience code used on announcements.
         * ACTIVATED and LIFETIME both give 1. NONE gives 4, so 0 is never produced; the checks
         * treat 0 on an announcement as matching everyone.
         */
        public final int vipCode(User.Vip.Status status) {
            switch (status) {
                case NONE:
                    return 4;
                case ACTIVATED:
                case LIFETIME:
                    return 1;
                case WILL_EXPIRE:
                    return 2;
                case EXPIRED:
                    return 3;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }

        /**
         * Returns false at the first failing check. Unlike filterAnnouncements it ignores
         * showDialog, which DialogFilter checks on its own.
         */
        public final boolean isVisible(Announcement announcement, Context context, User user, Date currentDate) {
            String regionMatch = CommonUtils.INSTANCE.getRegion(context);
            String androidChannelMatch = MarketChannel.INSTANCE.getChannel(context);
            switch (announcement.getLoginStatus()) {
                case 0:
                    if (user == null && announcement.getVipStatus() != null
                            && ArraysKt.contains(announcement.getVipStatus(), 1)
                            && !ArraysKt.contains(announcement.getVipStatus(), 0)) {
                        return false;
                    }
                    break;

                case 1:
                    if (user == null) {
                        return false;
                    }
                    break;

                case 2:
                    if (user == null && announcement.getVipStatus() != null
                            && ArraysKt.contains(announcement.getVipStatus(), 1)
                            && !ArraysKt.contains(announcement.getVipStatus(), 0)) {
                        return false;
                    }
                    if (user != null) {
                        return false;
                    }
                    break;
            }
            // Same audience rule as in filterAnnouncements, written as one condition that returns
            // false.
            if (user != null && announcement.getVipStatus() != null && announcement.getVipStatus().length != 0
                    && !ArraysKt.contains(announcement.getVipStatus(), 0)
                    && !ArraysKt.contains(announcement.getVipStatus(), vipCode(UserAccountStatus.getVipStatus(user)))
                    && (vipCode(UserAccountStatus.getVipStatus(user)) != 2
                            || !ArraysKt.contains(announcement.getVipStatus(), 1))) {
                return false;
            }
            // Region, channel and version are checked only inside the exclusive date window;
            // outside it the result is false.
            if (currentDate.after(announcement.getValidFrom()) && currentDate.before(announcement.getValidTo())) {
                RuleMatcher ruleMatcher = RuleMatcher.INSTANCE;
                if (!ruleMatcher.matchesRules(announcement.getRegions(), regionMatch)) {
                    return false;
                }
                if (!ruleMatcher.matchesRules(announcement.getAndroidChannels(), androidChannelMatch)) {
                    return false;
                }
                if (!ruleMatcher.matchesAnyVersion(announcement.getAndroidVersions(), 1319)) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }
}

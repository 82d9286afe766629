/*
 * Picks which splash to show. loadSplashes supplies candidates for the given time, and Eligibility
 * filters them by VIP state, region, channel, version and an optional local cron. loadRecords then
 * fetches display history for the survivors, and selectSplash drops any shown too often or too
 * recently before returning the least-shown one. The abstract load and store methods are left to a
 * subclass; selectSplash only reads through them.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import androidx.annotation.Nullable;

import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.RuleMatcher;
import io.moreless.tide2.model.CronExpression;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.CalendarUtilKt;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SplashSelector {

    /**
     * Single shared Eligibility used by selectSplash; its private constructor keeps this the only
     * instance.
     */
    public static final Eligibility INSTANCE = new Eligibility();

    @SuppressWarnings("unused")
    public abstract List<Splash> getAllSplashes();

    public abstract void deleteAll();

    @SuppressWarnings("unused")
    public abstract void insertSplashes(Collection<Splash> splashes);

    public abstract List<SplashRecord> loadRecords(List<String> ids);

    public abstract List<Splash> loadSplashes(Date now);

    @Nullable
    public final Splash selectSplash(Context context, @Nullable User user, Date now) {
        List<Splash> splashes = loadSplashes(now);
        List<Splash> eligibleSplashes = new ArrayList<>();
        for (Splash splash : splashes) {
            if (INSTANCE.isEligible(context, user, now, splash)) {
                eligibleSplashes.add(splash);
            }
        }
        List<String> ids = new ArrayList<>(eligibleSplashes.size());
        for (Splash splash : eligibleSplashes) {
            ids.add(splash.getId());
        }
        List<SplashRecord> records = loadRecords(ids);

        // Records are keyed by splashId, and if two share an id the later one wins. Capacity is
        // mapCapacity for the record count, with a floor of 16.
        Map<String, SplashRecord> recordMap = new LinkedHashMap<>(Math.max(MapsKt.mapCapacity(records.size()), 16));
        for (SplashRecord record : records) {
            recordMap.put(record.getSplashId(), record);
        }

        // remove splash if shown too recently or too many times
        List<Splash> canShowSplashes = new ArrayList<>();
        for (Splash splash : eligibleSplashes) {
            SplashRecord record = recordMap.get(splash.getId());
            // A splash with no record always passes; otherwise both limits apply. With
            // maxShowCount 3, a record of 2 shows last shown 10 minutes ago and a minInterval of 1
            // hour, 600000 ms is under 3600000 ms, so that splash is dropped. Math.abs measures a
            // future lastShowAt by its distance as well.
            boolean pass = record == null ||
                    (record.getShowCount() < splash.getMaxShowCount()
                            && Math.abs(now.getTime() - record.getLastShowAt().getTime()) >= splash.getMinInterval().getTimeMillis()
                    );
            if (pass) {
                canShowSplashes.add(splash);
            }
        }

        // return splash with least exposure
        Splash bestSplash = null;
        int leastCount = Integer.MAX_VALUE;
        for (Splash splash : canShowSplashes) {
            SplashRecord splashRecord = recordMap.get(splash.getId());
            int showCount = splashRecord == null ? 0 : splashRecord.getShowCount();
            // Strict > keeps the first splash on ties, so the order from loadSplashes breaks ties;
            // a splash with no record counts as 0 shows.
            if (leastCount > showCount) {
                bestSplash = splash;
                leastCount = showCount;
            }
        }
        // Null when no splash is eligible or every eligible one has hit its limits.
        return bestSplash;
    }

    @SuppressWarnings("Duplicates")
    public static final class Eligibility {
        private Eligibility() {
        }

        public final boolean isEligible(Context context, @Nullable User user, Date now, Splash splash) {
            // Region and channel are looked up again on every call, which means once per candidate
            // splash.
            String region = CommonUtils.INSTANCE.getRegion(context);
            String channel = MarketChannel.INSTANCE.getChannel(context);
            // A null user counts as non-VIP; a VIP sees the splash only if vipVisible is set.
            boolean isVip = user != null && user.getMemberOrScenePassAvailable();
            // 1319 is the app version code matched against the splash's version rules
            boolean eligible =
                    (!isVip || splash.getVipVisible())
                            && RuleMatcher.INSTANCE.matchesRules(splash.getRegions(), region)
                            && RuleMatcher.INSTANCE.matchesRules(splash.getAndroidChannel(), channel)
                            && RuleMatcher.INSTANCE.matchesAnyVersion(splash.getAndroidVersions(), 1319);
            if (!eligible) {
                return false;
            }
            CronExpression cronLocal = splash.getCronLocal();
            if (cronLocal != null) {
                // The cron is matched against now in the device's default time zone, which
                // Calendar.getInstance uses; a splash without a cron has no time restriction.
                Calendar calendar = Calendar.getInstance();
                CalendarUtilKt.setMillis(calendar, now.getTime());
                return cronLocal.matches(calendar);
            }
            return true;
        }
    }
}

/*
 * Declares the app's stored settings as preference objects, each binding a SharedPreferences key
 * to a default value; some also carry their own read and write logic. AppPreferences holds the
 * general keys. Nested holders group the keys for session, app state, focus, sleep, nap, breath,
 * meditation, floating bubble, scenes, time and cached responses. Most objects are built in each
 * holder's static block when the class first loads, so defaults computed there, such as the
 * debug-build flag or preset tag ids, are fixed at that moment. JSON-backed values go through
 * TypedPreference, whose optional validator can turn a read into null, as the session user's does
 * while no cookie text is stored.
 */
package io.moreless.tide2.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.config.AndroidBeta;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.extension.moshi.XYPointAdapter;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.model.RunningMode;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.model.time.GregorianDate;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide3.focus.tag.preset.FocusTagPresets;

import java.util.Locale;

import ad.banner.ReportRecommendWrapper;
import app.sleep.timer.SleepTimerRecord;

import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import prefs.delegate.BooleanPreference;
import prefs.delegate.IntPreference;
import prefs.delegate.LongPreference;
import prefs.delegate.Preference2;
import prefs.delegate.ObjectCacheKey;
import prefs.delegate.StringPreference;
import prefs.delegate.StringCacheKey;
import prefs.delegate.StringSetPreference;

/**
 * Holder for general app settings; the fields are static, and the getters on INSTANCE return those
 * same shared objects.
 */
public final class AppPreferences {
    public static final BooleanPreference presetSceneV2;
    public static final BooleanPreference presetMixScene;
    /**
     * Reads true only in a debug build; the static block shows how the stored flag is combined
     * with the build flag.
     */
    public static final ObjectCacheKey<Boolean> debugMode;
    public static final BooleanPreference upgradePicCache;
    public static final BooleanPreference copySceneSound;
    /**
     * Optional date kept as text; reads give null when nothing is stored.
     */
    public static final ObjectCacheKey<GregorianDate> debugDate;
    public static final ObjectCacheKey<Boolean> developmentServer;
    public static final LongPreference lastUploadUserData;
    public static final LongPreference dismissToday;
    public static final IntPreference nagCount;
    public static final BooleanPreference cancelledLocalReminder;
    public static final BooleanPreference kickOut;
    /**
     * The host keys default to an empty string when nothing is stored.
     */
    public static final StringCacheKey remoteHost;
    public static final StringCacheKey webHost;
    public static final StringCacheKey umengToken;
    /**
     * Built with NonEmptyStringPredicate, which is true only for a non-null string longer than
     * zero characters.
     */
    public static final StringPreference debugOverrideRegion;
    public static final BooleanPreference beforeSleepNotAgain;
    public static final LongPreference usageStatePermissionUploadDate;
    public static final BooleanPreference showDailyGuide;
    public static final StringCacheKey weekStart;
    public static final BooleanPreference notification;
    public static final BooleanPreference popUp;
    public static final StringCacheKey selectedSpeakerId;
    public static final BooleanPreference notificationWhenSilent;
    public static final IntPreference retryCount;
    public static final BooleanPreference dailyPushAlert;
    public static final BooleanPreference mixVolumeGuide;
    /**
     * Set of strings with an empty default set.
     */
    public static final StringSetPreference fileDownloadingList;
    public static final IntPreference dailyLikeCount;
    public static final BooleanPreference skipReminders;

    /**
     * Created before the static block runs, since static initialisers run in text order; the
     * constructor must keep touching no field, because every field is still null at this point.
     */
    public static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {

    }

    /**
     * Builds a new LocalePreference on every call; all instances use one key and so share one
     * stored value, and reads give null when no language tag is stored.
     */
    public final ObjectCacheKey<Locale> getLanguage() {
        return new LocalePreference("tide.general.language", null);
    }

    /**
     * Also a fresh object per call on one shared key, defaulting to false.
     */
    public final BooleanPreference getPolicyChecked() {
        return new BooleanPreference("tide.general.policy_checked", false);
    }

    public final ObjectCacheKey<GregorianDate> getDebugDate() {
        return debugDate;
    }

    public final ObjectCacheKey<Boolean> getDebugMode() {
        return debugMode;
    }

    public final ObjectCacheKey<Boolean> getDevelopmentServer() {
        return developmentServer;
    }

    public final StringCacheKey getRemoteHost() {
        return remoteHost;
    }

    public final StringCacheKey getWebHost() {
        return webHost;
    }

    public final LongPreference getUsageStatePermissionUploadDate() {
        return usageStatePermissionUploadDate;
    }

    public final BooleanPreference getShowDailyGuide() {
        return showDailyGuide;
    }

    public final BooleanPreference getNotification() {
        return notification;
    }

    public final StringCacheKey getUmengToken() {
        return umengToken;
    }

    public final BooleanPreference getNotificationWhenSilent() {
        return notificationWhenSilent;
    }

    public final LongPreference getDismissToday() {
        return dismissToday;
    }

    public final IntPreference getNagCount() {
        return nagCount;
    }

    public final IntPreference getRetryCount() {
        return retryCount;
    }

    public final BooleanPreference getUpgradePicCache() {
        return upgradePicCache;
    }

    public final StringCacheKey getWeekStart() {
        return weekStart;
    }

    public final StringPreference getDebugOverrideRegion() {
        return debugOverrideRegion;
    }

    public final BooleanPreference getMixVolumeGuide() {
        return mixVolumeGuide;
    }

    public final BooleanPreference getPopUp() {
        return popUp;
    }

    public final StringCacheKey getSelectedSpeakerId() {
        return selectedSpeakerId;
    }

    public final StringSetPreference getFileDownloadingList() {
        return fileDownloadingList;
    }

    public final LongPreference getLastUploadUserData() {
        return lastUploadUserData;
    }

    public final BooleanPreference getCancelledLocalReminder() {
        return cancelledLocalReminder;
    }

    public final BooleanPreference getKickOut() {
        return kickOut;
    }

    public final BooleanPreference getDailyPushAlert() {
        return dailyPushAlert;
    }

    public final BooleanPreference getBeforeSleepNotAgain() {
        return beforeSleepNotAgain;
    }

    public final BooleanPreference getPresetMixScene() {
        return presetMixScene;
    }

    public final BooleanPreference getPresetSceneV2() {
        return presetSceneV2;
    }

    public final BooleanPreference getCopySceneSound() {
        return copySceneSound;
    }

    /** Likes given on the daily note; the rating alert shows from the third one on. */
    public final IntPreference getDailyLikeCount() {
        return dailyLikeCount;
    }

    /** When set, the reminder worker cancels all reminder work and schedules none. */
    public final BooleanPreference getSkipReminders() {
        return skipReminders;
    }

    static {
        // Build-gated flag: the default is the build flag, and read ANDs the stored value with it.
        // A release build always reads false, while a debug build reads true until false is
        // stored.
        debugMode = new ObjectCacheKey<Boolean>("tide.general.debug_mode",
                MarketChannel.INSTANCE.isDebugBuild()) {
            @Override
            public Boolean read(SharedPreferences prefs) {
                // Short-circuits, so in a release build SharedPreferences is not consulted at all.
                return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
            }

            @Override
            public boolean write(SharedPreferences.Editor editor, Boolean value) {
                // Writes happen in every build; a value written in a release build is kept, but
                // read ignores it.
                editor.putBoolean(getKey(), value);
                return true;
            }
        };

        // Same build-gated pattern as debugMode, under its own key.
        developmentServer = new ObjectCacheKey<Boolean>("tide.general.development_server",
                MarketChannel.INSTANCE.isDebugBuild()) {
            @Override
            public Boolean read(SharedPreferences prefs) {
                return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
            }

            @Override
            public boolean write(SharedPreferences.Editor editor, Boolean value) {
                editor.putBoolean(getKey(), value);
                return true;
            }
        };

        // Date stored as the text from getDisplayable and parsed back by
        // GregorianDate.Companion.fromString, so those two must agree on one format.
        debugDate = new ObjectCacheKey<GregorianDate>("tide.general.debug_date", null) {
            @Override
            public GregorianDate read(SharedPreferences prefs) {
                String text = prefs.getString(getKey(), null);
                // An absent key gives null without calling the parser.
                return text != null ? GregorianDate.Companion.fromString(text) : null;
            }

            @Override
            public boolean write(SharedPreferences.Editor editor, GregorianDate value) {
                // Writing null passes null to putString, which SharedPreferences treats as
                // removing the key.
                editor.putString(getKey(), value != null ? value.getDisplayable() : null);
                return true;
            }
        };
        lastUploadUserData = new LongPreference("tide.general.last.upload_user_data", 0, null, 4, null);
        remoteHost = new StringCacheKey("tide.general.remote_host", "", null, 4, null);
        webHost = new StringCacheKey("tide.general.web_host", "", null, 4, null);
        umengToken = new StringCacheKey("tide.geeneral.umeng.token", "", null, 4, null);
        dismissToday = new LongPreference("tide.state.home.dismiss.today", 0L, null, 4, null);
        nagCount = new IntPreference("tide.general.nag_count", 0, null, 4, null);
        retryCount = new IntPreference("tide.general.retry_count", 0, null, 4, null);
        cancelledLocalReminder = new BooleanPreference("tide.general.cancle.reminde.local", false);
        // The predicate is false for null or "" but true for "  ", since it checks length only.
        debugOverrideRegion = new StringPreference("tide.general.debug_override_region", null, NonEmptyStringPredicate.INSTANCE);
        beforeSleepNotAgain = new BooleanPreference("tide.general.before_sleep_not_again", false);
        showDailyGuide = new BooleanPreference("tide.general.show_daily_guide", true);
        mixVolumeGuide = new BooleanPreference("tide.state.mix.volume.guide", true);
        weekStart = new StringCacheKey("tide.general.week_start", "", null, 4, null);
        new BooleanPreference("tide.general.data_migrated", false);
        // Defaults to -1 while lastUploadUserData defaults to 0, so a test for "never stored" has
        // to use the right value for each key.
        usageStatePermissionUploadDate = new LongPreference("tide.general.usage_state_permission_upload_date", -1, null, 4, null);
        kickOut = new BooleanPreference("tide.general.kick_out", false);
        upgradePicCache = new BooleanPreference("tide.state.upgrade_pic_cache_v1", true);
        dailyPushAlert = new BooleanPreference("tide.state.daily.push.alert", false);
        notification = new BooleanPreference("tide.general.notification", true);
        notificationWhenSilent = new BooleanPreference("tide.general.notification_when_slient", true);
        new BooleanPreference("tide.general.home_show_feedback", false);
        popUp = new BooleanPreference("tide.general.pop_up", true);
        selectedSpeakerId = new StringCacheKey("tide.general.selected_speaker_id", "", null, 4, null);
        presetMixScene = new BooleanPreference("tide.state.insert.preset.mix_scene", false);
        presetSceneV2 = new BooleanPreference("tide.general.insert.preset.scene_v2", false);
        copySceneSound = new BooleanPreference("tide.general.copy_scene_sound", true);
        // SetsKt.emptySet() is a read-only set, so callers that add entries must store a new set
        // rather than change the default.
        fileDownloadingList = new StringSetPreference("tide.general.file_downloading_list", SetsKt.emptySet());
        dailyLikeCount = new IntPreference("tide.general.daily_like_count", 0, null, 4, null);
        skipReminders = new BooleanPreference("tide.general.skip_reminders", false);
    }

    /**
     * Login session data; cookies and user each have a dev copy, and the choice between them is
     * made per context through MarketChannel.checkSecondary.
     */
    public static final class SessionPrefs {
        public static final StringPreference cookies;
        /**
         * Stored as JSON; reads give null unless the cookies key holds non-blank text.
         */
        public static final ObjectCacheKey<User> user;
        public static final IntPreference sessionCounter;
        public static final BooleanPreference usedBreathBefore;
        public static final StringPreference devCookies;
        /**
         * Like user, but its reads are gated on devCookies instead of cookies.
         */
        public static final ObjectCacheKey<User> devUser;
        public static final StringPreference lastLogin;

        public static final SessionPrefs INSTANCE = new SessionPrefs();

        private SessionPrefs() {

        }

        /**
         * UserStoredPredicate uses this to reach the cookie preference that gates reads of user.
         */
        public static final StringPreference getCookies(SessionPrefs prefs) {
            return cookies;
        }

        /**
         * DevUserStoredPredicate uses this to reach the dev cookie preference that gates reads of
         * devUser.
         */
        public static final StringPreference getDevCookies(SessionPrefs prefs) {
            return devCookies;
        }

        // Falls back to the application context when the context argument is defaulted.
        public static Preference2 getUserForDefault(SessionPrefs prefs, Context context, int mask, Object marker) {
            // For example, a mask of 1 uses the application context and ignores the argument,
            // while a mask of 0 uses the context passed in.
            return prefs.getUserFor((mask & 1) != 0 ? TideApplication.Companion.getAppContext() : context);
        }

        // Falls back to the application context when the context argument is defaulted.
        public static Preference2 getCookiesForDefault(SessionPrefs prefs, Context context, int mask, Object marker) {
            return prefs.getCookiesFor((mask & 1) != 0 ? TideApplication.Companion.getAppContext() : context);
        }

        /**
         * Returns devCookies when checkSecondary is true for this context, otherwise cookies.
         * getUserFor makes the same choice, so cookie and user read through one context always
         * come from the same pair.
         */
        public final Preference2<String> getCookiesFor(Context context) {
            return MarketChannel.INSTANCE.checkSecondary(context) ? devCookies : cookies;
        }

        public final StringPreference getLastLogin() {
            return lastLogin;
        }

        public final IntPreference getSessionCounter() {
            return sessionCounter;
        }

        /**
         * The chosen preference yields a user only while its paired cookie key holds non-blank
         * text: cookies for user, devCookies for devUser.
         */
        public final Preference2<User> getUserFor(Context ctx) {
            return MarketChannel.INSTANCE.checkSecondary(ctx) ? devUser : user;
        }

        /**
         * A new object on each call, all sharing one key with a null default.
         */
        public final StringPreference getPushAlias() {
            return new StringPreference("tide.session.push_alis", null, null, 4, null);
        }

        public final BooleanPreference getUsedBreathBefore() {
            return usedBreathBefore;
        }

        static {
            // CookiesNotBlankPredicate is true only for non-null text containing a non-whitespace
            // character.
            cookies = new StringPreference("tide.session.cookies", null, CookiesNotBlankPredicate.INSTANCE);
            // Uses the four-argument constructor so the validator is kept; UserStoredPredicate
            // makes reads return null while cookies is blank or absent.
            user = new TypedPreference<>("tide.session.user", User.class, null, UserStoredPredicate.INSTANCE);
            sessionCounter = new IntPreference("tide.session.session_counter", 0, null, 4, null);
            usedBreathBefore = new BooleanPreference("tide.session.used_breath_before", false);
            // Same blank test as cookies, through its own predicate instance.
            devCookies = new StringPreference("tide.session.dev_cookies", null, DevCookiesNotBlankPredicate.INSTANCE);
            // Validator checks devCookies, so this user is readable only while dev cookie text is
            // stored.
            devUser = new TypedPreference<>("tide.session.dev_user", User.class, null, DevUserStoredPredicate.INSTANCE);
            lastLogin = new StringPreference("tide.session.last_login", null, null, 4, null);
        }

    }

    /**
     * App state records: install, launch and sync times, guides and hints already shown, read
     * notice ids and a bubble position. The time values default to -1 when unset.
     */
    public static final class StatePrefs {
        public static final BooleanPreference showTerminatedHint;
        public static final LongPreference firstInstallTime;
        public static final LongPreference lastAdSplashTime;
        public static final LongPreference v2InstallTime;
        public static final LongPreference lastSyncMeditation;
        public static final LongPreference lastSyncSleepStory;
        public static final LongPreference lastSyncNotice;
        public static final BooleanPreference hasNewNotice;
        public static final BooleanPreference tapGuideShown;
        public static final BooleanPreference swipeGuideShown;
        /**
         * Ids kept as a string set; the default is a read-only empty set.
         */
        public static final StringSetPreference noticeReadIds;
        public static final ObjectCacheKey<Point> bubblePosition;
        /**
         * A constant string, not a stored preference, built from the ordinals of four running
         * modes in a fixed order.
         */
        public static final String runningModeOrdinals;
        public static final IntPreference syncIntCount;
        public static final LongPreference relaxLastLaunchTime;
        public static final LongPreference lastSyncTime;
        public static final BooleanPreference dailyNoteSwiped;
        public static final BooleanPreference mixGuideShown;
        public static final LongPreference breathLastLaunchTime;
        public static final LongPreference focusLastLaunchTime;
        public static final LongPreference sleepLastLaunchTime;
        public static final LongPreference lastLaunchTime;
        public static final LongPreference launchCount;
        public static final LongPreference runningStateLock;
        public static final BooleanPreference introShown;
        public static final BooleanPreference membershipUpgradeOpened;
        public static final ObjectCacheKey<AndroidBeta> androidBetaConfig;
        public static final BooleanPreference showPrivacyHint;
        public static final StatePrefs INSTANCE = new StatePrefs();


        public final LongPreference getFirstInstallTime() {
            return firstInstallTime;
        }

        public final LongPreference getV2InstallTime() {
            return v2InstallTime;
        }

        public final LongPreference getLastSyncTime() {
            return lastSyncTime;
        }

        public final BooleanPreference getIntroShown() {
            return introShown;
        }

        public final BooleanPreference getDailyNoteSwiped() {
            return dailyNoteSwiped;
        }

        public final BooleanPreference getTapGuideShown() {
            return tapGuideShown;
        }

        public final BooleanPreference getSwipeGuideShown() {
            return swipeGuideShown;
        }

        public final BooleanPreference getMixGuideShown() {
            return mixGuideShown;
        }

        public final LongPreference getRunningStateLock() {
            return runningStateLock;
        }

        public final BooleanPreference getShowTerminatedHint() {
            return showTerminatedHint;
        }

        public final LongPreference getLastLaunchTime() {
            return lastLaunchTime;
        }

        public final LongPreference getRelaxLastLaunchTime() {
            return relaxLastLaunchTime;
        }

        public final LongPreference getBreathLastLaunchTime() {
            return breathLastLaunchTime;
        }

        public final LongPreference getFocusLastLaunchTime() {
            return focusLastLaunchTime;
        }

        public final LongPreference getSleepLastLaunchTime() {
            return sleepLastLaunchTime;
        }

        public final BooleanPreference getMembershipUpgradeOpened() {
            return membershipUpgradeOpened;
        }

        public final LongPreference getLaunchCount() {
            return launchCount;
        }

        public final ObjectCacheKey<AndroidBeta> getAndroidBetaConfig() {
            return androidBetaConfig;
        }

        public final BooleanPreference getShowPrivacyHint() {
            return showPrivacyHint;
        }

        public final IntPreference getSyncIntCount() {
            return syncIntCount;
        }

        public final LongPreference getLastAdSplashTime() {
            return lastAdSplashTime;
        }

        public final BooleanPreference getHasNewNotice() {
            return hasNewNotice;
        }

        public final LongPreference getLastSyncNotice() {
            return lastSyncNotice;
        }

        public final LongPreference getLastSyncMeditation() {
            return lastSyncMeditation;
        }

        public final LongPreference getLastSyncSleepStory() {
            return lastSyncSleepStory;
        }

        public final StringSetPreference getNoticeReadIds() {
            return noticeReadIds;
        }

        public final ObjectCacheKey<Point> getBubblePosition() {
            return bubblePosition;
        }

        static {
            new BooleanPreference("tide.state.last_nap_customize_time", false);
            firstInstallTime = new LongPreference("tide.state.first_install_time", -1, null, 4, null);
            v2InstallTime = new LongPreference("tide.state.v2_install_time", -1, null, 4, null);
            introShown = new BooleanPreference("tide.state.intro_shown", false);
            new LongPreference("tide.state.last_daily_splash_time", -1, null, 4, null);
            lastAdSplashTime = new LongPreference("tide.state.last_ad_splash_time", -1, null, 4, null);
            new LongPreference("tide.state.last_daily_pic_updated", -1, null, 4, null);
            swipeGuideShown = new BooleanPreference("tide.state.swipe_guide_shown", false);
            tapGuideShown = new BooleanPreference("tide.state.tap_guide_shown", false);
            mixGuideShown = new BooleanPreference("tide.state.mix_guide_shown", false);
            runningStateLock = new LongPreference("tide.state.running_state_lock", -1, null, 4, null);
            showTerminatedHint = new BooleanPreference("tide.state.show_terminated_hint", false);
            new BooleanPreference("tide.state.home_profile_opened", false);
            new BooleanPreference("tide.state.daily_note_opened", false);
            dailyNoteSwiped = new BooleanPreference("tide.state.daily_note_swiped", false);
            new BooleanPreference("tide.state.scenes_swiped", false);
            new BooleanPreference("tide.state.scenes_panel_opened", false);
            new BooleanPreference("tide.state.sleep_has_started", false);
            new BooleanPreference("tide.state.breath_mode_swiped", false);
            new BooleanPreference("tide.state.breath_time_opened", false);
            new BooleanPreference("tide.state.battery_optimization_hint_shown", false);
            membershipUpgradeOpened = new BooleanPreference("tide.state.membership_upgrade_opened", false);
            // A count rather than a time, so it starts at 0 instead of -1.
            launchCount = new LongPreference("tide.state.launch_count", 0, null, 4, null);
            new BooleanPreference("tide.state.has_relax_roll_out", false);
            lastSyncTime = new LongPreference("tide.state.last_sync_time", -1, null, 4, null);
            lastSyncMeditation = new LongPreference("tide.state.sync.last_sync_meditation", -1, null, 4, null);
            lastSyncSleepStory = new LongPreference("tide.state.sync.last_sync_sleepstory", -1, null, 4, null);
            new LongPreference("tide.state.first_launch_after_member_expired", -1, null, 4, null);
            lastSyncNotice = new LongPreference("tide.state.sync.last_sync_notice", -1, null, 4, null);
            hasNewNotice = new BooleanPreference("tide.state.sync.has_new_notice", false);
            new BooleanPreference("tide.state.sync.has_new_notice", false);
            noticeReadIds = new StringSetPreference("tide.state.sync.notice.read.ids", SetsKt.emptySet());
            // Point stored as JSON text through XYPointAdapter; null when nothing is stored.
            bubblePosition = new ObjectCacheKey<Point>("tide.state.bubble_position", null) {
                @Override
                public Point read(SharedPreferences prefs) {
                    String json = prefs.getString(getKey(), null);
                    // pointFromJson is called only on stored text; a missing key gives null
                    // directly.
                    return json != null ? XYPointAdapter.INSTANCE.pointFromJson(json) : null;
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, Point value) {
                    // Null passes null to putString, which removes the key.
                    editor.putString(getKey(), value != null ? XYPointAdapter.INSTANCE.toJson(value) : null);
                    return true;
                }
            };
            new IntPreference("", 0, null, 4, null);
            new IntPreference("", 0, null, 4, null);
            new BooleanPreference("tide.state.notify_sort", false);
            lastLaunchTime = new LongPreference("tide.state.last_launch_time", -1, null, 4, null);
            relaxLastLaunchTime = new LongPreference("tide.state.relax.last_launch_time", -1, null, 4, null);
            breathLastLaunchTime = new LongPreference("tide.state.breath.last_launch_time", -1, null, 4, null);
            focusLastLaunchTime = new LongPreference("tide.state.focus.last_launch_time", -1, null, 4, null);
            sleepLastLaunchTime = new LongPreference("tide.state.sleep.last_launch_time", -1, null, 4, null);
            // Android beta config
            androidBetaConfig = new TypedPreference<>("tide.state.config.androidbeta", AndroidBeta.class, null, null, 8, null);
            new LongPreference("tide.state.last_scene_updates", 0, null, 4, null);
            showPrivacyHint = new BooleanPreference("tide.state.show_privacy_hint", true);
            syncIntCount = new IntPreference("tide.state.sync_int_count", -1, null, 4, null);
            // joinToString with separator ",", empty prefix and postfix, limit -1 (no truncation)
            // and no transform. If FOCUS, SLEEP, RELAX and BREATH had ordinals 2, 1, 0 and 3, the
            // result would be "2,1,0,3". Reordering the list changes the order of the numbers,
            // while reordering the enum changes the numbers themselves.
            runningModeOrdinals = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOf(new Integer[]{Integer.valueOf(RunningMode.FOCUS.ordinal()), Integer.valueOf(RunningMode.SLEEP.ordinal()), Integer.valueOf(RunningMode.RELAX.ordinal()), Integer.valueOf(RunningMode.BREATH.ordinal())}), ",", "", "", -1, "...", null);
        }

        private StatePrefs() {

        }
    }

    /**
     * Focus timer settings: durations in minutes, automation switches, sound and scene choice,
     * immersive mode options and tag ids.
     */
    public static final class FocusPrefs {
        public static final BooleanPreference automaticBreak;
        public static final BooleanPreference automaticFocus;
        public static final IntPreference longBreakMinutes;
        public static final ObjectCacheKey<Boolean> debugMode;
        public static final BooleanPreference immersiveMode;
        public static final StringCacheKey sceneId;
        public static final BooleanPreference screenLock;
        public static final BooleanPreference keepInBackground;
        public static final IntPreference shortBreakMinutes;
        public static final BooleanPreference soundEnabled;
        public static final IntPreference focusMinutes;
        public static final IntPreference breakMinutes;
        public static final StringCacheKey soundScene;
        public static final StringCacheKey statisticsTag;
        public static final IntPreference longBreakInterval;
        public static final StringCacheKey selectedTag;
        public static final BooleanPreference vibrationEnabled;
        public static final BooleanPreference completed;
        public static final BooleanPreference flipToFocus;
        public static final BooleanPreference mixWithMusic;
        public static final BooleanPreference wakeLock;
        public static final IntPreference focusCount;
        public static final StringSetPreference immersiveAllowedApps;
        public static final BooleanPreference notifyOnSilent;
        public static final BooleanPreference restore;
        public static final BooleanPreference immersiveModeAvailable;
        public static final FocusPrefs INSTANCE = new FocusPrefs();

        private FocusPrefs() {

        }

        public final BooleanPreference getRestore() {
            return restore;
        }

        public final ObjectCacheKey<Boolean> getDebugMode() {
            return debugMode;
        }

        public final BooleanPreference getAutomaticFocus() {
            return automaticFocus;
        }

        public final BooleanPreference getSoundEnabled() {
            return soundEnabled;
        }

        public final BooleanPreference getNotifyOnSilent() {
            return notifyOnSilent;
        }

        public final BooleanPreference getAutomaticBreak() {
            return automaticBreak;
        }

        public final StringCacheKey getSceneId() {
            return sceneId;
        }

        public final BooleanPreference getMixWithMusic() {
            return mixWithMusic;
        }

        public final BooleanPreference getVibrationEnabled() {
            return vibrationEnabled;
        }

        public final IntPreference getFocusMinutes() {
            return focusMinutes;
        }

        public final IntPreference getShortBreakMinutes() {
            return shortBreakMinutes;
        }

        public final IntPreference getBreakMinutes() {
            return breakMinutes;
        }

        public final IntPreference getLongBreakMinutes() {
            return longBreakMinutes;
        }

        public final IntPreference getLongBreakInterval() {
            return longBreakInterval;
        }

        public final BooleanPreference getWakeLock() {
            return wakeLock;
        }

        public final BooleanPreference getKeepInBackground() {
            return keepInBackground;
        }

        public final IntPreference getFocusCount() {
            return focusCount;
        }

        public final BooleanPreference getImmersiveMode() {
            return immersiveMode;
        }

        public final BooleanPreference getScreenLock() {
            return screenLock;
        }

        public final BooleanPreference getFlipToFocus() {
            return flipToFocus;
        }

        public final BooleanPreference getCompleted() {
            return completed;
        }

        public final StringCacheKey getSoundScene() {
            return soundScene;
        }

        public final StringCacheKey getStatisticsTag() {
            return statisticsTag;
        }

        public final StringCacheKey getSelectedTag() {
            return selectedTag;
        }

        public final StringSetPreference getImmersiveAllowedApps() {
            return immersiveAllowedApps;
        }

        /** Whether immersive mode may be offered in simplified mode. */
        public final BooleanPreference getImmersiveModeAvailable() {
            return immersiveModeAvailable;
        }

        static {
            restore = new BooleanPreference("tide.focus.restore", false);
            new BooleanPreference("tide.focus.work_mode", false);
            focusCount = new IntPreference("tide.focus.focus_count", 0, null, 4, null);
            // Default focus length of 25; the break defaults further down are 5 (short), 15, 20
            // (long) and a long-break interval of 4.
            focusMinutes = new IntPreference("tide.focus.focus_minutes", 25, null, 4, null);
            automaticBreak = new BooleanPreference("tide.focus.automatic_break", false);
            automaticFocus = new BooleanPreference("tide.focus.automatic_focus", false);
            immersiveMode = new BooleanPreference("tide.focus.immersive_mode", false);
            immersiveModeAvailable = new BooleanPreference("tide.focus.immersive_mode_available", true);
            soundEnabled = new BooleanPreference("tide.focus.sound_enabled", true);
            mixWithMusic = new BooleanPreference("tide.focus.mix_with_music", true);
            soundScene = new StringCacheKey("tide.focus.sound_scene", "", null, 4, null);
            sceneId = new StringCacheKey("tide.focus.scene_id", "", null, 4, null);
            vibrationEnabled = new BooleanPreference("tide.focus.vibration_enabled", true);
            notifyOnSilent = new BooleanPreference("tide.focus.notify_on_silent", true);
            // The default is taken from CommonUtils once, when FocusPrefs loads; later changes to
            // what that call returns do not reach this object.
            keepInBackground = new BooleanPreference("tide.focus.keep_in_background", CommonUtils.INSTANCE.getKeepInBackgroundDefault());
            // Build-gated debug flag with the same logic as AppPreferences.debugMode, under the
            // focus key.
            debugMode = new ObjectCacheKey<Boolean>("tide.focus.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean read(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(getKey(), value);
                    return true;
                }
            };
            wakeLock = new BooleanPreference("tide.focus.wake_lock", true);
            shortBreakMinutes = new IntPreference("tide.focus.short_break_minutes", 5, null, 4, null);
            breakMinutes = new IntPreference("tide.focus.break_minutes", 15, null, 4, null);
            longBreakInterval = new IntPreference("tide.focus.long_break_interval", 4, null, 4, null);
            longBreakMinutes = new IntPreference("tide.focus.long_break_minutes", 20, null, 4, null);
            // Allowed app set with a read-only empty default.
            immersiveAllowedApps = new StringSetPreference("tide.focus.immersive_allowed_apps", SetsKt.emptySet());
            screenLock = new BooleanPreference("tide.focus.screen_lock", true);
            completed = new BooleanPreference("tide.focus.completed", true);
            flipToFocus = new BooleanPreference("tide.focus.flip_to_focus", false);
            // Both tag defaults come from FocusTagPresets at class load: the focus preset's id for
            // the selected tag, and the all preset's id for statistics.
            selectedTag = new StringCacheKey("tide.focus.selected_tag", FocusTagPresets.INSTANCE.getFocusTag().getId(), null, 4, null);
            statisticsTag = new StringCacheKey("tide.focus.statistics_tag", FocusTagPresets.INSTANCE.getAllTag().getId(), null, 4, null);
        }
    }

    /**
     * Sleep session settings: sound, the sleep alarm, the wake alarm and its task, screen lock, a
     * build-gated debug flag and a backed-up timer record.
     */
    public static final class SleepPrefs {
        public static final StringCacheKey soundScene;
        public static final BooleanPreference soundEnabled;
        public static final IntPreference alarmDelay;
        public static final IntPreference alarmHour;
        public static final BooleanPreference alarmEnabled;
        public static final IntPreference alarmVolume;
        public static final StringPreference alarmSceneId;
        public static final BooleanPreference alarmVibration;
        public static final BooleanPreference alarmWithSpeaker;
        public static final IntPreference wakeDelay;
        public static final BooleanPreference wakeEnabled;
        public static final StringPreference wakeSceneId;
        public static final IntPreference wakeVolume;
        public static final ObjectCacheKey<WakeTask> wakeTask;
        public static final BooleanPreference lastSleepCharging;
        public static final IntPreference sleepMinutes;
        public static final ObjectCacheKey<SleepTimerRecord> backup;
        public static final ObjectCacheKey<Boolean> debugMode;
        public static final BooleanPreference screenLock;
        public static final BooleanPreference alarmOpen;
        public static final SleepPrefs INSTANCE = new SleepPrefs();

        private SleepPrefs() {

        }

        public final StringCacheKey getSoundScene() {
            return soundScene;
        }

        public final BooleanPreference getSoundEnabled() {
            return soundEnabled;
        }

        public final IntPreference getAlarmDelay() {
            return alarmDelay;
        }

        public final BooleanPreference getAlarmEnabled() {
            return alarmEnabled;
        }

        public final IntPreference getAlarmVolume() {
            return alarmVolume;
        }

        public final StringPreference getAlarmSceneId() {
            return alarmSceneId;
        }

        public final BooleanPreference getAlarmVibration() {
            return alarmVibration;
        }

        public final BooleanPreference getAlarmWithSpeaker() {
            return alarmWithSpeaker;
        }

        public final IntPreference getWakeDelay() {
            return wakeDelay;
        }

        public final BooleanPreference getWakeEnabled() {
            return wakeEnabled;
        }

        public final IntPreference getWakeVolume() {
            return wakeVolume;
        }

        public final ObjectCacheKey<WakeTask> getWakeTask() {
            return wakeTask;
        }

        public final BooleanPreference getLastSleepCharging() {
            return lastSleepCharging;
        }

        public final IntPreference getSleepMinutes() {
            return sleepMinutes;
        }

        public final ObjectCacheKey<SleepTimerRecord> getBackup() {
            return backup;
        }

        public final ObjectCacheKey<Boolean> getDebugMode() {
            return debugMode;
        }

        public final BooleanPreference getScreenLock() {
            return screenLock;
        }

        public final StringPreference getWakeSceneId() {
            return wakeSceneId;
        }

        public final IntPreference getAlarmHour() {
            return alarmHour;
        }

        public final BooleanPreference getAlarmOpen() {
            return alarmOpen;
        }

        static {
            soundScene = new StringCacheKey("tide.sleep.sound_scene", "", null, 4, null);
            soundEnabled = new BooleanPreference("tide.sleep.sound_enabled", true);
            alarmDelay = new IntPreference("tide.sleep.alarm_delay", (int) 0, null, 4, null);
            // sleep alarm
            alarmHour = new IntPreference("tide.sleep.alarm_hour", 9, null, 4, null);
            alarmEnabled = new BooleanPreference("tide.sleep.alarm_enabled", true);
            // Default volume 90, with a 0 to 100 range handed to IntPreference.
            alarmVolume = new IntPreference("tide.sleep.alarm_volume", 90, new kotlin.ranges.IntRange(0, 100));
            alarmSceneId = new StringPreference("tide.sleep.alarm_scene_id", null, null, 4, null);
            alarmVibration = new BooleanPreference("tide.sleep.alarm_vibration", true);
            alarmWithSpeaker = new BooleanPreference("tide.sleep.alarm_with_speaker", true);
            // sleep alarm end
            // wake alarm
            wakeDelay = new IntPreference("tide.sleep.wake_delay", 1, null, 4, null);
            wakeEnabled = new BooleanPreference("tide.sleep.wake_enabled", true);
            // Defaults to an empty string while alarmSceneId defaults to null, so a test for "no
            // scene" has to match the right value for each key.
            wakeSceneId = new StringPreference("tide.sleep.wake_scene_id", "", null, 4, null);
            wakeVolume = new IntPreference("tide.sleep.wake_volume", 0, null, 4, null);
            // Stores the task's key string; the default is WakeTask.NONE.
            wakeTask = new ObjectCacheKey<WakeTask>("tide.sleep.wake_task", WakeTask.NONE) {
                @Override
                public WakeTask read(SharedPreferences prefs) {
                    // A missing key reads as an empty string and is then matched like any other
                    // stored text.
                    final String key = prefs.getString(getKey(), "");

                    // Scans every WakeTask in declaration order and takes the first whose key
                    // equals the stored text.
                    final WakeTask[] values = WakeTask.values();
                    WakeTask wakeTask = null;
                    for (WakeTask task : values) {
                        // Null-safe comparison of the task's key with the stored text.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(task.getKey(), key)) {
                            wakeTask = task;
                            break;
                        }
                    }

                    // Text matching no task's key, such as a key left by a removed task, reads as
                    // WakeTask.NONE instead of null.
                    return wakeTask == null ? WakeTask.NONE : wakeTask;
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, WakeTask value) {
                    // value must be non-null, since its key is read directly; the stored key is
                    // what read later matches against.
                    editor.putString(getKey(), value.getKey());
                    return true;
                }
            };
            // wake alarm end
            lastSleepCharging = new BooleanPreference("tide.sleep.last_sleep_charging", true);
            // Default sleep length of 30.
            sleepMinutes = new IntPreference("tide.sleep.sleep_minutes", 30, null, 4, null);
            // screen lock
            screenLock = new BooleanPreference("tide.sleep.screen_lock", false);
            alarmOpen = new BooleanPreference("tide.sleep.alarm_open", true);
            // Build-gated flag on the sleep debug key. NapPrefs and BreathPrefs build their flags
            // on this same key, so all three read and write one stored value.
            debugMode = new ObjectCacheKey<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean read(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(getKey(), value);
                    return true;
                }
            };
            // JSON copy of a SleepTimerRecord with no validator; reads give null when the key is
            // absent or the text does not parse.
            backup = new TypedPreference<>("tide.sleep.backup", SleepTimerRecord.class, null, null, 8, null);
        }
    }

    /**
     * Nap settings, mirroring the sleep alarm keys under the nap prefix.
     */
    public static final class NapPrefs {
        public static final BooleanPreference soundEnabled;
        public static final StringCacheKey soundScene;
        public static final IntPreference napDelay;
        public static final BooleanPreference alarmEnabled;
        public static final IntPreference alarmVolume;
        public static final IntPreference alarmHour;
        public static final StringPreference alarmSceneId;
        public static final BooleanPreference alarmVibration;
        public static final BooleanPreference alarmWithSpeaker;
        public static final IntPreference alarmDelay;
        public static final ObjectCacheKey<Boolean> debugMode;
        public static final ObjectCacheKey<SleepTimerRecord> backup;
        public static final NapPrefs INSTANCE = new NapPrefs();

        private NapPrefs() {

        }

        public final BooleanPreference getSoundEnabled() {
            return soundEnabled;
        }

        public final StringCacheKey getSoundScene() {
            return soundScene;
        }

        public final IntPreference getNapDelay() {
            return napDelay;
        }

        public final BooleanPreference getAlarmEnabled() {
            return alarmEnabled;
        }

        public final IntPreference getAlarmVolume() {
            return alarmVolume;
        }

        public final IntPreference getAlarmHour() {
            return alarmHour;
        }

        public final StringPreference getAlarmSceneId() {
            return alarmSceneId;
        }

        public final BooleanPreference getAlarmVibration() {
            return alarmVibration;
        }

        public final BooleanPreference getAlarmWithSpeaker() {
            return alarmWithSpeaker;
        }

        public final IntPreference getAlarmDelay() {
            return alarmDelay;
        }

        public final ObjectCacheKey<Boolean> getDebugMode() {
            return debugMode;
        }

        public final ObjectCacheKey<SleepTimerRecord> getBackup() {
            return backup;
        }

        static {
            soundEnabled = new BooleanPreference("tide.nap.sound_enabled", true);
            soundScene = new StringCacheKey("tide.nap.sound_scene", "", null, 4, null);
            napDelay = new IntPreference("tide.nap.nap_delay", (int) 0, null, 4, null);
            // alarm
            alarmEnabled = new BooleanPreference("tide.nap.alarm_enabled", true);
            alarmHour = new IntPreference("tide.nap.alarm_hour", 9, null, 4, null);
            alarmVolume = new IntPreference("tide.nap.alarm_volume", 90, new kotlin.ranges.IntRange(0, 100));
            alarmSceneId = new StringPreference("tide.nap.alarm_scene_id", null, null, 4, null);
            alarmVibration = new BooleanPreference("tide.nap.alarm_vibration", true);
            alarmWithSpeaker = new BooleanPreference("tide.nap.alarm_with_speaker", true);
            alarmDelay = new IntPreference("tide.nap.alarm_delay", 0, null, 4, null);
            // alarm end
            debugMode = new ObjectCacheKey<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean read(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(getKey(), value);
                    return true;
                }
            };
            // JSON backup of a nap timer record without a validator, kept separate from the sleep
            // backup by its nap key.
            backup = new TypedPreference<>("tide.nap.backup", SleepTimerRecord.class, null, null, 8, null);
        }
    }

    /**
     * Breath session settings, plus per-mode frequency values built on demand.
     */
    public static final class BreathPrefs {
        public static final IntPreference breathDelay;
        public static final BooleanPreference guideSoundEnabled;
        public static final BooleanPreference guideHapticsEnabled;
        public static final BooleanPreference soundEnabled;
        public static final StringCacheKey soundSceneId;
        public static final StringCacheKey soundScene;
        public static final IntPreference breathCycles;
        public static final BooleanPreference screenLock;
        public static final ObjectCacheKey<Boolean> debugMode;
        public static final BooleanPreference pauseSceneOnStart;
        public static final BreathPrefs INSTANCE = new BreathPrefs();

        private BreathPrefs() {

        }

        public final IntPreference getBreathDelay() {
            return breathDelay;
        }

        public final BooleanPreference getGuideSoundEnabled() {
            return guideSoundEnabled;
        }

        public final BooleanPreference getGuideHapticsEnabled() {
            return guideHapticsEnabled;
        }

        public final BooleanPreference getSoundEnabled() {
            return soundEnabled;
        }

        public final StringCacheKey getSoundSceneId() {
            return soundSceneId;
        }

        public final IntPreference getBreathCycles() {
            return breathCycles;
        }

        public final ObjectCacheKey<Boolean> getDebugMode() {
            return debugMode;
        }

        /**
         * Builds a new IntPreference per call, keyed by the text form of the mode's getMode value
         * and defaulting to that mode's standard frequency. Repeated calls for one mode reach the
         * same key and share its stored number.
         */
        public final IntPreference getModePreference(BreathMode mode) {
            return new IntPreference("" + mode.getMode(), mode.getActions().getFrequencyStandard(), null, 4, null);
        }

        public final StringCacheKey getSoundScene() {
            return soundScene;
        }

        public final BooleanPreference getScreenLock() {
            return screenLock;
        }

        /** Whether the playing scene is paused when a breath session starts. */
        public static BooleanPreference pauseSceneOnStart() {
            return pauseSceneOnStart;
        }

        /** The chosen mode's index into BreathMode.modeArrays, which the mode dialog writes under breathDelay. */
        public static IntPreference modeIndex() {
            // Returns the same object as getBreathDelay, so both names read and write one key.
            return breathDelay;
        }

        /** The session length the duration picker writes under breathCycles. */
        public static IntPreference cycleDurationSetting() {
            // Returns the same object as getBreathCycles, so both names share the stored length.
            return breathCycles;
        }

        /** The key of the scene the breath module plays, as the other modules' sceneName. */
        public static StringCacheKey runningState() {
            // Returns the same object as getSoundScene.
            return soundScene;
        }

        static {
            pauseSceneOnStart = new BooleanPreference("tide.breath.pause_scene_on_start", false);
            // Default 0, which modeIndex exposes under another name.
            breathDelay = new IntPreference("tide.breath.breath_delay", 0, null, 4, null);
            guideSoundEnabled = new BooleanPreference("tide.breath.guide_sound_enabled", true);
            guideHapticsEnabled = new BooleanPreference("tide.breath.guide_haptics_enabled", true);
            soundEnabled = new BooleanPreference("tide.breath.sound_enabled", true);
            soundSceneId = new StringCacheKey("tide.breath.sound_scene_id", "", null, 4, null);
            soundScene = new StringCacheKey("tide.breath.sound_scene", "", null, 4, null);
            // Default 2, which cycleDurationSetting exposes under another name.
            breathCycles = new IntPreference("tide.breath.breath_cycles", 2, null, 4, null);
            screenLock = new BooleanPreference("tide.breath.screen_lock", true);
            // Also on the sleep debug key, so it shares its stored value with the sleep and nap
            // flags.
            debugMode = new ObjectCacheKey<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean read(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(getKey(), getDefaultValue());
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(getKey(), value);
                    return true;
                }
            };
        }
    }

    /**
     * Meditation settings. Background duration and the auto-close values default to -1 when unset,
     * and volume defaults to 90 with a 0 to 100 range.
     */
    public static final class MeditationPrefs {
        public static final LongPreference backgroundDurationMins;
        public static final BooleanPreference soundEnabled;
        public static final IntPreference meditationVolume;
        public static final StringCacheKey soundSceneId;
        public static final BooleanPreference autoCloseEnabled;
        public static final IntPreference autoCloseMinutes;
        public static final IntPreference autoCloseCount;
        public static final StringCacheKey soundScene;
        public static final MeditationPrefs INSTANCE = new MeditationPrefs();

        private MeditationPrefs() {

        }

        public final LongPreference getBackgroundDurationMins() {
            return backgroundDurationMins;
        }

        public final BooleanPreference getSoundEnabled() {
            return soundEnabled;
        }

        public final IntPreference getMeditationVolume() {
            return meditationVolume;
        }

        public final StringCacheKey getSoundSceneId() {
            return soundSceneId;
        }

        public final BooleanPreference getAutoCloseEnabled() {
            return autoCloseEnabled;
        }

        public final IntPreference getAutoCloseMinutes() {
            return autoCloseMinutes;
        }

        public final IntPreference getAutoCloseCount() {
            return autoCloseCount;
        }

        public final StringCacheKey getSoundScene() {
            return soundScene;
        }

        static {
            backgroundDurationMins = new LongPreference("tide.meditation.background_duration_mins", -1, null, 4, null);
            soundEnabled = new BooleanPreference("tide.meditation.sound_enabled", true);
            meditationVolume = new IntPreference("tide.meditation.meditation_volume", 90, new kotlin.ranges.IntRange(0, 100));
            soundSceneId = new StringCacheKey("tide.meditation.sound_scene_id", "", null, 4, null);
            autoCloseEnabled = new BooleanPreference("tide.meditation.auto_close_enabled", false);
            autoCloseMinutes = new IntPreference("tide.meditation.auto_close_minutes", -1, null, 4, null);
            autoCloseCount = new IntPreference("tide.meditation.auto_close_count", -1, null, 4, null);
            soundScene = new StringCacheKey("tide.meditation.sound_scene", "", null, 4, null);
        }
    }

    /**
     * Single switch for the floating bubble, off by default, stored under the general prefix.
     */
    public static final class FloatingBubblePrefs {
        public static final BooleanPreference floatingBubble;
        public static final FloatingBubblePrefs INSTANCE = new FloatingBubblePrefs();

        private FloatingBubblePrefs() {

        }

        public final BooleanPreference getFloatingBubble() {
            return floatingBubble;
        }

        static {
            floatingBubble = new BooleanPreference("tide.general.floating_bubble", false);
        }
    }

    /**
     * Scene playback settings. Volume defaults to 80 with a 0 to 100 range, and scene ids default
     * to empty strings.
     */
    public static final class ScenePrefs {
        public static final BooleanPreference startFromCold;
        public static final BooleanPreference keepInBackground;
        public static final BooleanPreference mixWithMusic;
        public static final IntPreference sceneVolume;
        public static final StringCacheKey sceneId;
        public static final StringCacheKey sceneDownloadEventId;
        public static final ScenePrefs INSTANCE = new ScenePrefs();

        private ScenePrefs() {

        }

        public final BooleanPreference getStartFromCold() {
            return startFromCold;
        }

        public final BooleanPreference getKeepInBackground() {
            return keepInBackground;
        }

        public final BooleanPreference getMixWithMusic() {
            return mixWithMusic;
        }

        public final IntPreference getSceneVolume() {
            return sceneVolume;
        }

        public final StringCacheKey getSceneId() {
            return sceneId;
        }

        public final StringCacheKey getSceneDownloadEventId() {
            return sceneDownloadEventId;
        }

        static {
            startFromCold = new BooleanPreference("tide.scene.start_from_cold", false);
            keepInBackground = new BooleanPreference("tide.scene.keep_in_background", true);
            mixWithMusic = new BooleanPreference("tide.scene.mix_with_music", false);
            sceneVolume = new IntPreference("tide.scene.scene_volume", 80, new kotlin.ranges.IntRange(0, 100));
            new IntPreference("", (int) 0, null, 4, null);
            sceneId = new StringCacheKey("tide.scene.scene_id", "", null, 4, null);
            sceneDownloadEventId = new StringCacheKey("tide.scene.scene_download_event_id", "", null, 4, null);
        }
    }

    /**
     * Alarm clock time and snooze length, with a snooze default of 30.
     */
    public static final class TimePrefs {
        public static final IntPreference alarmSnoozeMinutes;
        public static final ObjectCacheKey<TimeOfDay> alarmClock;
        public static final TimePrefs INSTANCE = new TimePrefs();

        private TimePrefs() {

        }

        public final IntPreference getAlarmSnoozeMinutes() {
            return alarmSnoozeMinutes;
        }

        public final ObjectCacheKey<TimeOfDay> getAlarmClock() {
            return alarmClock;
        }

        static {
            alarmSnoozeMinutes = new IntPreference("tide.time.alarm_snooze_minutes", 30, null, 4, null);
            // Alarm time stored as the TimeOfDay's toString text and parsed back by
            // TimeOfDay.Companion.valueOf, so those two must round-trip.
            alarmClock = new ObjectCacheKey<TimeOfDay>("tide.time.alarm_clock", new TimeOfDay(8, 0, 0)) {
                @Override
                public TimeOfDay read(SharedPreferences prefs) {
                    final String text = prefs.getString(getKey(), null);
                    final TimeOfDay value = text != null ?
                            TimeOfDay.Companion.valueOf(text)
                            :
                            null;

                    // Unlike TypedPreference, this read falls back to the default when the key is
                    // missing or valueOf gives null.
                    return value != null ? value : getDefaultValue();
                }

                @Override
                public boolean write(SharedPreferences.Editor editor, TimeOfDay value) {
                    // value must be non-null, since toString is called on it.
                    editor.putString(getKey(), value.toString());
                    return true;
                }
            };
        }
    }

    /**
     * Cached server responses and recent lists. Text caches default to empty strings, and the
     * three report recommendations are JSON-typed with no validator.
     */
    public static final class CacheKeys {
        public static final StringCacheKey cacheExplore;
        public static final StringCacheKey focusLastRecommend;
        public static final StringCacheKey sleepLastRecommend;
        public static final StringCacheKey napLastRecommend;
        public static final ObjectCacheKey<ReportRecommendWrapper> focusReportRecommend;
        public static final ObjectCacheKey<ReportRecommendWrapper> sleepReportRecommend;
        public static final ObjectCacheKey<ReportRecommendWrapper> napReportRecommend;
        public static final StringCacheKey homeRecommend;
        public static final StringCacheKey searchHistory;
        public static final CacheKeys INSTANCE = new CacheKeys();

        private CacheKeys() {

        }

        public final StringCacheKey getCacheExplore() {
            return cacheExplore;
        }

        public final ObjectCacheKey<ReportRecommendWrapper> getFocusReportRecommend() {
            return focusReportRecommend;
        }

        public final StringCacheKey getFocusLastRecommend() {
            return focusLastRecommend;
        }

        public final StringCacheKey getSleepLastRecommend() {
            return sleepLastRecommend;
        }

        public final StringCacheKey getNapLastRecommend() {
            return napLastRecommend;
        }

        public final StringCacheKey getHomeRecommend() {
            return homeRecommend;
        }

        public final StringCacheKey getSearchHistory() {
            return searchHistory;
        }

        public final ObjectCacheKey<ReportRecommendWrapper> getSleepReportRecommend() {
            return sleepReportRecommend;
        }

        public final ObjectCacheKey<ReportRecommendWrapper> getNapReportRecommend() {
            return napReportRecommend;
        }

        static {
            cacheExplore = new StringCacheKey("tide.cacheexplore_v2", "", null, 4, null);
            focusLastRecommend = new StringCacheKey("tide.cachefocus_last_recommend", "", null, 4, null);
            sleepLastRecommend = new StringCacheKey("tide.cachesleep_last_recommend", "", null, 4, null);
            napLastRecommend = new StringCacheKey("tide.cachenap_last_recommend", "", null, 4, null);
            focusReportRecommend = new TypedPreference<>("tide.cachefocus_report_recommend", ReportRecommendWrapper.class, null, null, 8, null);
            sleepReportRecommend = new TypedPreference<>("tide.cachesleep_report_recommend", ReportRecommendWrapper.class, null, null, 8, null);
            napReportRecommend = new TypedPreference<>("tide.cachenap_report_recommend", ReportRecommendWrapper.class, null, null, 8, null);
            homeRecommend = new StringCacheKey("tide.cachehome_recommend", "", null, 4, null);
            searchHistory = new StringCacheKey("tide.cachesearch_history", "", null, 4, null);
        }
    }

    /**
     * ObjectCacheKey that stores a value of valueClass as Moshi JSON text, with an optional
     * validator that can turn any read into null before the text is parsed.
     */
    private static final class TypedPreference<T> extends ObjectCacheKey<T> {
        /**
         * Class handed to Moshi's adapter for both parsing and writing.
         */
        private final Class<T> valueClass;
        /**
         * Null when none is given. Otherwise it is called with the whole SharedPreferences, so it
         * can check other keys, as the session user validators check the cookie keys.
         */
        private final Function1<SharedPreferences, Boolean> validator;

        @Override
        public boolean contains(SharedPreferences sp) {
            final String settings = sp.getString(getKey(), null);
            return settings != null && !StringsKt.isBlank(settings);
        }

        @Override
        public T read(SharedPreferences prefs) {
            // A failing validator returns null before any JSON is read; for example, user reads
            // null while cookies is blank, even if valid user JSON is stored.
            if (validator != null && !validator.invoke(prefs).booleanValue()) {
                return null;
            }
            // read never returns the default value: a missing key, a parse error or the JSON
            // literal null all give null.
            T answer = null;
            // A null fallback tells a missing key apart from stored text.
            final String settings = prefs.getString(getKey(), null);

            if (settings != null) {
                try {
                    // The adapter is looked up from JsonConfig's Moshi on each read.
                    answer = JsonConfig.INSTANCE.getMoshi().adapter(valueClass).fromJson(settings);
                } catch (Exception ex) {
                    // Parse failures are logged with the key and not rethrown, so the caller just
                    // sees null.
                    TideLog.instance.error("Tide", "Unable to parse " + getKey(), ex);
                }
            }
            return answer;
        }

        @Override
        public boolean write(SharedPreferences.Editor editor, T t) {
            // Null removes the key instead of writing JSON null, so contains then reports false.
            if (t == null) {
                editor.remove(getKey());
            } else {
                final String json = JsonConfig.INSTANCE.getMoshi().adapter(valueClass).toJson(t);
                editor.putString(getKey(), json);
            }
            // Reports success without committing; the editor is not applied here.
            return true;
        }

        /**
         * The validator is cast to take SharedPreferences; read only ever invokes it with the
         * prefs passed to read.
         */
        public TypedPreference(String key, Class<T> valueClass, T defaultValue, Function1<? super SharedPreferences, Boolean> validator) {
            super(key, defaultValue);
            this.valueClass = valueClass;
            this.validator = (Function1<SharedPreferences, Boolean>) validator;
        }

        // The validator is dropped when its bit is set in the defaults mask.
        public TypedPreference(String key, Class valueClass, Object defaultValue, Function1 validator, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Every mask-8 call in this file, such as androidBetaConfig, the timer backups and the
            // report caches, therefore has no validator. user and devUser use the main constructor
            // to keep theirs.
            this(key, valueClass, (T) defaultValue, (mask & 8) != 0 ? null : validator);
        }
    }
}

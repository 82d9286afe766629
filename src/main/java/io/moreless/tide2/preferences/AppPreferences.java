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

import lIII.I.l.lI.l.llII_2;

import lIlI.lIIlIl.lIlI_2;
import lIlI.llIII.lIIlll;
import lIlI.lllll.lI.lIll_2;

import llIl.I.I.I;
import llIl.I.I.l;
import llIl.I.I.lI;
import llIl.I.I.lII_2;
import llIl.I.I.lIl_2;
import llIl.I.I.ll;
import llIl.I.I.llI_2;
import llIl.I.I.lll_2;

public final class AppPreferences {
    private static final I presetSceneV2;
    private static final I presetMixScene;
    private static final lIl_2<Boolean> debugMode;
    private static final I upgradePicCache;
    private static final I copySceneSound;
    private static final lIl_2<GregorianDate> debugDate;
    private static final lIl_2<Boolean> developmentServer;
    private static final lI lastUploadUserData;
    private static final lI dismissToday;
    private static final l nagCount;
    private static final I cancelledLocalReminder;
    private static final I kickOut;
    private static final llI_2 remoteHost;
    private static final llI_2 webHost;
    private static final llI_2 umengToken;
    private static final ll debugOverrideRegion;
    private static final I beforeSleepNotAgain;
    private static final lI usageStatePermissionUploadDate;
    private static final I showDailyGuide;
    private static final llI_2 weekStart;
    private static final I notification;
    private static final I popUp;
    private static final llI_2 selectedSpeakerId;
    private static final I notificationWhenSilent;
    private static final l retryCount;
    private static final I dailyPushAlert;
    private static final I mixVolumeGuide;
    private static final lll_2 fileDownloadingList;

    public static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {

    }

    public final lIl_2<Locale> getLanguage() {
        return new LocalePreference("tide.general.language", null);
    }

    public final I getPolicyChecked() {
        return new I("tide.general.policy_checked", false);
    }

    public final lIl_2<GregorianDate> getDebugDate() {
        return debugDate;
    }

    public final lIl_2<Boolean> getDebugMode() {
        return debugMode;
    }

    public final lIl_2<Boolean> getDevelopmentServer() {
        return developmentServer;
    }

    public final llI_2 getRemoteHost() {
        return remoteHost;
    }

    public final llI_2 getWebHost() {
        return webHost;
    }

    public final lI getUsageStatePermissionUploadDate() {
        return usageStatePermissionUploadDate;
    }

    public final I getShowDailyGuide() {
        return showDailyGuide;
    }

    public final I getNotification() {
        return notification;
    }

    public final llI_2 getUmengToken() {
        return umengToken;
    }

    public final I getNotificationWhenSilent() {
        return notificationWhenSilent;
    }

    public final lI getDismissToday() {
        return dismissToday;
    }

    public final l getNagCount() {
        return nagCount;
    }

    public final l getRetryCount() {
        return retryCount;
    }

    public final I getUpgradePicCache() {
        return upgradePicCache;
    }

    public final llI_2 getWeekStart() {
        return weekStart;
    }

    public final ll getDebugOverrideRegion() {
        return debugOverrideRegion;
    }

    public final I getMixVolumeGuide() {
        return mixVolumeGuide;
    }

    public final I getPopUp() {
        return popUp;
    }

    public final llI_2 getSelectedSpeakerId() {
        return selectedSpeakerId;
    }

    public final lll_2 getFileDownloadingList() {
        return fileDownloadingList;
    }

    public final lI getLastUploadUserData() {
        return lastUploadUserData;
    }

    public final I getCancelledLocalReminder() {
        return cancelledLocalReminder;
    }

    public final I getKickOut() {
        return kickOut;
    }

    public final I getDailyPushAlert() {
        return dailyPushAlert;
    }

    public final I getBeforeSleepNotAgain() {
        return beforeSleepNotAgain;
    }

    public final I getPresetMixScene() {
        return presetMixScene;
    }

    public final I getPresetSceneV2() {
        return presetSceneV2;
    }

    public final I getCopySceneSound() {
        return copySceneSound;
    }

    static {
        debugMode = new lIl_2<Boolean>("tide.general.debug_mode",
                MarketChannel.INSTANCE.isDebugBuild()) {
            @Override
            public Boolean I(SharedPreferences prefs) {
                return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
            }

            @Override
            public boolean l(SharedPreferences.Editor editor, Boolean value) {
                editor.putBoolean(lII(), value);
                return true;
            }
        };

        developmentServer = new lIl_2<Boolean>("tide.general.development_server",
                MarketChannel.INSTANCE.isDebugBuild()) {
            @Override
            public Boolean I(SharedPreferences prefs) {
                return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
            }

            @Override
            public boolean l(SharedPreferences.Editor editor, Boolean value) {
                editor.putBoolean(lII(), value);
                return true;
            }
        };

        debugDate = new lIl_2<GregorianDate>("tide.general.debug_date", null) {
            @Override
            public GregorianDate I(SharedPreferences prefs) {
                String text = prefs.getString(lII(), null);
                return text != null ? GregorianDate.Companion.fromString(text) : null;
            }

            @Override
            public boolean l(SharedPreferences.Editor editor, GregorianDate value) {
                editor.putString(lII(), value != null ? value.getDisplayable() : null);
                return true;
            }
        };
        lastUploadUserData = new lI("tide.general.last.upload_user_data", 0, null, 4, null);
        remoteHost = new llI_2("tide.general.remote_host", "", null, 4, null);
        webHost = new llI_2("tide.general.web_host", "", null, 4, null);
        umengToken = new llI_2("tide.geeneral.umeng.token", "", null, 4, null);
        dismissToday = new lI("tide.state.home.dismiss.today", 0L, null, 4, null);
        nagCount = new l("", 0, null, 4, null);
        retryCount = new l("", 0, null, 4, null);
        cancelledLocalReminder = new I("tide.general.cancle.reminde.local", false);
        debugOverrideRegion = new ll("tide.general.debug_override_region", null, NonEmptyStringPredicate.INSTANCE);
        beforeSleepNotAgain = new I("tide.general.before_sleep_not_again", false);
        showDailyGuide = new I("tide.general.show_daily_guide", true);
        mixVolumeGuide = new I("tide.state.mix.volume.guide", true);
        weekStart = new llI_2("tide.general.week_start", "", null, 4, null);
        new I("tide.general.data_migrated", false);
        usageStatePermissionUploadDate = new lI("tide.general.usage_state_permission_upload_date", -1, null, 4, null);
        kickOut = new I("tide.general.kick_out", false);
        upgradePicCache = new I("tide.state.upgrade_pic_cache_v1", true);
        dailyPushAlert = new I("tide.state.daily.push.alert", false);
        notification = new I("tide.general.notification", true);
        notificationWhenSilent = new I("tide.general.notification_when_slient", true);
        new I("tide.general.home_show_feedback", false);
        popUp = new I("tide.general.pop_up", true);
        selectedSpeakerId = new llI_2("tide.general.selected_speaker_id", "", null, 4, null);
        presetMixScene = new I("tide.state.insert.preset.mix_scene", false);
        presetSceneV2 = new I("tide.general.insert.preset.scene_v2", false);
        copySceneSound = new I("tide.general.copy_scene_sound", true);
        fileDownloadingList = new lll_2("tide.general.file_downloading_list", lIIlll.lI());
    }

    public static final class SessionPrefs {
        private static final ll cookies;
        private static final lIl_2<User> user;
        private static final l sessionCounter;
        private static final I usedBreathBefore;
        private static final ll devCookies;
        private static final lIl_2<User> devUser;
        private static final ll lastLogin;

        public static final SessionPrefs INSTANCE = new SessionPrefs();

        private SessionPrefs() {

        }

        public static final ll getCookies(SessionPrefs prefs) {
            return cookies;
        }

        public static final ll getDevCookies(SessionPrefs prefs) {
            return devCookies;
        }

        // Falls back to the application context when the context argument is defaulted.
        public static lII_2 getUserForDefault(SessionPrefs prefs, Context context, int mask, Object marker) {
            return prefs.getUserFor((mask & 1) != 0 ? TideApplication.Companion.getContext() : context);
        }

        // Falls back to the application context when the context argument is defaulted.
        public static lII_2 getCookiesForDefault(SessionPrefs prefs, Context context, int mask, Object marker) {
            return prefs.getCookiesFor((mask & 1) != 0 ? TideApplication.Companion.getContext() : context);
        }

        public final lII_2<String> getCookiesFor(Context context) {
            return MarketChannel.INSTANCE.checkSecondary(context) ? devCookies : cookies;
        }

        public final ll getLastLogin() {
            return lastLogin;
        }

        public final l getSessionCounter() {
            return sessionCounter;
        }

        public final lII_2<User> getUserFor(Context ctx) {
            return MarketChannel.INSTANCE.checkSecondary(ctx) ? devUser : user;
        }

        public final ll getPushAlias() {
            return new ll("tide.session.push_alis", null, null, 4, null);
        }

        public final I getUsedBreathBefore() {
            return usedBreathBefore;
        }

        static {
            cookies = new ll("tide.session.cookies", null, CookiesNotBlankPredicate.INSTANCE);
            user = new TypedPreference<>("tide.session.user", User.class, null, UserStoredPredicate.INSTANCE);
            sessionCounter = new l("", 0, null, 4, null);
            usedBreathBefore = new I("tide.session.used_breath_before", false);
            devCookies = new ll("tide.session.dev_cookies", null, DevCookiesNotBlankPredicate.INSTANCE);
            devUser = new TypedPreference<>("tide.session.dev_user", User.class, null, DevUserStoredPredicate.INSTANCE);
            lastLogin = new ll("tide.session.last_login", null, null, 4, null);
        }

    }

    public static final class StatePrefs {
        private static final I showTerminatedHint;
        private static final lI firstInstallTime;
        private static final lI lastAdSplashTime;
        private static final lI v2InstallTime;
        private static final lI lastSyncMeditation;
        private static final lI lastSyncSleepStory;
        private static final lI lastSyncNotice;
        private static final I hasNewNotice;
        private static final I tapGuideShown;
        private static final I swipeGuideShown;
        private static final lll_2 noticeReadIds;
        private static final lIl_2<Point> bubblePosition;
        private static final String runningModeOrdinals;
        private static final l syncIntCount;
        private static final lI relaxLastLaunchTime;
        private static final lI lastSyncTime;
        private static final I dailyNoteSwiped;
        private static final I mixGuideShown;
        private static final lI breathLastLaunchTime;
        private static final lI focusLastLaunchTime;
        private static final lI sleepLastLaunchTime;
        private static final lI lastLaunchTime;
        private static final lI launchCount;
        private static final lI runningStateLock;
        private static final I introShown;
        private static final I membershipUpgradeOpened;
        private static final lIl_2<AndroidBeta> androidBetaConfig;
        private static final I showPrivacyHint;
        public static final StatePrefs INSTANCE = new StatePrefs();


        public final lI getFirstInstallTime() {
            return firstInstallTime;
        }

        public final lI getV2InstallTime() {
            return v2InstallTime;
        }

        public final lI getLastSyncTime() {
            return lastSyncTime;
        }

        public final I getIntroShown() {
            return introShown;
        }

        public final I getDailyNoteSwiped() {
            return dailyNoteSwiped;
        }

        public final I getTapGuideShown() {
            return tapGuideShown;
        }

        public final I getSwipeGuideShown() {
            return swipeGuideShown;
        }

        public final I getMixGuideShown() {
            return mixGuideShown;
        }

        public final lI getRunningStateLock() {
            return runningStateLock;
        }

        public final I getShowTerminatedHint() {
            return showTerminatedHint;
        }

        public final lI getLastLaunchTime() {
            return lastLaunchTime;
        }

        public final lI getRelaxLastLaunchTime() {
            return relaxLastLaunchTime;
        }

        public final lI getBreathLastLaunchTime() {
            return breathLastLaunchTime;
        }

        public final lI getFocusLastLaunchTime() {
            return focusLastLaunchTime;
        }

        public final lI getSleepLastLaunchTime() {
            return sleepLastLaunchTime;
        }

        public final I getMembershipUpgradeOpened() {
            return membershipUpgradeOpened;
        }

        public final lI getLaunchCount() {
            return launchCount;
        }

        public final lIl_2<AndroidBeta> getAndroidBetaConfig() {
            return androidBetaConfig;
        }

        public final I getShowPrivacyHint() {
            return showPrivacyHint;
        }

        public final l getSyncIntCount() {
            return syncIntCount;
        }

        public final lI getLastAdSplashTime() {
            return lastAdSplashTime;
        }

        public final I getHasNewNotice() {
            return hasNewNotice;
        }

        public final lI getLastSyncNotice() {
            return lastSyncNotice;
        }

        public final lI getLastSyncMeditation() {
            return lastSyncMeditation;
        }

        public final lI getLastSyncSleepStory() {
            return lastSyncSleepStory;
        }

        public final lll_2 getNoticeReadIds() {
            return noticeReadIds;
        }

        public final lIl_2<Point> getBubblePosition() {
            return bubblePosition;
        }

        static {
            new I("tide.state.last_nap_customize_time", false);
            firstInstallTime = new lI("tide.state.first_install_time", -1, null, 4, null);
            v2InstallTime = new lI("tide.state.v2_install_time", -1, null, 4, null);
            introShown = new I("tide.state.intro_shown", false);
            new lI("tide.state.last_daily_splash_time", -1, null, 4, null);
            lastAdSplashTime = new lI("tide.state.last_ad_splash_time", -1, null, 4, null);
            new lI("tide.state.last_daily_pic_updated", -1, null, 4, null);
            swipeGuideShown = new I("tide.state.swipe_guide_shown", false);
            tapGuideShown = new I("tide.state.tap_guide_shown", false);
            mixGuideShown = new I("tide.state.mix_guide_shown", false);
            runningStateLock = new lI("tide.state.running_state_lock", -1, null, 4, null);
            showTerminatedHint = new I("tide.state.show_terminated_hint", false);
            new I("tide.state.home_profile_opened", false);
            new I("tide.state.daily_note_opened", false);
            dailyNoteSwiped = new I("tide.state.daily_note_swiped", false);
            new I("tide.state.scenes_swiped", false);
            new I("tide.state.scenes_panel_opened", false);
            new I("tide.state.sleep_has_started", false);
            new I("tide.state.breath_mode_swiped", false);
            new I("tide.state.breath_time_opened", false);
            new I("tide.state.battery_optimization_hint_shown", false);
            membershipUpgradeOpened = new I("tide.state.membership_upgrade_opened", false);
            launchCount = new lI("tide.state.launch_count", 0, null, 4, null);
            new I("tide.state.has_relax_roll_out", false);
            lastSyncTime = new lI("tide.state.last_sync_time", -1, null, 4, null);
            lastSyncMeditation = new lI("tide.state.sync.last_sync_meditation", -1, null, 4, null);
            lastSyncSleepStory = new lI("tide.state.sync.last_sync_sleepstory", -1, null, 4, null);
            new lI("tide.state.first_launch_after_member_expired", -1, null, 4, null);
            lastSyncNotice = new lI("tide.state.sync.last_sync_notice", -1, null, 4, null);
            hasNewNotice = new I("tide.state.sync.has_new_notice", false);
            new I("tide.state.sync.has_new_notice", false);
            noticeReadIds = new lll_2("tide.state.sync.notice.read.ids", lIIlll.lI());
            bubblePosition = new lIl_2<Point>("tide.state.bubble_position", null) {
                @Override
                public Point I(SharedPreferences prefs) {
                    String json = prefs.getString(lII(), null);
                    return json != null ? XYPointAdapter.INSTANCE.pointFromJson(json) : null;
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, Point value) {
                    editor.putString(lII(), value != null ? XYPointAdapter.INSTANCE.toJson(value) : null);
                    return true;
                }
            };
            new l("", 0, null, 4, null);
            new l("", 0, null, 4, null);
            new I("tide.state.notify_sort", false);
            lastLaunchTime = new lI("tide.state.last_launch_time", -1, null, 4, null);
            relaxLastLaunchTime = new lI("tide.state.relax.last_launch_time", -1, null, 4, null);
            breathLastLaunchTime = new lI("tide.state.breath.last_launch_time", -1, null, 4, null);
            focusLastLaunchTime = new lI("tide.state.focus.last_launch_time", -1, null, 4, null);
            sleepLastLaunchTime = new lI("tide.state.sleep.last_launch_time", -1, null, 4, null);
            // Android beta config
            androidBetaConfig = new TypedPreference<>("tide.state.config.androidbeta", AndroidBeta.class, null, null, 8, null);
            new lI("tide.state.last_scene_updates", 0, null, 4, null);
            showPrivacyHint = new I("tide.state.show_privacy_hint", true);
            syncIntCount = new l("", -1, null, 4, null);
            runningModeOrdinals = lIlI.llIII.llII_2.llIIll(lIlI.llIII.llII_2.lIIl(new Integer[]{Integer.valueOf(RunningMode.FOCUS.ordinal()), Integer.valueOf(RunningMode.SLEEP.ordinal()), Integer.valueOf(RunningMode.RELAX.ordinal()), Integer.valueOf(RunningMode.BREATH.ordinal())}), ",", null, null, 0, null, null, 62, null);
        }

        private StatePrefs() {

        }
    }

    public static final class FocusPrefs {
        private static final I automaticBreak;
        private static final I automaticFocus;
        private static final l longBreakMinutes;
        private static final lIl_2<Boolean> debugMode;
        private static final I immersiveMode;
        private static final llI_2 sceneId;
        private static final I screenLock;
        private static final I keepInBackground;
        private static final l shortBreakMinutes;
        private static final I soundEnabled;
        private static final l focusMinutes;
        private static final l breakMinutes;
        private static final llI_2 soundScene;
        private static final llI_2 statisticsTag;
        private static final l longBreakInterval;
        private static final llI_2 selectedTag;
        private static final I vibrationEnabled;
        private static final I completed;
        private static final I flipToFocus;
        private static final I mixWithMusic;
        private static final I wakeLock;
        private static final l focusCount;
        private static final lll_2 immersiveAllowedApps;
        private static final I notifyOnSilent;
        private static final I restore;
        public static final FocusPrefs INSTANCE = new FocusPrefs();

        private FocusPrefs() {

        }

        public final I getRestore() {
            return restore;
        }

        public final lIl_2<Boolean> getDebugMode() {
            return debugMode;
        }

        public final I getAutomaticFocus() {
            return automaticFocus;
        }

        public final I getSoundEnabled() {
            return soundEnabled;
        }

        public final I getNotifyOnSilent() {
            return notifyOnSilent;
        }

        public final I getAutomaticBreak() {
            return automaticBreak;
        }

        public final llI_2 getSceneId() {
            return sceneId;
        }

        public final I getMixWithMusic() {
            return mixWithMusic;
        }

        public final I getVibrationEnabled() {
            return vibrationEnabled;
        }

        public final l getFocusMinutes() {
            return focusMinutes;
        }

        public final l getShortBreakMinutes() {
            return shortBreakMinutes;
        }

        public final l getBreakMinutes() {
            return breakMinutes;
        }

        public final l getLongBreakMinutes() {
            return longBreakMinutes;
        }

        public final l getLongBreakInterval() {
            return longBreakInterval;
        }

        public final I getWakeLock() {
            return wakeLock;
        }

        public final I getKeepInBackground() {
            return keepInBackground;
        }

        public final l getFocusCount() {
            return focusCount;
        }

        public final I getImmersiveMode() {
            return immersiveMode;
        }

        public final I getScreenLock() {
            return screenLock;
        }

        public final I getFlipToFocus() {
            return flipToFocus;
        }

        public final I getCompleted() {
            return completed;
        }

        public final llI_2 getSoundScene() {
            return soundScene;
        }

        public final llI_2 getStatisticsTag() {
            return statisticsTag;
        }

        public final llI_2 getSelectedTag() {
            return selectedTag;
        }

        public final lll_2 getImmersiveAllowedApps() {
            return immersiveAllowedApps;
        }

        static {
            restore = new I("tide.focus.restore", false);
            new I("tide.focus.work_mode", false);
            focusCount = new l("", 0, null, 4, null);
            focusMinutes = new l("", 25, null, 4, null);
            automaticBreak = new I("tide.focus.automatic_break", false);
            automaticFocus = new I("tide.focus.automatic_focus", false);
            immersiveMode = new I("tide.focus.immersive_mode", false);
            soundEnabled = new I("tide.focus.sound_enabled", true);
            mixWithMusic = new I("tide.focus.mix_with_music", true);
            soundScene = new llI_2("tide.focus.sound_scene", "", null, 4, null);
            sceneId = new llI_2("tide.focus.scene_id", "", null, 4, null);
            vibrationEnabled = new I("tide.focus.vibration_enabled", true);
            notifyOnSilent = new I("tide.focus.notify_on_silent", true);
            keepInBackground = new I("tide.focus.keep_in_background", CommonUtils.INSTANCE.getKeepInBackgroundDefault());
            debugMode = new lIl_2<Boolean>("tide.focus.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean I(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(lII(), value);
                    return true;
                }
            };
            wakeLock = new I("tide.focus.wake_lock", true);
            shortBreakMinutes = new l("", 5, null, 4, null);
            breakMinutes = new l("", 15, null, 4, null);
            longBreakInterval = new l("", 4, null, 4, null);
            longBreakMinutes = new l("", 20, null, 4, null);
            immersiveAllowedApps = new lll_2("tide.focus.immersive_allowed_apps", lIIlll.lI());
            screenLock = new I("tide.focus.screen_lock", true);
            completed = new I("tide.focus.completed", true);
            flipToFocus = new I("tide.focus.flip_to_focus", false);
            selectedTag = new llI_2("tide.focus.selected_tag", FocusTagPresets.INSTANCE.getFocusTag().getId(), null, 4, null);
            statisticsTag = new llI_2("tide.focus.statistics_tag", FocusTagPresets.INSTANCE.getAllTag().getId(), null, 4, null);
        }
    }

    public static final class SleepPrefs {
        private static final llI_2 soundScene;
        private static final I soundEnabled;
        private static final l alarmDelay;
        private static final l alarmHour;
        private static final I alarmEnabled;
        private static final l alarmVolume;
        private static final ll alarmSceneId;
        private static final I alarmVibration;
        private static final I alarmWithSpeaker;
        private static final l wakeDelay;
        private static final I wakeEnabled;
        private static final ll wakeSceneId;
        private static final l wakeVolume;
        private static final lIl_2<WakeTask> wakeTask;
        private static final I lastSleepCharging;
        private static final l sleepMinutes;
        private static final lIl_2<lIII.I.I.l.I.lII_2> backup;
        private static final lIl_2<Boolean> debugMode;
        private static final I screenLock;
        private static final I alarmOpen;
        public static final SleepPrefs INSTANCE = new SleepPrefs();

        private SleepPrefs() {

        }

        public final llI_2 getSoundScene() {
            return soundScene;
        }

        public final I getSoundEnabled() {
            return soundEnabled;
        }

        public final l getAlarmDelay() {
            return alarmDelay;
        }

        public final I getAlarmEnabled() {
            return alarmEnabled;
        }

        public final l getAlarmVolume() {
            return alarmVolume;
        }

        public final ll getAlarmSceneId() {
            return alarmSceneId;
        }

        public final I getAlarmVibration() {
            return alarmVibration;
        }

        public final I getAlarmWithSpeaker() {
            return alarmWithSpeaker;
        }

        public final l getWakeDelay() {
            return wakeDelay;
        }

        public final I getWakeEnabled() {
            return wakeEnabled;
        }

        public final l getWakeVolume() {
            return wakeVolume;
        }

        public final lIl_2<WakeTask> getWakeTask() {
            return wakeTask;
        }

        public final I getLastSleepCharging() {
            return lastSleepCharging;
        }

        public final l getSleepMinutes() {
            return sleepMinutes;
        }

        public final lIl_2<lIII.I.I.l.I.lII_2> getBackup() {
            return backup;
        }

        public final lIl_2<Boolean> getDebugMode() {
            return debugMode;
        }

        public final I getScreenLock() {
            return screenLock;
        }

        public final ll getWakeSceneId() {
            return wakeSceneId;
        }

        public final l getAlarmHour() {
            return alarmHour;
        }

        public final I getAlarmOpen() {
            return alarmOpen;
        }

        static {
            soundScene = new llI_2("tide.sleep.sound_scene", "", null, 4, null);
            soundEnabled = new I("tide.sleep.sound_enabled", true);
            alarmDelay = new l("", (int) 0, null, 4, null);
            // sleep alarm
            alarmHour = new l("", 9, null, 4, null);
            alarmEnabled = new I("tide.sleep.alarm_enabled", true);
            alarmVolume = new l("", 90, new lIlI.lIIIlI.lIII_2(0, 100));
            alarmSceneId = new ll("tide.sleep.alarm_scene_id", null, null, 4, null);
            alarmVibration = new I("tide.sleep.alarm_vibration", true);
            alarmWithSpeaker = new I("tide.sleep.alarm_with_speaker", true);
            // sleep alarm end
            // wake alarm
            wakeDelay = new l("", 1, null, 4, null);
            wakeEnabled = new I("tide.sleep.wake_enabled", true);
            wakeSceneId = new ll("tide.sleep.wake_scene_id", "", null, 4, null);
            wakeVolume = new l("", 0, null, 4, null);
            wakeTask = new lIl_2<WakeTask>("tide.sleep.wake_task", WakeTask.NONE) {
                @Override
                public WakeTask I(SharedPreferences prefs) {
                    final String key = prefs.getString(lII(), "");

                    final WakeTask[] values = WakeTask.values();
                    WakeTask wakeTask = null;
                    for (WakeTask task : values) {
                        if (lIlI.lllll.ll.llII_2.I(task.getKey(), key)) {
                            wakeTask = task;
                            break;
                        }
                    }

                    return wakeTask == null ? WakeTask.NONE : wakeTask;
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, WakeTask value) {
                    editor.putString(lII(), value.getKey());
                    return true;
                }
            };
            // wake alarm end
            lastSleepCharging = new I("tide.sleep.last_sleep_charging", true);
            sleepMinutes = new l("", 30, null, 4, null);
            // screen lock
            screenLock = new I("tide.sleep.screen_lock", false);
            alarmOpen = new I("tide.sleep.alarm_open", true);
            debugMode = new lIl_2<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean I(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(lII(), value);
                    return true;
                }
            };
            backup = new TypedPreference<>("tide.sleep.backup", lIII.I.I.l.I.lII_2.class, null, null, 8, null);
        }
    }

    public static final class NapPrefs {
        private static final I soundEnabled;
        private static final llI_2 soundScene;
        private static final l napDelay;
        private static final I alarmEnabled;
        private static final l alarmVolume;
        private static final l alarmHour;
        private static final ll alarmSceneId;
        private static final I alarmVibration;
        private static final I alarmWithSpeaker;
        private static final l alarmDelay;
        private static final lIl_2<Boolean> debugMode;
        private static final lIl_2<lIII.I.I.l.I.lII_2> backup;
        public static final NapPrefs INSTANCE = new NapPrefs();

        private NapPrefs() {

        }

        public final I getSoundEnabled() {
            return soundEnabled;
        }

        public final llI_2 getSoundScene() {
            return soundScene;
        }

        public final l getNapDelay() {
            return napDelay;
        }

        public final I getAlarmEnabled() {
            return alarmEnabled;
        }

        public final l getAlarmVolume() {
            return alarmVolume;
        }

        public final l getAlarmHour() {
            return alarmHour;
        }

        public final ll getAlarmSceneId() {
            return alarmSceneId;
        }

        public final I getAlarmVibration() {
            return alarmVibration;
        }

        public final I getAlarmWithSpeaker() {
            return alarmWithSpeaker;
        }

        public final l getAlarmDelay() {
            return alarmDelay;
        }

        public final lIl_2<Boolean> getDebugMode() {
            return debugMode;
        }

        public final lIl_2<lIII.I.I.l.I.lII_2> getBackup() {
            return backup;
        }

        static {
            soundEnabled = new I("tide.nap.sound_enabled", true);
            soundScene = new llI_2("tide.nap.sound_scene", "", null, 4, null);
            napDelay = new l("", (int) 0, null, 4, null);
            // alarm
            alarmEnabled = new I("tide.nap.alarm_enabled", true);
            alarmHour = new l("", 9, null, 4, null);
            alarmVolume = new l("", 90, new lIlI.lIIIlI.lIII_2(0, 100));
            alarmSceneId = new ll("tide.nap.alarm_scene_id", null, null, 4, null);
            alarmVibration = new I("tide.nap.alarm_vibration", true);
            alarmWithSpeaker = new I("tide.nap.alarm_with_speaker", true);
            alarmDelay = new l("", 0, null, 4, null);
            // alarm end
            debugMode = new lIl_2<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean I(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(lII(), value);
                    return true;
                }
            };
            backup = new TypedPreference<>("tide.nap.backup", lIII.I.I.l.I.lII_2.class, null, null, 8, null);
        }
    }

    public static final class BreathPrefs {
        private static final l breathDelay;
        private static final I guideSoundEnabled;
        private static final I guideHapticsEnabled;
        private static final I soundEnabled;
        private static final llI_2 soundSceneId;
        private static final llI_2 soundScene;
        private static final l breathCycles;
        private static final I screenLock;
        private static final lIl_2<Boolean> debugMode;
        public static final BreathPrefs INSTANCE = new BreathPrefs();

        private BreathPrefs() {

        }

        public final l getBreathDelay() {
            return breathDelay;
        }

        public final I getGuideSoundEnabled() {
            return guideSoundEnabled;
        }

        public final I getGuideHapticsEnabled() {
            return guideHapticsEnabled;
        }

        public final I getSoundEnabled() {
            return soundEnabled;
        }

        public final llI_2 getSoundSceneId() {
            return soundSceneId;
        }

        public final l getBreathCycles() {
            return breathCycles;
        }

        public final lIl_2<Boolean> getDebugMode() {
            return debugMode;
        }

        public final l getModePreference(BreathMode mode) {
            return new l("" + mode.getMode(), mode.getActions().getFrequencyStandard(), null, 4, null);
        }

        public final llI_2 getSoundScene() {
            return soundScene;
        }

        public final I getScreenLock() {
            return screenLock;
        }

        static {
            breathDelay = new l("", 0, null, 4, null);
            guideSoundEnabled = new I("tide.breath.guide_sound_enabled", true);
            guideHapticsEnabled = new I("tide.breath.guide_haptics_enabled", true);
            soundEnabled = new I("tide.breath.sound_enabled", true);
            soundSceneId = new llI_2("tide.breath.sound_scene_id", "", null, 4, null);
            soundScene = new llI_2("tide.breath.sound_scene", "", null, 4, null);
            breathCycles = new l("", 2, null, 4, null);
            screenLock = new I("tide.breath.screen_lock", true);
            debugMode = new lIl_2<Boolean>("tide.sleep.debug_mode",
                    MarketChannel.INSTANCE.isDebugBuild()) {
                @Override
                public Boolean I(SharedPreferences prefs) {
                    return MarketChannel.INSTANCE.isDebugBuild() && prefs.getBoolean(lII(), ll());
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, Boolean value) {
                    editor.putBoolean(lII(), value);
                    return true;
                }
            };
        }
    }

    public static final class MeditationPrefs {
        private static final lI backgroundDurationMins;
        private static final I soundEnabled;
        private static final l meditationVolume;
        private static final llI_2 soundSceneId;
        private static final I autoCloseEnabled;
        private static final l autoCloseMinutes;
        private static final l autoCloseCount;
        private static final llI_2 soundScene;
        public static final MeditationPrefs INSTANCE = new MeditationPrefs();

        private MeditationPrefs() {

        }

        public final lI getBackgroundDurationMins() {
            return backgroundDurationMins;
        }

        public final I getSoundEnabled() {
            return soundEnabled;
        }

        public final l getMeditationVolume() {
            return meditationVolume;
        }

        public final llI_2 getSoundSceneId() {
            return soundSceneId;
        }

        public final I getAutoCloseEnabled() {
            return autoCloseEnabled;
        }

        public final l getAutoCloseMinutes() {
            return autoCloseMinutes;
        }

        public final l getAutoCloseCount() {
            return autoCloseCount;
        }

        public final llI_2 getSoundScene() {
            return soundScene;
        }

        static {
            backgroundDurationMins = new lI("tide.meditation.background_duration_mins", -1, null, 4, null);
            soundEnabled = new I("tide.meditation.sound_enabled", true);
            meditationVolume = new l("", 90, new lIlI.lIIIlI.lIII_2(0, 100));
            soundSceneId = new llI_2("tide.meditation.sound_scene_id", "", null, 4, null);
            autoCloseEnabled = new I("tide.meditation.auto_close_enabled", false);
            autoCloseMinutes = new l("", -1, null, 4, null);
            autoCloseCount = new l("", -1, null, 4, null);
            soundScene = new llI_2("tide.meditation.sound_scene", "", null, 4, null);
        }
    }

    public static final class FloatingBubblePrefs {
        private static final I floatingBubble;
        public static final FloatingBubblePrefs INSTANCE = new FloatingBubblePrefs();

        private FloatingBubblePrefs() {

        }

        public final I getFloatingBubble() {
            return floatingBubble;
        }

        static {
            floatingBubble = new I("tide.general.floating_bubble", false);
        }
    }

    public static final class ScenePrefs {
        private static final I startFromCold;
        private static final I keepInBackground;
        private static final I mixWithMusic;
        private static final l sceneVolume;
        private static final llI_2 sceneId;
        private static final llI_2 sceneDownloadEventId;
        public static final ScenePrefs INSTANCE = new ScenePrefs();

        private ScenePrefs() {

        }

        public final I getStartFromCold() {
            return startFromCold;
        }

        public final I getKeepInBackground() {
            return keepInBackground;
        }

        public final I getMixWithMusic() {
            return mixWithMusic;
        }

        public final l getSceneVolume() {
            return sceneVolume;
        }

        public final llI_2 getSceneId() {
            return sceneId;
        }

        public final llI_2 getSceneDownloadEventId() {
            return sceneDownloadEventId;
        }

        static {
            startFromCold = new I("tide.scene.start_from_cold", false);
            keepInBackground = new I("tide.scene.keep_in_background", true);
            mixWithMusic = new I("tide.scene.mix_with_music", false);
            sceneVolume = new l("", 80, new lIlI.lIIIlI.lIII_2(0, 100));
            new l("", (int) 0, null, 4, null);
            sceneId = new llI_2("tide.scene.scene_id", "", null, 4, null);
            sceneDownloadEventId = new llI_2("tide.scene.scene_download_event_id", "", null, 4, null);
        }
    }

    public static final class TimePrefs {
        private static final l alarmSnoozeMinutes;
        private static final lIl_2<TimeOfDay> alarmClock;
        public static final TimePrefs INSTANCE = new TimePrefs();

        private TimePrefs() {

        }

        public final l getAlarmSnoozeMinutes() {
            return alarmSnoozeMinutes;
        }

        public final lIl_2<TimeOfDay> getAlarmClock() {
            return alarmClock;
        }

        static {
            alarmSnoozeMinutes = new l("", 30, null, 4, null);
            alarmClock = new lIl_2<TimeOfDay>("tide.time.alarm_clock", new TimeOfDay(8, 0, 0, 4, null)) {
                @Override
                public TimeOfDay I(SharedPreferences prefs) {
                    final String text = prefs.getString(lII(), null);
                    final TimeOfDay value = text != null ?
                            TimeOfDay.Companion.valueOf(text)
                            :
                            null;

                    return value != null ? value : ll();
                }

                @Override
                public boolean l(SharedPreferences.Editor editor, TimeOfDay value) {
                    editor.putString(lII(), value.toString());
                    return true;
                }
            };
        }
    }

    public static final class CacheKeys {
        private static final llI_2 cacheExplore;
        private static final llI_2 focusLastRecommend;
        private static final llI_2 sleepLastRecommend;
        private static final llI_2 napLastRecommend;
        private static final lIl_2<llII_2> focusReportRecommend;
        private static final lIl_2<llII_2> sleepReportRecommend;
        private static final lIl_2<llII_2> napReportRecommend;
        private static final llI_2 homeRecommend;
        private static final llI_2 searchHistory;
        public static final CacheKeys INSTANCE = new CacheKeys();

        private CacheKeys() {

        }

        public final llI_2 getCacheExplore() {
            return cacheExplore;
        }

        public final lIl_2<llII_2> getFocusReportRecommend() {
            return focusReportRecommend;
        }

        public final llI_2 getFocusLastRecommend() {
            return focusLastRecommend;
        }

        public final llI_2 getSleepLastRecommend() {
            return sleepLastRecommend;
        }

        public final llI_2 getNapLastRecommend() {
            return napLastRecommend;
        }

        public final llI_2 getHomeRecommend() {
            return homeRecommend;
        }

        public final llI_2 getSearchHistory() {
            return searchHistory;
        }

        public final lIl_2<llII_2> getSleepReportRecommend() {
            return sleepReportRecommend;
        }

        public final lIl_2<llII_2> getNapReportRecommend() {
            return napReportRecommend;
        }

        static {
            cacheExplore = new llI_2("tide.cacheexplore_v2", "", null, 4, null);
            focusLastRecommend = new llI_2("tide.cachefocus_last_recommend", "", null, 4, null);
            sleepLastRecommend = new llI_2("tide.cachesleep_last_recommend", "", null, 4, null);
            napLastRecommend = new llI_2("tide.cachenap_last_recommend", "", null, 4, null);
            focusReportRecommend = new TypedPreference<>("tide.cachefocus_report_recommend", llII_2.class, null, null, 8, null);
            sleepReportRecommend = new TypedPreference<>("tide.cachesleep_report_recommend", llII_2.class, null, null, 8, null);
            napReportRecommend = new TypedPreference<>("tide.cachenap_report_recommend", llII_2.class, null, null, 8, null);
            homeRecommend = new llI_2("tide.cachehome_recommend", "", null, 4, null);
            searchHistory = new llI_2("tide.cachesearch_history", "", null, 4, null);
        }
    }

    private static final class TypedPreference<T> extends lIl_2<T> {
        private final Class<T> valueClass;
        private final lIll_2<SharedPreferences, Boolean> validator;

        @Override
        public boolean lI(SharedPreferences sp) {
            final String settings = sp.getString(lII(), null);
            return settings != null && !lIlI_2.lIIlI(settings);
        }

        @Override
        public T I(SharedPreferences prefs) {
            if (validator != null && !validator.invoke(prefs).booleanValue()) {
                return null;
            }
            T answer = null;
            final String settings = prefs.getString(lII(), null);

            if (settings != null) {
                try {
                    answer = JsonConfig.INSTANCE.getMoshi().I(valueClass).lI(settings);
                } catch (Exception ex) {
                    TideLog.error(TideLog.INSTANCE, null, "Unable to parse " + lII(), ex, 1, null);
                }
            }
            return answer;
        }

        @Override
        public boolean l(SharedPreferences.Editor editor, T t) {
            if (t == null) {
                editor.remove(lII());
            } else {
                final String json = JsonConfig.INSTANCE.getMoshi().I(valueClass).lIII(t);
                editor.putString(lII(), json);
            }
            return true;
        }

        public TypedPreference(String key, Class<T> valueClass, T defaultValue, lIll_2<? super SharedPreferences, Boolean> validator) {
            super(key, defaultValue);
            this.valueClass = valueClass;
            this.validator = (lIll_2<SharedPreferences, Boolean>) validator;
        }

        // The validator is dropped when its bit is set in the defaults mask.
        public TypedPreference(String key, Class valueClass, Object defaultValue, lIll_2 validator, int mask, lIlI.lllll.ll.llI_2 marker) {
            this(key, valueClass, (T) defaultValue, (mask & 8) != 0 ? null : validator);
        }
    }
}

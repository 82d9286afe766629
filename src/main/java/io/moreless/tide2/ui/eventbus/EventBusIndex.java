/*
 * Builds a lookup table once, when the class loads, mapping each subscriber class to its handler
 * methods, each with an event type and delivery thread, and gives EventBus those entries through
 * getSubscriberInfo. The static block calls register once per subscriber, and later lookups only
 * read the map. Matching uses the exact class, so a subclass without its own entry gets null.
 * Method names are plain strings that EventBus resolves against the real classes, so they must
 * stay in step with the handler methods they name.
 */
package io.moreless.tide2.ui.eventbus;

import io.moreless.tide2.UMengAnalytics;
import io.moreless.tide2.activity.MineFragment;
import io.moreless.tide2.activity.RecordListActivity;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.fragment.account.VerifyCodeFragment;
import io.moreless.tide2.fragment.account.bindemail.ProfileFragment;
import io.moreless.tide2.fragment.account.login.AccountRouter;
import io.moreless.tide2.meditation.WebviewFragment;
import io.moreless.tide2.model.event.ConsumePayEvent;
import io.moreless.tide2.model.event.PaymentEvent;
import io.moreless.tide2.model.event.ProfileChangeEvent;
import io.moreless.tide2.model.event.RecordDeleteEvent;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent;
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent;
import io.moreless.tide2.model.event.SessionChangedEvent;
import io.moreless.tide2.model.event.UserForeheadStateEvent;
import io.moreless.tide2.model.event.UserInfoUpdateEvent;
import io.moreless.tide3.base.activity.BaseSceneActivity;
import io.moreless.tide3.base.module.BaseModule;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.BaseModuleService;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.dashboard.view.DSActivity;
import io.moreless.tide3.explore.SceneListFragment;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusLockActivity;
import io.moreless.tide3.focus.FocusProgress;
import io.moreless.tide3.home.HomeBackgroundFragment;
import io.moreless.tide3.home.HomeContentFragment;
import io.moreless.tide3.home.HomeStub;
import io.moreless.tide3.home.HomeUtils;
import io.moreless.tide3.meditation.MeditationDetailFragment;
import io.moreless.tide3.scene.GeneralSceneFragment;
import io.moreless.tide3.scene.MediaEntry;
import io.moreless.tide3.scene.SceneConstants;
import io.moreless.tide3.scene.SceneDetailFragment;
import io.moreless.tide3.scene.SceneInfo;
import io.moreless.tide3.scene.SceneManagerFragment;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.ScenePlayerService;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.sleep.alarm.SleepStateRegistry;
import io.moreless.tide3.sleep.fragment.SleepSettingsFragment;
import io.moreless.tide3.sleep.fragment.settings.WakeUpSettingsFragment;
import io.moreless.tide3.snap.nap.NapSettingsFragment;
import io.moreless.tide3.snap.settings.preference.ListScenePreference;

import java.util.HashMap;
import java.util.Map;

import app.home.fragment.BaseDetailFragment;
import app.home.fragment.HomeFragment;

import app.core.player.event.PlayerStateEvent;
import app.calendar.event.CalendarEvent;
import app.calendar.event.TimeChangeEvent;
import app.core.player.event.SceneChangedEvent;
import app.core.player.event.SceneManagerTitleEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// Precomputed subscriber methods so EventBus does not need to look them up by reflection.
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only inside the static initializer and only read afterwards. Because it is a HashMap
     * keyed by Class, registering the same class twice would replace the first entry instead of
     * merging their handlers.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS = new HashMap<>();

    static {
        // Largest entry, with six handlers. Each SubscriberMethodInfo names a method and the type
        // of its single event parameter, and optionally a ThreadMode. MAIN delivers on the Android
        // main thread. An entry with no mode uses EventBus's default POSTING and runs on whichever
        // thread posted the event. The true flag asks EventBus to examine the subscriber's
        // superclasses too.
        register(new SimpleSubscriberInfo(ScenePlayerService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updatePlayMetadata", MediaEntry.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateOngoingFromEvent", ModuleEvent.class),
            new SubscriberMethodInfo("onUserChanged", SessionChangedEvent.class),
            new SubscriberMethodInfo("updateStateChanged", PlayerStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateSessionStateChanged", SceneConstants.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showHiCarDialog", SceneInfo.class, ThreadMode.MAIN)
        }));

        // No thread mode is given, so onTideForegroundChanged runs on the posting thread, not
        // necessarily the main one.
        register(new SimpleSubscriberInfo(UMengAnalytics.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTideForegroundChanged", UserForeheadStateEvent.class)
        }));

        register(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSessionChangedEvent", SessionChangedEvent.class, ThreadMode.MAIN)
        }));

        // Only BaseDetailFragment itself is keyed here. A subclass registering with EventBus gets
        // no entry from this map, because lookup is by exact class.
        register(new SimpleSubscriberInfo(BaseDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayerStateChanged", PlayerStateEvent.class)
        }));

        // BaseModule and ScenePlayer both use the handler name onUserForeheadChange, while
        // FocusFragment spells it onUserForeheadChanged. Each string must match the method in its
        // own class.
        register(new SimpleSubscriberInfo(BaseModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserForeheadChange", UserForeheadStateEvent.class)
        }));

        register(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", HomeUtils.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(HomeBackgroundFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userChangedEvent", SessionChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("hidePauseIcon", HomeStub.class, ThreadMode.MAIN)
        }));

        // The capitalised name DeleteItem must match the method exactly, and RecordListActivity
        // uses the same name for RecordDeleteEvent. All three handlers here run on the main
        // thread.
        register(new SimpleSubscriberInfo(DSActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DeleteItem", RecordDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCalendarEvent", CalendarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTimeChangeEvent", TimeChangeEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(NapSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepTimerTickEvent", SleepStateRegistry.class, ThreadMode.MAIN)
        }));

        // This fragment, SceneListFragment and GeneralSceneFragment all receive
        // SceneDownloadEvent. Only GeneralSceneFragment takes it without a thread mode, on the
        // posting thread.
        register(new SimpleSubscriberInfo(SceneDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaymentEvent", PaymentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConsumePayEvent", ConsumePayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScenePlayerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(ScenePlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserForeheadChange", UserForeheadStateEvent.class)
        }));

        // Mixes delivery threads. The two player events arrive on the main thread, but
        // onSceneDownloadEvent arrives on whatever thread posts it.
        register(new SimpleSubscriberInfo(GeneralSceneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playerSceneChanged", SceneChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class)
        }));

        register(new SimpleSubscriberInfo(HomeContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(RecordListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DeleteItem", RecordDeleteEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(SecurityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileChange", ProfileChangeEvent.class)
        }));

        // Handles SceneDownloadEvent without a thread mode, as WakeUpSettingsFragment does below.
        register(new SimpleSubscriberInfo(ListScenePreference.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class)
        }));

        register(new SimpleSubscriberInfo(BaseModuleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(SleepAlarm.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("scenePlayerStateChanged", PlayerStateEvent.class)
        }));

        register(new SimpleSubscriberInfo(WakeUpSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class)
        }));

        register(new SimpleSubscriberInfo(MeditationDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoUpdateEvent", UserInfoUpdateEvent.class)
        }));

        register(new SimpleSubscriberInfo(SceneManagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSceneManagerTitleEvent", SceneManagerTitleEvent.class, ThreadMode.MAIN)
        }));

        // Has the same pair of verify-code handlers as AccountRouter, so one posted request or
        // response event reaches both when both are registered.
        register(new SimpleSubscriberInfo(VerifyCodeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendVerifyCodeRequest", SendVerifyCodeRequestEvent.class),
            new SubscriberMethodInfo("onSendVerifyCodeResponse", SendVerifyCodeResponseEvent.class)
        }));

        register(new SimpleSubscriberInfo(FocusFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserForeheadChanged", UserForeheadStateEvent.class)
        }));

        register(new SimpleSubscriberInfo(WebviewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSessionChangedEvent", SessionChangedEvent.class)
        }));

        register(new SimpleSubscriberInfo(SceneListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoUpdateEvent", UserInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConsumePayEvent", ConsumePayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDownloadEvent", SceneDownloadEvent.class, ThreadMode.MAIN)
        }));

        // Shares its handler name and event type with NapSettingsFragment, with main-thread
        // delivery in both.
        register(new SimpleSubscriberInfo(SleepSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSleepTimerTickEvent", SleepStateRegistry.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(BaseSceneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("playerStateChanged", PlayerStateEvent.class, ThreadMode.MAIN)
        }));

        register(new SimpleSubscriberInfo(ProfileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileChange", ProfileChangeEvent.class)
        }));

        register(new SimpleSubscriberInfo(FocusLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFocusStateUpdate", FocusProgress.class)
        }));

        // ScenePlayerService declares updateOngoingFromEvent for ModuleEvent as well, but the two
        // classes need separate entries because keys are exact classes.
        register(new SimpleSubscriberInfo(BaseModuleService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateOngoingFromEvent", ModuleEvent.class)
        }));

        register(new SimpleSubscriberInfo(AccountRouter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendVerifyCodeRequest", SendVerifyCodeRequestEvent.class),
            new SubscriberMethodInfo("onSendVerifyCodeResponse", SendVerifyCodeResponseEvent.class)
        }));
    }

    /**
     * Keys the entry by the class that SimpleSubscriberInfo reports, so the class passed to its
     * constructor decides which registration it answers.
     */
    private static void register(SubscriberInfo info) {
        SUBSCRIBERS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A missing entry gives null, and for that class EventBus looks up its methods by
        // reflection instead.
        SubscriberInfo info = SUBSCRIBERS.get(subscriberClass);
        if (null != info) return info;
        return null;
    }
}

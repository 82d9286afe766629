package io.moreless.tide2.download;

import android.content.Context;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.preferences.AppPreferences;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Singleton that maps the installing store's package name to a distribution channel.
 */
public final class MarketChannel {
    public static final MarketChannel INSTANCE;
    // Installer package name to distribution channel
    private static final Map<String, String> CHANNEL_MAP;

    /**
     * A missing or unlisted installer falls back to the default channel.
     */
    public final String getChannel(final Context context) {
        final String channel = CHANNEL_MAP.get(CommonUtils.INSTANCE.getInstallerPackage(context));
        String result = channel;
        if (channel == null) {
            result = this.getDefaultChannel();
        }
        return result;
    }

    public final boolean checkPrimary(final Context context) {
        return prefs.delegate.CacheStore.l(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getDebugMode()).booleanValue();
    }

    public final boolean checkSecondary(final Context context) {
        return prefs.delegate.CacheStore.l(SharedPreferencesHolder.INSTANCE.getInstance(), AppPreferences.INSTANCE.getDevelopmentServer()).booleanValue();
    }

    /**
     * Counts as a debug build when the default channel passes the lIIIlI check against "internal"
     * or "debug". Logging and language handling depend on this result.
     */
    public final boolean isDebugBuild() {
        final MarketChannel instance = MarketChannel.INSTANCE;
        final boolean isInternal = StringsKt.contains(instance.getDefaultChannel(), "internal", false);
        boolean result = true;
        if (!isInternal) {
            if (!StringsKt.contains(instance.getDefaultChannel(), "debug", false)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Fixed per build. It is the fallback for getChannel and the input to isDebugBuild.
     */
    public final String getDefaultChannel() {
        return "xiaomi";
    }

    public final String getBuildId() {
        return "6c0254eef";
    }

    static {
        INSTANCE = new MarketChannel();
        // INSTANCE is created before the map; keys are installer package names.
        CHANNEL_MAP = MapsKt.mapOf(TuplesKt.to("com.baidu.appsearch", "baidu"), TuplesKt.to("com.bbk.appstore", "vivo"), TuplesKt.to("com.oppo.market", "oppo"), TuplesKt.to("com.tencent.android.qqdownloader", "qq"), TuplesKt.to("com.coolapk.market", "coolapk"), TuplesKt.to("com.xiaomi.market", "xiaomi"), TuplesKt.to("com.meizu.mstore", "meizu"), TuplesKt.to("com.qihoo.appstore", "qh360"), TuplesKt.to("com.android.vending", "google"), TuplesKt.to("com.huawei.appmarket", "huawei"));
    }

    private MarketChannel() {
    }

    /**
     * Default-argument bridge: bit 0 of mask means the caller left out context, which is then
     * replaced by the app context. marker is ignored.
     */
    public static boolean checkPrimaryDefault(MarketChannel instance, Context context, int mask, Object marker) {
        if ((mask & 0x1) != 0x0) {
            context = TideApplication.Companion.getAppContext();
        }
        return instance.checkPrimary(context);
    }

    /**
     * A left-out context becomes null here. checkSecondary does not use its context.
     */
    public static boolean checkSecondaryDefault(MarketChannel instance, Context context, int mask, Object marker) {
        if ((mask & 1) != 0x0) {
            context = null;
        }
        return instance.checkSecondary(context);
    }
}

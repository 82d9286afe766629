/*
 * Answers install and build questions: which store channel the app came from, two stored flags,
 * and fixed build values. getChannel looks the installer package up in a fixed table and falls
 * back to defaultChannel, which also drives isDebugBuild, and TideLog reads that once when it
 * loads. checkPrimary and checkSecondary read the debugMode and developmentServer flags through
 * the preferences held by SharedPreferencesHolder.
 */
package io.moreless.tide2.download

import android.content.Context

import io.moreless.tide2.TideApplication
import io.moreless.tide2.preferences.AppPreferences

/**
 * Singleton that maps the installing store's package name to a distribution channel.
 */
object MarketChannel {
    /** The `MarketChannel.INSTANCE` form Kotlin callers use (Java reads the object's own field). */
    val INSTANCE: MarketChannel get() = this

    // Installer package name to distribution channel; keys are installer package names.
    private val CHANNEL_MAP: Map<String, String> = mapOf("com.baidu.appsearch" to "baidu", "com.bbk.appstore" to "vivo", "com.oppo.market" to "oppo", "com.tencent.android.qqdownloader" to "qq", "com.coolapk.market" to "coolapk", "com.xiaomi.market" to "xiaomi", "com.meizu.mstore" to "meizu", "com.qihoo.appstore" to "qh360", "com.android.vending" to "google", "com.huawei.appmarket" to "huawei")

    /**
     * A missing or unlisted installer falls back to the default channel.
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        return CHANNEL_MAP[CommonUtils.getInstallerPackage(context)] ?: defaultChannel
    }

    /** A left-out context is replaced by the app context. */
    @JvmStatic
    @JvmOverloads
    fun checkPrimary(context: Context = TideApplication.appContext): Boolean {
        // Reads debugMode from the preferences resolved for the given context; checkSecondary
        // reads from SharedPreferencesHolder.instance instead, so it needs no context at all.
        return prefs.delegate.CacheStore.read(SharedPreferencesHolder.get(context), AppPreferences.INSTANCE.debugMode)
    }

    /** checkSecondary does not use its context. */
    @JvmStatic
    @JvmOverloads
    fun checkSecondary(context: Context? = null): Boolean {
        return prefs.delegate.CacheStore.read(SharedPreferencesHolder.instance, AppPreferences.INSTANCE.developmentServer)
    }

    /**
     * Counts as a debug build when the default channel contains "internal" or "debug". Logging
     * and language handling depend on this result.
     */
    @JvmStatic
    fun isDebugBuild(): Boolean {
        // A plain, case-sensitive substring test: "internalTest" counts, "Internal" does not.
        // Since defaultChannel is fixed per build, this answer is fixed per build as well.
        return defaultChannel.contains("internal") || defaultChannel.contains("debug")
    }

    /**
     * Fixed per build. It is the fallback for getChannel and the input to isDebugBuild.
     */
    @JvmStatic
    val defaultChannel: String
        get() = "xiaomi"

    @JvmStatic
    val buildId: String
        get() = "6c0254eef"
}

/*
 * A gate in front of android.util.Log for the debug, error and warn levels, with d and e as short
 * aliases. Each call checks the enabled flag taken from MarketChannel.isDebugBuild and otherwise
 * returns Log's own result. The tag defaults to "Tide".
 */
package io.moreless.tide2.download

import android.util.Log

/**
 * Debug-build logging. Logging is read once when the class loads, so it is on only for debug builds
 * and cannot change while the process runs; when it is off each call returns 0 and writes nothing.
 * Kotlin calls it as `TideLog.debug(message = ...)` or `TideLog.instance.error(...)`, Java as
 * `TideLog.debug(tag, message)` or `TideLog.instance.error(tag, message, error)`.
 */
object TideLog {
    @JvmField
    val instance: TideLog = this

    /**
     * Initialised during object construction, after instance, so every log call reads the same
     * stored value.
     */
    private val enabled: Boolean = MarketChannel.INSTANCE.isDebugBuild()

    /**
     * With no throwable, a null message is logged as the text "null", because toString on a null
     * reference gives that string; with a throwable, the message is passed through as it is.
     */
    @JvmStatic
    @JvmOverloads
    fun debug(tag: String? = "Tide", message: String? = null, throwable: Throwable? = null): Int =
        if (!enabled) 0 else if (throwable != null) Log.d(tag, message, throwable) else Log.d(tag, message.toString())

    /**
     * Same branching as debug, but at error priority.
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String? = "Tide", message: String? = null, throwable: Throwable? = null): Int =
        if (!enabled) 0 else if (throwable != null) Log.e(tag, message, throwable) else Log.e(tag, message.toString())

    /**
     * Logs the message with the throwable when both are given, else whichever one is not null.
     */
    @JvmStatic
    @JvmOverloads
    fun warn(tag: String? = "Tide", message: String? = null, throwable: Throwable? = null): Int =
        if (!enabled) 0 else if (message != null && throwable != null) Log.w(tag, message, throwable)
        else if (message != null) Log.w(tag, message) else Log.w(tag, throwable)

    /**
     * Alias of debug; the arguments and defaults are forwarded unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun d(tag: String? = "Tide", message: String? = null, throwable: Throwable? = null): Int = debug(tag, message, throwable)

    /**
     * Alias of error, forwarded the same way.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String? = "Tide", message: String? = null, throwable: Throwable? = null): Int = error(tag, message, throwable)
}

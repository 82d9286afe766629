/*
 * Stand-in for the Tencent mars xlog logging library (no registry serves it): the static logging facade the app
 * calls. Each line goes to the installed LogImp (Xlog writes it to its log file) and on to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    /**
     * Only these three levels exist here, while mars also defines LEVEL_VERBOSE, LEVEL_WARNING,
     * LEVEL_FATAL and LEVEL_NONE.
     */
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_ERROR = 4;

    /** Where the lines go besides logcat. */
    public interface LogImp {
        /**
         * Here one method takes every level, while the mars LogImp has one method per level that
         * also takes file, function, line and thread ids.
         */
        void log(int level, String tag, String message);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void d(String tag, String format, Object... args) {
        write(LEVEL_DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format, args);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args) + "  " + getStackTraceString(tr));
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    private static void write(int level, String tag, String format, Object... args) {
        write(level, tag, format(format, args));
    }

    private static void write(int level, String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, message);
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, String.valueOf(tag), String.valueOf(message));
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }
}

/*
 * Stand-in for the Tencent mars xlog appender (no registry serves it): instead of the native appender, it writes
 * each line as plain text to "<logDir>/<prefix>_<yyyyMMdd>.xlog" once appenderOpen has named the folder; like the
 * native appender, appenderOpen makes its cache folder.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};
    private static volatile File logDir;
    private static volatile String prefix = "";
    private static volatile int minLevel;

    /**
     * Here mode, cacheDays and pubKey are ignored and nothing is written under cacheDir, while the
     * native appender buffers lines in cacheDir and encrypts them when it is given a public key.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays, String pubKey) {
        minLevel = level;
        new File(cacheDir).mkdirs();
        Xlog.logDir = new File(logDir);
        prefix = namePrefix == null ? "" : namePrefix;
    }

    public static void setConsoleLogOpen(boolean open) {
        Log.setConsoleLogOpen(open);
    }

    @Override
    public void log(int level, String tag, String message) {
        File dir = logDir;
        if (dir == null || level < minLevel || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        synchronized (Xlog.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + LEVELS[Math.max(0, Math.min(level, 4))] + "/" + tag + ": " + message + "\n");
            } catch (IOException ignored) {
                // a log line that can't be written is dropped, as the native appender does
            }
        }
    }
}

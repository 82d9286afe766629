/*
 * Sets up the xlog native logger once at app start. init loads the native libraries, opens an
 * appender with a path under the app's files directory and a log directory on external storage,
 * turns console output on only for debug builds, and installs Xlog as the Log implementation.
 * logPath stays empty until init has run.
 */
package io.moreless.tide2.download;

import android.app.Application;
import android.os.Environment;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public final class XlogInitializer {
    public static final XlogInitializer INSTANCE;
    private static final String externalDir;
    private static final String logDir;
    private static String logPath;


    public final String getLogPath() {
        return logPath;
    }

    public final void init(final Application application) {
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
        final String logPath = application.getFilesDir().getAbsolutePath() + "/xlog";
        // Stored so getLogPath can report it after initialization.
        XlogInitializer.logPath = logPath;
        Xlog.appenderOpen(0, 0, logPath, XlogInitializer.logDir, "tide", 7, "");
        if (MarketChannel.INSTANCE.isDebugBuild()) {
            Xlog.setConsoleLogOpen(true);
        }
        else {
            Xlog.setConsoleLogOpen(false);
        }
        Log.setLogImp(new Xlog());
    }

    private XlogInitializer() {
    }

    static {
        INSTANCE = new XlogInitializer();
        // Computed when the class is first loaded, so the external path is fixed before init runs.
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        logDir = XlogInitializer.externalDir + "/tide/log";
        XlogInitializer.logPath = "";
    }
}

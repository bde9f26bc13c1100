/*
 * Writes to logcat under one tag. debug and log check a volatile flag, so a change made on any
 * thread is seen, while d, info, warn and the error methods always write. error(Throwable) logs
 * the throwable's text together with its stack trace, and exception and logError both go there.
 */
package app.sdk.util;

import android.util.Log;

/**
 * 日志 (SDK 侧); tag "MuMuSDK". debug and log are written only while debug mode is on.
 */
public class Logger {
    private static final String TAG = "MuMuSDK";

    /**
     * False until setDebugEnabled(true) is called.
     */
    private static volatile boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void exception(Exception e) {
        error(e);
    }

    public static void logError(Exception e) {
        error(e);
    }
}

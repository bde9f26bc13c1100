package app.sdk.util;

import android.util.Log;

/**
 * 日志 (SDK 侧); tag "MuMuSDK".
 */
public class Logger {
    private static final String TAG = "MuMuSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}

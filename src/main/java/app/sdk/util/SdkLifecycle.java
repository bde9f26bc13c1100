/*
 * Logs SDK initialisation and opens URLs with an ACTION_VIEW intent, either from the application
 * context or from a caller's context. openUrl only supplies the application and hands off to
 * openUrlInContext, which sets the task flag when needed and logs a missing handler instead of
 * throwing.
 */
package app.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import sdk.impl.SdkApiImpl;

/**
 * Points of the SDK's lifecycle.
 */
public class SdkLifecycle {
    /** Called once init has succeeded. */
    public static void onInit() {
        Logger.info("[sdk] init success");
    }

    /** Opens url in the browser, from the application. */
    public static void openUrl(String url) {
        openUrlInContext(SdkApiImpl.getApplication(), url);
    }

    /** Opens url in the browser from context. */
    public static void openUrlInContext(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which is the path openUrl takes with its application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }
}

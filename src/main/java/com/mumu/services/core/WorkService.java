/*
 * Gathers the SDK's background uploads as static methods, so callers need no instance. The online
 * time upload runs through RalmeNixManager's shared INSTANCE.
 */
package com.mumu.services.core;

import android.app.Activity;
import android.content.Context;

import app.ralmenix.RalmeNixManager;

/**
 * Background work of the SDK: uploads of the online time and of the cached analytics events.
 */
public class WorkService {
    /**
     * Upload of the analytics events cached in dir. No analytics upload address is configured in
     * this app, so the files stay in dir.
     */
    public static void uploadCachedEvents(Context context, String dir) {
    }

    /** Uploads the online time now; the reply may log the user out (RalmeNixManager). */
    public static void uploadOnlineTime(Activity activity, long onlineTime, boolean immediately) {
        RalmeNixManager.INSTANCE.uploadOnlineTime(onlineTime);
    }
}

/*
 * Stores a preferred screen orientation as an int in the private "settings" preferences and
 * applies it to an activity. Sensor landscape is the default when nothing is stored.
 * toggleOrientation only flips the stored value, and the screen changes the next time
 * applyOrientation runs on an activity.
 */
package com.zalnevex.plugin.qk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

public final class OrientationUtil {
    public static final String SETTING_FILE_NAME = "settings";
    public static final String ORIENTATION_KEY = "orientation";

    public static void applyOrientation(Activity activity) {
        int orientation = getOrientation(activity);
        // Any stored value other than sensor portrait, including an unexpected one, gives sensor
        // landscape.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static int getOrientation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
            SETTING_FILE_NAME, Context.MODE_PRIVATE);

        return sp.getInt(ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void toggleOrientation(Context context) {
        int orientation = getOrientation(context);
        // Any value that is not sensor portrait flips to portrait.
        orientation = orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ?
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        SharedPreferences.Editor editor = context.getSharedPreferences(
            SETTING_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(ORIENTATION_KEY, orientation);
        // apply() writes to disk in the background, but it updates the in-memory preferences at
        // once, so a getOrientation right after sees the new value.
        editor.apply();
    }
}

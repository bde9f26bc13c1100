/*
 * Static helpers for the hub. Name and version are constants. The two ids are read from private
 * SharedPreferences files each time they are asked for, and nothing here writes those files.
 * buildInitParams assembles the device-init body from the application held by Api. Every method
 * except the constants needs Api already set up with an application.
 */
package fenvonix.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netease.fenvonix.external.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * The hub's own name and version, and what it knows of this device: the ids it keeps from device
 * init and config, and the parameters device init posts.
 */
public final class DeviceParams {
    private DeviceParams() {
    }

    /**
     * Constants: read while Api is still being initialised, so they must not touch Api.
     */
    public static String getName() {
        return "fenvonix";
    }

    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * The device id given by device init, "" before the first one.
     */
    public static String getDeviceId() {
        // The preferences are read on every call, so a later device init's id is seen without a
        // restart.
        return Api.getInstance().getApplication()
                .getSharedPreferences("netease_fenvonix_init", Context.MODE_PRIVATE)
                .getString("netease_fenvonix_init_id", "");
    }

    /**
     * The app id of the last stored config, "" before the first one.
     */
    public static String getAppId() {
        return Api.getInstance().getApplication()
                .getSharedPreferences("netease_fenvonix_s_config", Context.MODE_PRIVATE)
                .getString("netease_fenvonix_s_app_id", "");
    }

    /**
     * Body of device init. Values are strings and numbers only: the request refuses booleans.
     */
    public static Map<String, Object> buildInitParams(boolean defaultResult) {
        Application app = Api.getInstance().getApplication();
        // ANDROID_ID can be null, and it is sent as "" in that case.
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", app.getPackageName());
        params.put("android_id", androidId == null ? "" : androidId);
        // String.valueOf turns a null Build field into the text "null" rather than leaving it out.
        params.put("brand", String.valueOf(Build.BRAND));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("hub_name", getName());
        params.put("hub_version", getVersion());
        // For example, true is sent as 1 and false as 0.
        params.put("default_result", defaultResult ? 1 : 0);
        return params;
    }
}

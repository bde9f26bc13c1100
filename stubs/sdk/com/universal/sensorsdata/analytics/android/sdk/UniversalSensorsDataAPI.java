package com.universal.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import d.i.a.a.a.a.l;
import d.i.a.a.a.a.r;

/**
 * Stand-in for the obfuscated, repackaged Sensors-Analytics-style SDK (UniversalSensorsDataAPI, not
 * on Maven Central). Only the members the app calls: a(Context, l) = startWithConfigOptions,
 * a(Context) / d0() = sharedInstance, e() = trackAppInstall-like start, b(JSONObject) =
 * registerSuperProperties, a(r) = registerDynamicSuperProperties, g(String) = track,
 * e(String, JSONObject) = track with properties, i(String) = trackTimerStart, h(String) /
 * f(String, JSONObject) = trackTimerEnd, f(String) = login. Nothing is sent anywhere.
 */
public class UniversalSensorsDataAPI {
    private static final UniversalSensorsDataAPI INSTANCE = new UniversalSensorsDataAPI();

    public static void a(Context context, l options) {
    }

    public static UniversalSensorsDataAPI a(Context context) {
        return INSTANCE;
    }

    public static UniversalSensorsDataAPI d0() {
        return INSTANCE;
    }

    public void e() {
    }

    public void b(JSONObject superProperties) {
    }

    public void a(r dynamicSuperProperties) {
    }

    public void g(String eventName) {
    }

    public void e(String eventName, JSONObject properties) {
    }

    public void i(String eventName) {
    }

    public void h(String eventName) {
    }

    public void f(String eventName, JSONObject properties) {
    }

    public void f(String loginId) {
    }
}

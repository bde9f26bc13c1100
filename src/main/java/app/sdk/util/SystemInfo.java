/*
 * Gathers device and app facts: OS version and model from Build, the app's version from the
 * package manager, optional player properties read reflectively from android.os.SystemProperties,
 * and a hashed login id. getLoginId is the one stateful member: it picks the Android ID or,
 * failing that, the serial from getSerialNumber, hashes the prefixed choice and caches it in
 * cachedLoginId for the rest of the process. The reflective readers never throw; they fall back to
 * an empty string or null instead.
 */
package app.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import sdk.impl.SdkApiImpl;

/**
 * Reads ANDROID_ID and Build.SERIAL, which lint flags as hardware identifiers.
 */
@SuppressLint("HardwareIds")
public class SystemInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * 获取版本名，格式为 versionName(versionCode)
     * @return 版本名
     */
    public static String getAppVersionName() {
        // Example result: versionName "1.2.0" with versionCode 45 gives "1.2.0(45)". The result
        // stays the empty string when the package manager is null or the package is not found.
        Context context = SdkApiImpl.getApplication();
        String versionName = "";
        try {
            // The context comes from SdkApiImpl rather than from a caller, and getAppVersionCode
            // gets its context the same way.
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        Context context = SdkApiImpl.getApplication();
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package manager is null or the lookup fails, so callers should read 0
        // as unknown.
        int versionCode = 0;
        if (pm != null) {
            try {
                // The lookup asks for activity info as well, but only versionCode is read from the
                // returned PackageInfo.
                versionCode = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * 读取系统属性 nemud.player_uuid
     * @return 属性值，读取失败或为空时返回空串
     */
    public static String getPlayerUuid() {
        // android.os.SystemProperties is hidden from the SDK, so it is reached by reflection. Any
        // Throwable on that path, including a missing class or method, ends in the fallback below.
        try {
            Class<?> systemPropertiesCls = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            Method getter = systemPropertiesCls.getMethod("get", String.class);
            // get is static, so invoke ignores the Class passed as its receiver. The value
            // returned for an unset property is then rejected by the non-empty test below.
            Object uuid = getter.invoke(systemPropertiesCls, "nemud.player_uuid");
            if (uuid instanceof String && !TextUtils.isEmpty((String) uuid)) {
                return (String) uuid;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static LinkedHashMap<String, String> getPlayerInfo() {
        // Only non-empty properties become entries, in the order UUID, channel, engine. An empty
        // map means none is set, while null means the reflective lookup itself failed.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        try {
            // The getter is resolved once and reused for all three reads, and every property is
            // fetched before any entry is put.
            Class<?> systemPropertiesCls = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            Method getter = systemPropertiesCls.getMethod("get", String.class);
            Object uuid = getter.invoke(systemPropertiesCls, "nemud.player_uuid");
            Object channel = getter.invoke(systemPropertiesCls, "nemud.player_channel");
            Object engine = getter.invoke(systemPropertiesCls, "nemud.player_engine");

            // A non-String or empty value leaves its key out rather than storing an empty value,
            // so a key's presence alone means a usable value.
            if (uuid instanceof String && !TextUtils.isEmpty((String) uuid)) {
                result.put("Player-UUID", (String) uuid);
            }

            if (channel instanceof String && !TextUtils.isEmpty((String) channel)) {
                result.put("Player-Channel", (String) channel);
            }

            if (engine instanceof String && !TextUtils.isEmpty((String) engine)) {
                result.put("Player-Engine", (String) engine);
            }
            return result;
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static LinkedHashMap<String, Object> getPlayerInfoDetailed() {
        // Same lookup as getPlayerInfo, but with lower-case keys and four more properties. A throw
        // part-way discards the keys already collected and returns null.
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        try {
            Class<?> systemPropertiesCls = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            Method getter = systemPropertiesCls.getMethod("get", String.class);
            Object uuid = getter.invoke(systemPropertiesCls, "nemud.player_uuid");
            Object channel = getter.invoke(systemPropertiesCls, "nemud.player_channel");
            Object engine = getter.invoke(systemPropertiesCls, "nemud.player_engine");

            if (uuid instanceof String && !TextUtils.isEmpty((String) uuid)) {
                result.put("uuid", uuid);
            }

            if (channel instanceof String && !TextUtils.isEmpty((String) channel)) {
                result.put("channel", channel);
            }

            if (engine instanceof String && !TextUtils.isEmpty((String) engine)) {
                result.put("engine", engine);
            }

            // The four extra properties are read and put one at a time with the same non-empty
            // String test. They are stored as Object because this map's values are typed Object.
            Object language = getter.invoke(systemPropertiesCls, "nemud.player_language");
            if (language instanceof String && !TextUtils.isEmpty((String) language)) {
                result.put("language", language);
            }

            Object architecture = getter.invoke(systemPropertiesCls, "nemud.player_architecture");
            if (architecture instanceof String && !TextUtils.isEmpty((String) architecture)) {
                result.put("architecture", architecture);
            }

            Object packageName = getter.invoke(systemPropertiesCls, "nemud.player_package");
            if (packageName instanceof String && !TextUtils.isEmpty((String) packageName)) {
                result.put("package", packageName);
            }

            Object version = getter.invoke(systemPropertiesCls, "nemud.player_version");
            if (version instanceof String && !TextUtils.isEmpty((String) version)) {
                result.put("version", version);
            }
            return result;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String getSerialNumber() {
        // Returns null for a missing serial, for one shorter than 10 characters, or for one made
        // only of zeros.
        final String serial = Build.SERIAL;
        if (serial == null) {
            return null;
        }

        // Example: "ABC123" has 6 characters and is rejected here before the zero check runs.
        if (serial.length() < 10) {
            return null;
        }

        // Example: "0000000000" becomes "" and is rejected, while "00001A0000" keeps "1A" and
        // passes.
        final String withoutZeros = serial.replace("0", "");
        if (withoutZeros.equals("")) {
            return null;
        }

        // The serial is returned exactly as Build reports it; the zero-stripped copy serves only
        // the test above.
        return serial;
    }

    // 缓存的登录标识
    public static String cachedLoginId = null;

    /**
     * cachedLoginId is public and unsynchronised. Concurrent first calls may each compute the id,
     * but with the same device ids they store the same string. Setting the field back to null
     * makes the next call compute it again.
     */
    public static String getLoginId(Context context) {
        // Computed once per process and kept in cachedLoginId. Later calls return it without
        // reading the context, even if the underlying ids change.
        if (cachedLoginId != null) {
            return cachedLoginId;
        }
        String loginId = null;
        // getAndroidId can return null, which the test below checks before it calls equals.
        String androidId = SystemInfo.getAndroidId(context);
        // The Android ID is used only when it is non-empty, at least 15 characters long, and not
        // this one fixed value. Otherwise the serial is tried.
        if (null != androidId && !androidId.equals("") && !androidId.equals("9774d56d682e549c")
                && androidId.length() >= 15) {
            // Example: a 16-character ID that differs from the fixed value is used here, while a
            // non-empty 14-character ID falls through to the serial branch.
            loginId = "ANDROID_ID_4_LOGIN:" + androidId;
        } else {
            final String buildSerial = SystemInfo.getSerialNumber();
            if (null != buildSerial) {
                loginId = "BUILD_SERIAL_4_LOGIN:" + buildSerial;
            }
        }
        if (loginId == null) {
            // Every device with neither identifier gets this same string and therefore the same
            // login id.
            loginId = "NULL_ID_4_LOGIN: " + ("(null)");
        }
        // The differing prefixes keep an Android ID and a serial with equal text from producing
        // the same digest.
        final byte[] md5 = CryptoUtils.digest(loginId.getBytes());
        // Only the encoded digest is cached and returned, so the prefixed raw identifier never
        // leaves this method. getBytes uses the platform default charset, which is UTF-8 on
        // Android.
        cachedLoginId = CryptoUtils.encode(md5);
        return cachedLoginId;
    }

    public static String getAndroidId(Context context) {
        // Reads the "android_id" key through Settings.System, which returns null when the key has
        // no value.
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    public static String getPlatformName() {
        return "Android";
    }
}

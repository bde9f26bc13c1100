/*
 * Static helpers for request code: a seconds timestamp and the MD5 sign built from it, random
 * tokens, a mobile-number check, a reversible byte encoding, string masking and a device
 * description.
 */
package app.util;

import core.util.Md5Util;

import java.security.SecureRandom;

/**
 * The PYW SDK's device and sign helper: the one class behind the DeviceUtil names the request
 * tasks import (app.sdk.util, app.sdk.platform.util, app.util).
 */
public class DeviceUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The request's time id: the current time in seconds. */
    public static String getTid() {
        // Integer division drops the milliseconds: 12345678 ms gives "12345". The same tid must be
        // passed to getSignKey for that request.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The sign key of one request: md5(tid + apiSecret), apiSecret as the init reply gave it. */
    public static String getSignKey(String tid, String apiSecret) {
        return Md5Util.md5(tid + apiSecret);
    }

    public static String randomString(int length) {
        // Each character is drawn uniformly from the 62 in LETTERS using SecureRandom. A negative
        // length throws from the StringBuilder constructor.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNumber(String s) {
        // matches requires the whole string to fit, so surrounding spaces, a country code or 12
        // digits all fail; null returns false.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** The stored-password encoding: each byte XOR 0x5A, then Base64 (ASCII). */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(xor(data), android.util.Base64.NO_WRAP);
    }

    /** Reverses encode. */
    public static byte[] decode(byte[] data) {
        // Base64 is undone first, then the same XOR, which is its own inverse, restores the bytes,
        // so decode(encode(x)) equals x.
        return xor(android.util.Base64.decode(data, android.util.Base64.NO_WRAP));
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ 0x5A);
        }
        return out;
    }

    public static boolean isLandscape(android.content.Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Keeps the first head and last tail characters and stars the rest: 13812345678 gives 138****5678. */
    public static String maskString(String s, int head, int tail) {
        // When head + tail reaches the length, nothing would be starred, so the input comes back
        // unchanged: "12345" with head 3 and tail 4 stays as is.
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** The device_info a pay page gets: maker and model, URL-encoded. */
    public static String getDeviceInfo(android.content.Context context) {
        // context is never read; the result depends only on Build, and Uri.encode turns the
        // joining space into %20.
        return android.net.Uri.encode(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
    }
}

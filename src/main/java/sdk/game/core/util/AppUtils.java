/*
 * Static helpers for the game shell. They read channel and signing data from the package manager,
 * open a url in another app, decrypt the game address file, and produce a device id that falls
 * back to a stored UUID.
 */
package sdk.game.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.sdk.util.CryptoUtils;

public class AppUtils {

    /**
     * 游戏地址文件的加密：AES-128/ECB，不加填充（明文以 0 字节补足 16 字节的整数倍），
     * 密钥为 ASCII 字符串 ADDRESS_KEY。文件内容是密文的 Base64。
     */
    public static final String ADDRESS_KEY = "pyw-game-address";

    /**
     * 渠道信息：application meta-data "pyw_channel"，格式 "渠道号_渠道值"；未配置时返回 null
     */
    public static String[] getChannelInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String channel = metaData == null ? null : metaData.getString("pyw_channel");
            // Example: pyw_channel 1001_abc gives {1001, abc}; a value without an underscore gives
            // one element, and more underscores give more parts. An empty or missing value gives
            // null.
            return TextUtils.isEmpty(channel) ? null : channel.split("_");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 应用的签名证书，每个取 MD5 的小写十六进制（微信开放平台所填的应用签名即此格式）；取不到时返回 null
     */
    public static String[] getSignatures(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Each signature is hashed and encoded by app.sdk.util.CryptoUtils, giving one string
            // per certificate in the order the package manager returns them.
            if (signatures == null) {
                return null;
            }
            String[] result = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                result[i] = CryptoUtils.encode(CryptoUtils.digest(signatures[i].toByteArray()));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用能处理该链接的应用打开它（如 QQ 的 mqqapi:// 链接），没有这样的应用时返回 false
     */
    public static boolean launchApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when context is not an Activity, e.g. an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // would throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 解密游戏地址文件（见 ADDRESS_KEY）；密文长度不对时返回 null
     */
    public static byte[] decrypt(byte[] data) {
        try {
            // NoPadding needs an input length that is a multiple of 16; any other length throws,
            // and the method returns null. The zero bytes that padded the plaintext stay at the
            // end of the result, and the caller must strip them.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(ADDRESS_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getUniqueId(Context context) {
        // ANDROID_ID is preferred; the stored id is used only when ANDROID_ID is null or empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("pyw_game", Context.MODE_PRIVATE);
        id = sp.getString("unique_id", null);
        if (id == null) {
            // The fallback is a 36-character UUID with hyphens, saved in the pyw_game preferences;
            // it changes if the app's data is cleared.
            id = UUID.randomUUID().toString();
            // apply writes asynchronously, but the id is returned at once and later calls read it
            // from the preferences in memory.
            sp.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}

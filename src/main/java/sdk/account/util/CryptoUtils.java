/*
 * Produces random client ids and encrypts and decrypts byte arrays under a key derived from the
 * package name and ANDROID_ID. encrypt and decrypt share one layout, the IV followed by the cipher
 * text, so decrypt accepts only what encrypt produced with the same key. Data written on another
 * device or under another package fails and comes back as null.
 */
package sdk.account.util;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the account database's values: AES-128/CBC/PKCS5 with a random IV written in
 * front of the cipher text. The key is bound to this app on this device.
 */
public class CryptoUtils {
    /**
     * Matches the AES block size, which CBC needs as its IV length.
     */
    private static final int IV_LENGTH = 16;

    /** A new random client id: 32 lowercase hex digits. */
    public static String generateId() {
        // A random UUID has 36 characters including four hyphens; removing them leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** First 16 bytes of SHA-256 over the package name and the device's ANDROID_ID. */
    public static byte[] getKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + "|" + androidId).getBytes(StandardCharsets.UTF_8));
            // SHA-256 gives 32 bytes; keeping the first 16 makes an AES-128 key.
            return Arrays.copyOf(digest, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on every call, so the same data encrypts to different bytes each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // Example: 20 bytes of data pad to a 32-byte body, so the output is 16 + 32 = 48
            // bytes.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (Exception e) {
            // Failures are thrown as IllegalStateException, for example for a key whose length AES
            // does not accept.
            throw new IllegalStateException(e);
        }
    }

    /** Null for null, short or undecryptable data (e.g. written with another key). */
    @Nullable
    public static byte[] decrypt(byte[] data, byte[] key) {
        // With PKCS5 padding the body is at least one 16-byte block, so input of 16 bytes or fewer
        // cannot be valid.
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            // A wrong key usually shows up here as a padding failure and returns null.
            return null;
        }
    }
}

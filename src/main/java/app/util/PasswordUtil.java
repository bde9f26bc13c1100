/*
 * Encrypts a password's UTF-8 bytes with CryptUtil and returns the result as single-line Base64.
 */
package app.util;

import android.util.Base64;

import core.util.CryptUtil;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a new password for the PYW API (new_pwd): Base64 of the body cipher over its UTF-8
 * bytes, so the server can read it back to check the sign.
 */
public class PasswordUtil {

    public static String encrypt(String password) {
        try {
            return Base64.encodeToString(CryptUtil.encrypt(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including the NullPointerException from a null password, surfaces as an
            // unchecked IllegalStateException and never as a null result.
            throw new IllegalStateException(e);
        }
    }
}

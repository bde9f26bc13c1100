/*
 * Hashes the UTF-8 bytes of text with CryptoUtils.digest and formats the result with
 * CryptoUtils.encode; a null text throws NullPointerException.
 */
package core.util;

import java.nio.charset.StandardCharsets;

import app.sdk.util.CryptoUtils;

/**
 * MD5 of a string as 32 lowercase hex digits (UTF-8 bytes): the one class behind the Md5Util
 * names of the request tasks (app.common.util, app.sdk.common.util, core.util).
 */
public class Md5Util {

    public static String md5(String text) {
        return CryptoUtils.encode(CryptoUtils.digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}

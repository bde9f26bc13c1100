/*
 * Computes HMAC-SHA256 signatures of strings, hex-encoded through RequestSigner.toHex.
 */
package sdk.base.lib.util;

import app.net.http.RequestSigner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigManager {
    /**
     * The private constructor means the class only offers its static method.
     */
    private ConfigManager() {
    }

    /**
     * HMAC-SHA256 of data under key, as lowercase hex; "" if the MAC cannot be built.
     */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both key and data are encoded as UTF-8; a null key or null data throws inside the
            // try and falls to the catch.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return RequestSigner.toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}

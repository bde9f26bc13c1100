/*
 * Builds the pieces of a request signature: a random nonce, a sorted header string, and a
 * lowercase-hex HMAC-SHA256 over the method, path-and-query, headers and body. UrlConnectionClient
 * calls generateNonce, then buildSignString, then signRequest, which delegates to hmacSha256.
 */
package app.net.http;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Returns count random hex digits followed by the current epoch milliseconds, uppercased, so
   * count 8 gives 8 hex characters and then the millisecond digits.
   */
  public static String generateNonce(int count) {
    try {
      StringBuffer str = new StringBuffer();
      for (int i = 0; i < count; i++) {
        str.append(Integer.toHexString(RANDOM.nextInt(16)));
      }
      str.append(System.currentTimeMillis());
      return str.toString().toUpperCase();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  public static String buildSignString(Map<String, String> headers) {
    String result = "";
    // The TreeMap sorts the lowercased keys, so "X-Client-Ts"=17 and "Accept"=a give
    // "accept=a&x-client-ts=17". Keys that differ only in case collapse into one entry, and a null
    // value is written as "null".
    Map<String, String> sortedHeaders = new TreeMap<>();
    for (String key : headers.keySet()) {
      sortedHeaders.put(key.toLowerCase(), headers.get(key));
    }
    for (String key : sortedHeaders.keySet()) {
      if (result != "") {
        result += "&";
      }
      String value = "";
      value += sortedHeaders.get(key);
      result += key + "=" + value;
    }
    return result;
  }

  public static String toHex(byte[] bytes) {
    StringBuilder ret = new StringBuilder();
    for (byte b : bytes) {
      ret.append(String.format("%02x", b));
    }
    return ret.toString();
  }

  public static String signRequest(String method, String path_qs, String sign_headers_str, String body_str) {
    return hmacSha256("YOUR_CLIENT_SIGN_SECRET", method, path_qs, sign_headers_str, body_str);
  }

  public static String hmacSha256(String secret, String method, String path_qs, String sign_headers_str, String body_str) {
    // The parts are joined with no separator, so GET, "?id=3", "a=1" and "" sign "GET?id=3a=1". On
    // any exception the result stays "". Otherwise toHex emits two characters per byte, giving a
    // 64-character digest.
    String body_str_t = method.toUpperCase() + path_qs + sign_headers_str + body_str;
    System.out.println(body_str_t);
    String ret = "";
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA256"));
      ret = toHex(mac.doFinal(body_str_t.getBytes()));
    } catch (Exception e) {
      System.out.println("wrong");
    }
    return ret;
  }

}

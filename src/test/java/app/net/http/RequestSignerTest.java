package app.net.http;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

  @Test
  public void signsMethodPathHeadersAndBodyJoinedWithHmacSha256() {
    // RFC 4231-style public vector: HMAC-SHA256("key", "The quick brown fox jumps over the lazy dog")
    assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
        RequestSigner.hmacSha256("key", "", "The quick brown fox ", "jumps over ", "the lazy dog"));
  }

  @Test
  public void headerStringIsLowercasedAndSorted() {
    Map<String, String> headers = new HashMap<>();
    headers.put("X-Nonce", "n1");
    headers.put("Accept", "json");
    assertEquals("accept=json&x-nonce=n1", RequestSigner.buildSignString(headers));
  }
}

package app.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static sdk.impl.GamePage.await;

import com.taldedor.sdk.model.SmsCodeResponse;

import app.net.FormStringRequest;
import app.net.RequestManager;
import core.util.CryptUtil;
import login.session.SdkListenerRegistry;
import login.session.SessionState;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.PywStandIn;
import stubs.server.StandInServer;

/** The PYW request tasks against the stand-in server, through the encrypted Volley stack. */
@RunWith(RobolectricTestRunner.class)
public class PywRequestTest {
    static final String PHONE = "13800138000";
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RequestManager.init2(RuntimeEnvironment.getApplication());
        AtomicReference<Integer> event = new AtomicReference<>();
        SdkListenerRegistry.setListener((code, extras) -> event.set(code));
        SessionState.getInstance().startLogin("pyw_demo_key");
        assertEquals(10, (int) await(event::get)); // init: the stand-in read the body and its reply decrypted
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unreachableServerFailsTheRequest() throws Exception {
        System.setProperty("server." + PywStandIn.SERVICE, "http://127.0.0.1:1/" + PywStandIn.SERVICE);
        AtomicReference<SmsCodeResponse> sms = new AtomicReference<>();
        new SmsCodeRequest(new SmsCodeResponse()) {
            public void onComplete(SmsCodeResponse r) { sms.set(r); }
        }.requestSmsCode(PHONE, "1");
        assertFalse(await(sms::get).isOk());
    }

    @Test
    public void bodyKeepsChineseValues() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "张三");
        String body = new String(new FormStringRequest(1, "https://api.gamesdk.example/x", params, null, null).getBody(), "US-ASCII");
        byte[] sealed = URLDecoder.decode(body.substring("param=".length()), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("[{\"name\":\"张三\"}]", new String(CryptUtil.decrypt(sealed), StandardCharsets.UTF_8));
    }
}

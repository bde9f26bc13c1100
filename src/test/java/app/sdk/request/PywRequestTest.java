package app.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sdk.impl.GamePage.await;

import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.model.OrderResponse;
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
        RequestManager.init(RuntimeEnvironment.getApplication());
        AtomicReference<Integer> event = new AtomicReference<>();
        // Keeps the last event code, which setUp awaits.
        SdkListenerRegistry.setListener((code, extras) -> event.set(code));
        SessionState.getInstance().init("pyw_demo_key");
        assertEquals(10, (int) await(event::get)); // init: the stand-in read the body and its reply decrypted
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unreachableServerFailsTheRequest() throws Exception {
        // Port 1 on loopback refuses connections. The server.<service> property redirects this
        // service there, so the request fails.
        System.setProperty("server." + PywStandIn.SERVICE, "http://127.0.0.1:1/" + PywStandIn.SERVICE);
        AtomicReference<SmsCodeResponse> sms = new AtomicReference<>();
        // An anonymous subclass captures the reply given to onComplete.
        new SmsCodeRequest(new SmsCodeResponse()) {
            public void onComplete(SmsCodeResponse r) { sms.set(r); }
        }.requestSmsCode(PHONE, "1");
        // A network failure still reaches onComplete, with a response that is not ok.
        assertFalse(await(sms::get).isOk());
    }

    @Test
    public void okRepliesWithoutOptionalObjectsSucceed() throws Exception {
        MobileRegisterRequest register = new MobileRegisterRequest(new LoginResponse()) {
            public void onComplete(LoginResponse r) { }
        };
        // Lenient JSON with bare keys and single quotes, without the optional objects. The reply
        // must still parse as ok.
        register.parseBody("{ack:200,data:{account_type:1,passport_token:'t',passport:'" + PHONE + "',username:'"
                + PHONE + "',have_pay_pwd:0,game_account:[]}}");
        assertTrue(register.response.getErrorMsg(), register.response.isOk());
        InitRequest init = new InitRequest(new InitResponse()) {
            public void onComplete(InitResponse r) { }
        };
        // Each tip entry is a two-item array of '*'.
        String tip = "['*','*']";
        init.parseBody("{ack:200,data:{apisecret:'s',gameid:'1',auto_login:'0',fast_reg:'1',w_red_envelopes:'1',tip:{"
                + "use_bind_idcard_verify:" + tip + ",use_bind_phone:" + tip + ",use_fcm:" + tip + ",use_perfect_info:" + tip + "}}}");
        assertTrue(init.response.isOk());
    }

    @Test
    public void orderRepliesWithAFalseMsgFlagFail() throws Exception {
        CreateOrderTask create = new CreateOrderTask(new OrderResponse().setPayMethod("2")) {
            public void onComplete(OrderResponse r) { }
        };
        // ack 200 is not enough. A false msg makes both the create and the payment tasks report
        // failure.
        create.parseBody("{ack:200,msg:false}");
        assertFalse(create.response.isOk());
        PaymentOrderTask pay = new PaymentOrderTask(new OrderResponse()) {
            public void onComplete(OrderResponse r) { }
        };
        pay.parseBody("{ack:200,msg:false}");
        assertFalse(pay.response.isOk());
    }

    @Test
    public void bodyKeepsChineseValues() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "张三");
        // The body is ASCII: param= followed by the URL-encoded sealed bytes.
        String body = new String(new FormStringRequest(1, "https://api.gamesdk.example/x", params, null, null).getBody(), "US-ASCII");
        // ISO-8859-1 maps each byte to one char and back, so the sealed bytes come back exactly.
        byte[] sealed = URLDecoder.decode(body.substring("param=".length()), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
        // Decrypted, the params form a one-element JSON array with the value intact in UTF-8.
        assertEquals("[{\"name\":\"张三\"}]", new String(CryptUtil.decrypt(sealed), StandardCharsets.UTF_8));
    }
}

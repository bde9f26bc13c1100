/*
 * Checks the hub layer behind Api against StandInServer: which implementation attaching the
 * application installs, device init, config loading with its error codes, the signature check,
 * forbidden login and payment, and a channel login forwarded to the hub. Every call answers
 * asynchronously, so results land in code, uid and state through callbacks or the registered
 * listener, and await polls code on the main looper. setUp registers the listener and tearDown
 * unregisters it, so callbacks never reach another test's fields. A test that waits twice sets
 * code back to null between the two waits.
 */
package fenvonix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;
import com.netease.fenvonix.wrapper.PackInApiImpl;
import com.netease.yofun.network.data.DeviceResponse;
import com.netease.yofun.network.data.Response;
import com.netease.yofun.network.request.Post;
import com.zalnevex.plugin.qk.HubActionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.base.lib.runtime.HeaderStore;
import stubs.server.HubStandIn;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private StandInServer server;
    private Application app;
    private Activity activity;
    /**
     * null means no answer yet; await waits on exactly that.
     */
    private Integer code;
    private String uid;
    private ConfigLoader.ConfigState state;

    /**
     * Receives login and pay results from Api and stores their error code, plus the user's uid on
     * login.
     */
    private final HubActionAdapter listener = new HubActionAdapter() {
        @Override
        public void onLogin(int errCode, String errMsg, UserInfo userInfo) {
            code = errCode;
            uid = userInfo.getUid();
        }

        @Override
        public void onPay(int errCode, String errMsg, PayInfo payInfo) {
            code = errCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // the signed APK's certificate, which Robolectric does not give the package
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(HubStandIn.APP_CERT)};
        // Only built, not set up: the calls below just need an Activity to hand to Api.
        activity = Robolectric.buildActivity(Activity.class).get();
        Api.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        Api.getInstance().unregister(listener);
        server.stop();
    }

    /** Runs the main looper until a result arrived from the background request. */
    private int await() throws InterruptedException {
        waitFor("result", () -> code != null);
        return code;
    }

    /**
     * Loads the config, keeps the returned ConfigState in state, and returns the result code.
     */
    private int loadConfig() throws InterruptedException {
        ConfigLoader.loadConfig((resultCode, param, s) -> {
            code = resultCode;
            state = s;
        });
        return await();
    }

    @Test
    public void applicationAttachLoadsPackInApiImpl() {
        assertTrue(((HubDelegate) Api.getInstance()).hubImpl instanceof PackInApiImpl);
        // Attaching also sets a default channel header for every request.
        assertEquals("mumu", HeaderStore.getInstance().getDefaultHeaders().get("X-Param-channel"));
    }

    @Test
    public void deviceInitStoresIdAndKey() throws Exception {
        DeviceInitializer.initDevice(true, false, (resultCode, param) -> code = resultCode);
        assertEquals(0, await());
        SharedPreferences sp = app.getSharedPreferences("netease_fenvonix_init", Context.MODE_PRIVATE);
        // The device id is stored as 16 characters and becomes the device-id header; the stored
        // key becomes the signing key.
        assertEquals(16, sp.getString("netease_fenvonix_init_id", "").length());
        assertEquals(sp.getString("netease_fenvonix_init_id", ""), HeaderStore.getInstance().getDefaultHeaders().get("X-Param-device-id"));
        assertEquals(sp.getString("netease_fenvonix_init_key", ""), HeaderStore.getInstance().getSignKey());
    }

    @Test
    public void configLoads() throws Exception {
        assertEquals(0, loadConfig());
        assertEquals("app_mumu", state.appId);
        assertTrue(state.hasAppCredentials());
        assertFalse(state.loginForbidden || state.paymentForbidden);
        // the stored config accepts this app's signature for a login
        code = null;
        ConfigLoader.verifySignature(true, (resultCode, param) -> code = resultCode);
        assertEquals(0, await());
    }

    @Test
    public void emptyAppIdFailsWith9100() throws Exception {
        HubStandIn.emptyAppId = true;
        assertEquals(9100, loadConfig());
    }

    @Test
    public void failingServerGivesItsCode() throws Exception {
        HubStandIn.failCode = 5001;
        // Whatever failCode the server sends, config loading reports 9000.
        assertEquals(9000, loadConfig());
    }

    @Test
    public void forbiddenLoginFailsWith9006() throws Exception {
        HubStandIn.loginForbidden = true;
        Api.getInstance().login(activity);
        assertEquals(9006, await());
    }

    @Test
    public void wrongSignatureFailsVerificationWith9007() throws Exception {
        HubStandIn.wrongSignature = true;
        // The config itself still loads; only the signature check fails, with 9007.
        assertEquals(0, loadConfig());
        code = null;
        ConfigLoader.verifySignature(true, (resultCode, param) -> code = resultCode);
        assertEquals(9007, await());
    }

    @Test
    public void forbiddenPaymentFailsWith9006() throws Exception {
        HubStandIn.paymentForbidden = true;
        Api.getInstance().pay(activity, new PayInfo());
        assertEquals(9006, await());
    }

    @Test
    public void plainPostParsesIntoResponse() {
        // A Post built with only a URL keeps Response as its response class.
        assertEquals(Response.class, new Post<DeviceResponse>("https://api.hub.example/api/v1/device_init").mResponseClass);
    }

    @Test
    public void channelLoginRegistersHubUser() throws Exception {
        UserInfo user = new UserInfo();
        user.setUid("c42");
        user.setToken("token42");
        // the channel SDK reports its login to the hub
        ((HubDelegate) Api.getInstance()).onLogin(0, "", user);
        assertEquals(0, await());
        // The listener sees the hub's uid, "hub_" followed by the channel uid, while getInfo keeps
        // the channel's own uid.
        assertEquals("hub_c42", uid);
        assertEquals("c42", Api.getInstance().getInfo().getChannelUid());
    }
}

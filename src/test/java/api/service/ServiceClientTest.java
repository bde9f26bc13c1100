package api.service;

import static org.junit.Assert.assertEquals;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;

import com.mumu.services.api.envelope.DeviceEnvelope;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.LoginEnvelope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sdk.util.ActivityCallback;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import stubs.server.MumuStandIn;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    private StandInServer server;
    private Activity activity;
    private Envelope reply;
    private String error;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GamePage.resetSdk();
        GamePage.appConfigured();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Envelope> ActivityCallback<T> callback() {
        reply = null;
        error = null;
        return new ActivityCallback<T>(activity) {
            @Override
            public void showError(int errCode, String message) {
                error = errCode + " " + message;
            }

            @Override
            public void onSuccess(T data) {
                reply = data;
            }
        };
    }

    private Envelope await() throws InterruptedException {
        waitFor("reply", () -> reply != null || error != null);
        assertEquals(null, error);
        return reply;
    }

    /** J3 auto-login at the request layer: device init, then the saved token, both signed POSTs. */
    @Test
    public void savedTokenLogsInWithSignedRequests() throws Exception {
        String token = MumuStandIn.addAccount("13800000000", "pw123456");

        ServiceClient.getInstance().initDevice(callback());
        DeviceEnvelope device = (DeviceEnvelope) await();
        AccountManager.getInstance().saveDeviceInfo(device.getDeviceId(), device.getDeviceKey());

        ServiceClient.getInstance().loginByPhoneCode(token, callback());
        LoginEnvelope login = (LoginEnvelope) await();
        assertEquals(token, login.userToken);
        assertEquals("app1_" + login.uid, login.gameUid);
        assertEquals("https://sdk.service.example/#/sdk/wallet", login.webUrlMapEnvelope.walletUrl);
    }
}

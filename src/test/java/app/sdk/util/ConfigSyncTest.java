package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;

import com.mumu.services.api.envelope.DeviceEnvelope;
import com.mumu.services.api.envelope.Envelope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.service.ServiceClient;
import app.prefs.SdkPrefs;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import stubs.server.StandInServer;

/** J19: the server's contacts, customer service page and upload interval land in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private StandInServer server;
    private Activity activity;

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

    @Test
    public void syncsConfigsOnceTheDeviceIsKnown() throws Exception {
        final DeviceEnvelope[] device = new DeviceEnvelope[1];
        ServiceClient.getInstance().initDevice(new ActivityCallback<Envelope>(activity) {
            @Override
            public void showError(int errCode, String message) {
            }

            @Override
            public void onSuccess(Envelope data) {
                device[0] = (DeviceEnvelope) data;
            }
        });
        waitFor("device", () -> device[0] != null);
        AccountManager.getInstance().saveDeviceInfo(device[0].getDeviceId(), device[0].getDeviceKey());

        ConfigSync.syncConfigs(activity);
        waitFor("configs", () -> ConfigSync.getFeedbackUrl() != null);
        assertEquals("https://sdk.service.example/#/feedback?app_id=app1", ConfigSync.getFeedbackUrl());
        assertEquals("客服电话：400-000-0000", ConfigSync.getContacts());
        assertEquals(300, SdkPrefs.getUploadOnlineTime("app1"));
    }
}

package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mumu.services.api.envelope.DeviceEnvelope;
import com.mumu.services.api.envelope.Envelope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.service.ServiceClient;
import app.prefs.SdkPrefs;
import sdk.account.AccountManager;
import sdk.impl.SdkApiImpl;
import stubs.server.StandInServer;

/** J19: the server's contacts, customer service page and upload interval land in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        SdkApiImpl.setApplication(RuntimeEnvironment.getApplication());
        AccountManager.saveAppConfig(false, "app1", "key1");
        ServiceClient.getInstance().setAppInfo("app1", AccountManager.getInstance().getClientId(), "mumu");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
        idleUntil(() -> device[0] != null);
        AccountManager.getInstance().saveDeviceInfo(device[0].getDeviceId(), device[0].getDeviceKey());

        ConfigSync.syncConfigs(activity);
        idleUntil(() -> ConfigSync.getFeedbackUrl() != null);
        assertEquals("https://sdk.service.example/#/feedback?app_id=app1", ConfigSync.getFeedbackUrl());
        assertEquals("客服电话：400-000-0000", ConfigSync.getContacts());
        assertEquals(300, SdkPrefs.getUploadOnlineTime("app1"));
    }
}

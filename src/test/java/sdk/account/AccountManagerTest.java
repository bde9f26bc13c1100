/*
 * Checks that the account manager's logins, device id and client id outlive the process: once the
 * rows are written, the singleton is dropped and a fresh instance must read them back from
 * storage.
 */
package sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mumu.services.data.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.impl.GamePage;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * A logged-in entry with the given uid and token.
     */
    private static LoginInfo login(int uid, String token) {
        LoginInfo info = new LoginInfo();
        info.setUid(uid);
        info.setToken(token);
        info.setLogin(true);
        return info;
    }

    @Test
    public void accountsDeviceAndClientIdRoundTripThroughTheEncryptedDatabase() {
        GamePage.resetSdk();
        AccountManager.saveAppConfig(false, "app1", "key1");
        AccountManager manager = AccountManager.getInstance();
        manager.setCurrentLogin(login(7, "t7"));
        manager.setCurrentLogin(login(8, "t8"));
        String clientId = manager.getClientId(); // a new client id clears the device info
        manager.saveDeviceInfo("dev1", "key1");

        AccountManager.instance = null; // a new process reads the stored rows
        AccountManager again = AccountManager.getInstance();
        assertEquals("t8", again.getToken());
        // Both logins are kept, and the newer one comes first.
        assertEquals(2, again.getLoginList().size());
        assertEquals(8, again.getLoginList().get(0).getUid());
        assertEquals("dev1", again.getDeviceId());
        assertEquals(clientId, again.getClientId());

        // Logging out all clears the valid login but keeps both entries in the list.
        again.logoutAll();
        assertNull(again.getValidLogin());
        assertEquals(2, again.getLoginList().size());
    }
}

/*
 * Holds the in-memory login session as a singleton: current user, role info, login time and a
 * cached copy of the persisted state integer. refreshState and hasValidSession reload the state
 * from SdkPrefs. setState and setLoggedOut write through to SdkPrefs, so the field only mirrors
 * the stored value. setUser can also persist the user's name and password to AccountDao, where
 * LoginManager later reads them for auto-login.
 */
package login.session;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.open.User;

import account.model.AccountInfo;
import account.store.AccountDao;

import app.prefs.SdkPrefs;

import org.json.JSONArray;

public class UserSession {
    public SDKUser currentUser;
    public AccountInfo roleInfo;
    public long loginTimestamp;
    public int state = 0;
    public JSONArray savedAccounts = null;

    public static final UserSession getInstance() {
        return UserSessionHolder.getInstance();
    }

    public void setUser(SDKUser user, boolean updateTimestamp) {
        // Time is in whole seconds and is set on every call; the flag only controls whether the
        // user is also saved to AccountDao.
        this.loginTimestamp = System.currentTimeMillis() / 1000;
        this.currentUser = user;
        if (updateTimestamp) {
            saveUser(user);
        }
    }

    public void updateUser(SDKUser user) {
        setUser(user, true);
    }

    public AccountInfo getRoleInfo() {
        return this.roleInfo;
    }

    /**
     * Null when no user is set, for example after clearUser or logout.
     */
    public User getCpUser() {
        return this.currentUser != null ? this.currentUser.getCPUserInfo() : null;
    }

    public SDKUser getUser() {
        return this.currentUser;
    }

    public long getLoginTimestamp() {
        return this.loginTimestamp;
    }

    public JSONArray getSavedAccounts() {
        return this.savedAccounts;
    }

    public boolean hasValidSession() {
        this.state = SdkPrefs.getState();
        return this.state > 0;
    }

    public void logout() {
        // Stops scheduled tips and resets the session start to -1 before clearing the user, then
        // dispatches event 3 with no extras.
        TipsScheduler.getInstance().cancelAllTips();
        TipsScheduler.getInstance().setSessionStart(-1L);
        clearUser();
        SdkEventDispatcher.dispatchEvent(3, null);
    }

    public int refreshState() {
        this.state = SdkPrefs.getState();
        return this.state;
    }

    public void setRoleInfo(AccountInfo role) {
        this.roleInfo = role;
    }

    public void setState(int state) {
        SdkPrefs.setState(state);
        this.state = state;
    }

    public void setLoggedOut(boolean loggedOut) {
        // true stores 40962 and false stores 0; after 0, hasValidSession returns false.
        this.state = loggedOut ? 40962 : 0;
        SdkPrefs.setState(this.state);
    }

    public void clearUser() {
        this.currentUser = null;
    }

    public void setSavedAccounts(JSONArray accounts) {
        this.savedAccounts = accounts;
    }

    public void saveUser(SDKUser user) {
        SDKUser toSave = new SDKUser();
        // Type 1 accounts are stored under their phone number and others under their user name;
        // only that name and the password are copied.
        if (user.getAccountType() == 1) {
            toSave.setUserName(user.getPhoneNo());
        } else {
            toSave.setUserName(user.getUserName());
        }
        toSave.setPwd(user.getPwd());
        AccountDao.getInstance().saveUser(toSave);
    }

    public static class UserSessionHolder {
        public static UserSession instance = new UserSession();

        public static UserSession getInstance() {
            return instance;
        }
    }
}

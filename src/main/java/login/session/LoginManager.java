/*
 * Drives the SDK login flow as a process-wide singleton. On attachActivity it chooses between an
 * account-selection dialog, a stored-password login, a guest login or the start dialog, based on
 * saved accounts and the persisted session state. Each network request is an anonymous subclass
 * whose onComplete routes back into shared handlers (processLogin, handleResponse,
 * loginWithCachedAccount). Those handlers end in either showWelcomeDialog or onLoginFailed. The
 * activity field must be set before any dialog can appear, and loadingDialog is dismissed at the
 * end of each request path.
 */
package login.session;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;

import app.sdk.request.LoginRequest;
import app.sdk.request.MobileRegisterRequest;
import app.sdk.request.PasswordLoginRequest;
import app.sdk.request.RegisterAccountTask;
import app.sdk.request.TokenLoginRequest;

import account.store.AccountDao;

import app.common.dialog.SdkDialog;
import app.widget.ToastUtil;

import pyw.ui.dialog.AccountListDialog;
import pyw.ui.dialog.ErrorDialog;
import pyw.ui.dialog.LoadingDialog;
import pyw.ui.dialog.LoginStartDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Dialogs registered through addDialog; dismissDialogs closes the showing ones and empties the
     * list.
     */
    public List<SdkDialog> dialogs;
    public Activity activity;
    /**
     * When true, attachActivity starts autoLogin at once, so set it to false before attaching to
     * stop that.
     */
    public boolean autoLogin = true;
    /**
     * Filled by loadAutoLoginAccounts from the session's saved JSON accounts; loginWithToken reads
     * element 0, so on that path it must already be loaded and non-empty.
     */
    public List<SDKUser> accounts;
    public LoadingDialog loadingDialog;
    public LoginCallback callback;
    /**
     * Marker appended to a password to mean an SMS-code registration; login and loginWithPassword
     * pick the registration request whenever the password contains it, and remove it before
     * sending.
     */
    public String smsCodeMarker = "is_check_smscode";

    public LoginManager() {
        this.dialogs = new ArrayList();
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.getInstance();
    }

    /**
     * Checks isShowing, so it can be called from every completion path even when no loading dialog
     * was shown.
     */
    public final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public final void fetchAccountInfo() {
        // A null response still dismisses the loading dialog but reports nothing to the user or
        // listener.
        new RegisterAccountTask(new LoginResponse()) {
            @Override
            public void onComplete(LoginResponse data) {
                if (data != null) {
                    if (data.isOk()) {
                        LoginManager.this.showWelcomeDialog(data.getUser().getUserName());
                    } else {
                        LoginManager.this.onLoginFailed(data.getErrorMsg());
                    }
                }
                LoginManager.this.dismissLoading();
            }
        }.requestRegisterAccount();
    }

    public void loginAsGuest() {
        prepareLogin();
        new LoginRequest(new LoginResponse()) {
            @Override
            public void onComplete(LoginResponse data) {
                if (data.isOk()) {
                    // Success is finished by a second request: loginWithUser logs the returned
                    // user in with type 2, shows the welcome dialog and dismisses the loading
                    // dialog itself.
                    LoginManager.this.loginWithUser(data.getUser());
                    return;
                }
                ToastUtil.showMessage(data.getErrorMsg());
                LoginManager.this.onLoginFailed(data.getErrorMsg());
                // Failure falls back to the start dialog so the user can choose another way in.
                LoginManager.this.showLoginDialog();
                LoginManager.this.dismissLoading();
            }
        }.requestLogin("", "", 1);
    }





    public final void loginWithToken() {
        prepareLogin();
        String token;
        // When the persisted state equals 40963 the token is the latest stored extra; otherwise
        // the first saved account's user name is sent as the token.
        if (UserSession.getInstance().refreshState() == 40963) {
            token = AccountDao.getInstance().getLatestExtra();
        } else {
            token = this.accounts.get(0).getUserName();
        }
        new TokenLoginRequest(new LoginResponse()) {
            @Override
            public void onComplete(LoginResponse data) {
                if (data != null) {
                    if (data.isOk()) {
                        LoginManager.this.showWelcomeDialog(UserSession.getInstance().getUser().getUserName());
                    } else {
                        // Falls back to a fixed message when the server gives none, so listeners
                        // always receive text under the error key.
                        LoginManager.this.onLoginFailed(data.getErrorMsg() != null ? data.getErrorMsg() : "登录失败");
                    }
                }
                LoginManager.this.dismissLoading();
            }
        }.requestTokenLogin(token);
    }

    public void dismissDialogs() {
        // Each entry is cast to Dialog, so every SdkDialog added must be a Dialog subclass or this
        // throws ClassCastException.
        Iterator it = this.dialogs.iterator();
        while (it.hasNext()) {
            Dialog dialog = (Dialog) it.next();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing after dismissal drops the references, so the next flow starts with an empty
        // list.
        this.dialogs.clear();
    }

    public final boolean hasAccount() {
        // True when the AccountDao store holds at least one user.
        return AccountDao.getInstance().loadAllUsers().size() != 0;
    }

    public final void loginWithCachedAccount() {
        SDKUser localUser = UserSession.getInstance().getUser();
        // Account type 1 reloads the saved account list and continues with a token login or an
        // account fetch; any other type goes straight to the welcome dialog.
        if (localUser.getAccountType() == 1) {
            loadAutoLoginAccounts();
        } else {
            showWelcomeDialog(localUser.getUserName());
        }
    }

    public final void prepareLogin() {
    }

    public final void showLoginDialog() {
        if (this.activity != null) {
            new LoginStartDialog(this.activity).show();
        }
    }

    public final void loadUser() {
        // Guest login runs only when auto-login is on and fast registration is nonzero; every
        // other combination shows the start dialog.
        if (SessionState.getInstance().isAutoLogin()) {
            if (SessionState.getInstance().getFastRegEnabled() != 0) {
            loginAsGuest();
            return;
            }
        }
        showLoginDialog();
    }



    public final void loadAutoLoginAccounts() {
        // savedAccounts must have been set through setSavedAccounts first, since UserSession
        // starts it as null.
        JSONArray accts = UserSession.getInstance().getSavedAccounts();
        this.accounts = new ArrayList();
        for (int i = 0; i < accts.length(); i++) {
            // A malformed entry is logged and skipped, so accounts can end up shorter than accts.
            try {
                JSONObject acct = (JSONObject) accts.get(i);
                SDKUser u = new SDKUser();
                u.setUserName(acct.getString("account"));
                this.accounts.add(u);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Branches on the raw JSON length rather than on how many entries parsed.
        if (accts.length() > 0) {
            loginWithToken();
        } else {
            fetchAccountInfo();
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        if (this.autoLogin) {
            autoLogin();
        }
    }



    public final void autoLogin() {
        if (hasAccount()) {
            // State 40963 or any positive stored state opens the account list instead of logging
            // in silently; otherwise the latest saved user is logged in when both name and
            // password are stored.
            if ((UserSession.getInstance().refreshState() == 40963) || (UserSession.getInstance().hasValidSession())) {
                showAccountSelector();
            } else {
                SDKUser acct = AccountDao.getInstance().getLatestUser();
                String pwd = acct.getPwd();
                String name = acct.getUserName();
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(name)) {
                    loginWithPassword(name, pwd);
                } else {
                    // Missing credentials fall back to the same guest-or-start-dialog choice used
                    // when no accounts exist.
                    loadUser();
                }
            }
        } else {
            loadUser();
        }
    }

    public final void showWelcomeDialog(String userName) {
        // Closes every registered dialog first, so only the ErrorDialog built with userName
        // remains on screen.
        dismissDialogs();
        if (this.activity != null) {
            new ErrorDialog(this.activity, userName).show();
        }
        if (this.callback != null) {
            this.callback = null;
        }
    }





    /**
     * Both request types route their result through processLogin, which reports failure through
     * onLoginFailed.
     */
    public void login(String account, String password, LoginCallback callback) {
        this.callback = callback;
        // For example "1234is_check_smscode" sends a registration with code "1234"; replace
        // removes every occurrence of the marker.
        if (password.contains(this.smsCodeMarker)) {
            new MobileRegisterRequest(new LoginResponse()) {
                @Override
                public void onComplete(LoginResponse data) {
                    LoginManager.this.processLogin(data);
                }
            }.requestRegister(account, password.replace(this.smsCodeMarker, ""));
        } else {
            new PasswordLoginRequest(new LoginResponse()) {
                @Override
                public void onComplete(LoginResponse data) {
                    LoginManager.this.processLogin(data);
                }
            }.requestPasswordLogin(account, password);
        }
    }

    /**
     * Same split as login, but results go to handleResponse, which on failure reopens the account
     * list instead of notifying listeners; autoLogin uses it with stored credentials.
     */
    public void loginWithPassword(String account, String password) {
        if ( password.contains(this.smsCodeMarker)) {
            new MobileRegisterRequest(new LoginResponse()) {
                @Override
                public void onComplete(LoginResponse data) {
                    LoginManager.this.handleResponse(data, 1);
                }
            }.requestRegister(account, password.replace(this.smsCodeMarker, ""));
        } else {
            new PasswordLoginRequest(new LoginResponse()) {
                @Override
                public void onComplete(LoginResponse data) {
                    LoginManager.this.handleResponse(data, 1);
                }
            }.requestPasswordLogin(account, password);
        }
    }

    public final void handleResponse(LoginResponse data, int accountType) {
        dismissLoading();
        if (data != null) {
            if (data.isOk()) {
                loginWithCachedAccount();
            } else {
                ToastUtil.showMessage(data.getErrorMsg());
                showAccountSelector();
            }
        }
    }

    public final void showAccountSelector() {
        if (this.activity != null) {
            new AccountListDialog(this.activity).show();
        }
    }

    /**
     * On failure it goes to onLoginFailed, which toasts the message, clears the session user and
     * dispatches event 4.
     */
    public final void processLogin(LoginResponse data) {
        dismissLoading();
        if (data != null) {
            if (data.isOk()) {
                loginWithCachedAccount();
            } else {
                onLoginFailed(data.getErrorMsg());
            }
        }
    }

    /**
     * Logs in with type 2 using the user's stored name and password; on failure it reports through
     * onLoginFailed and reopens the start dialog.
     */
    public void loginWithUser(SDKUser user) {
        new LoginRequest(new LoginResponse()) {
            @Override
            public void onComplete(LoginResponse data) {
                if (data != null) {
                    if (data.isOk()) {
                        LoginManager.this.showWelcomeDialog(data.getUser().getUserName());
                    } else {
                        ToastUtil.showMessage(data.getErrorMsg());
                        LoginManager.this.onLoginFailed(data.getErrorMsg());
                        LoginManager.this.showLoginDialog();
                    }
                }
                LoginManager.this.dismissLoading();
            }
        }.requestLogin(user.getUserName(), user.getPwd(), 2);
    }

    /**
     * Dispatches synchronously on the calling thread, with the message stored under the key
     * sdk_extra_erro.
     */
    public final void onLoginFailed(String errorMsg) {
        ToastUtil.showMessage(errorMsg);
        UserSession.getInstance().clearUser();
        Bundle extras = new Bundle();
        extras.putString("sdk_extra_erro", errorMsg);
        SdkEventDispatcher.dispatchEvent(4, extras);
    }

    public void addDialog(SdkDialog dialog) {
        // Recreates the list if it was set to null, since it is a public field.
        if (this.dialogs == null) {
            this.dialogs = new ArrayList();
        }
        this.dialogs.add(dialog);
    }

    public static class LoginManagerHolder {
        /**
         * Created eagerly when the holder class is initialised, which happens on the first
         * getInstance call.
         */
        public static LoginManager instance = new LoginManager();

        public static LoginManager getInstance() {
            return instance;
        }
    }

    public interface LoginCallback {
    }
}

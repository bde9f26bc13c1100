/*
 * Drives sign-in for the SDK. It either auto-logs in with the first saved account, refreshes the
 * current login by token, or opens the login screen, and it turns server envelopes into stored
 * LoginInfo records. Both network logins first need a device id, so loginWithAccount and
 * loginWithToken go through fetchDeviceId, which reuses a stored id or requests and saves one.
 * Results reach callers through LoginCallback. Success paths persist the login through
 * AccountManager before calling back, while showError paths mark the current login as logged out.
 * saveLoginInfo is the shared step that builds, saves and registers a login from a LoginEnvelope.
 */
package app.login.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.api.envelope.DeviceEnvelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.external.MuMuLoginInfo;
import com.mumu.services.view.webview.WebVerifier;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import sdk.account.AccountManager;
import app.prefs.SdkPrefs;
import api.service.ServiceClient;
import sdk.impl.SdkApiImpl;
import app.sdk.core.login.AccountStore.AccountEntry;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.widget.LoadingDialog;
import app.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 登录、自动登录、本地账号、Token 登录等核心流程。
 */
public class LoginHelper {
    /**
     * Chooses the entry path from stored state. With no logins in AccountManager it tries the
     * first saved account; otherwise it refreshes the current login by token. Both network paths
     * show a loading dialog and pass a success to the SDK handler. On error or cancel they fall
     * back to the login screen, so each of the three callbacks must dismiss the dialog itself.
     */
    public static void loginOrLaunch(final Activity activity) {
        final LoginInfo info;
        if (AccountManager.getInstance().isLoginListEmpty()) {
            AccountEntry account = null;
            ArrayList<AccountEntry> list = SavedAccounts.accounts.getAccounts();
            if (list != null && list.size() > 0)
                account = list.get(0);
            // Auto-login needs all three: the auto-login flag, a saved account, and a non-empty
            // token. If any one is missing, the login screen opens at once and no network call is
            // made.
            if (!SavedAccounts.accounts.isAutoLogin() || account == null || TextUtils.isEmpty(account.getToken())) {
                LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
                return;
            }
            final LoadingDialog dialog = LoadingDialog.showLoadingWithMessage(activity,
                    activity.getResources().getString(ResourceIds.StringRes.LOADING));
            loginWithAccount(activity, account, new LoginCallback() {
                @Override
                public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                    dialog.dismiss();
                    // A success goes straight to the SDK handler, so no login UI is shown on this
                    // path.
                    SdkApiImpl.getInstance().getHandler().notifyLoginResult(loginInfo);
                }

                @Override
                public void onLoginError(String message) {
                    dialog.dismiss();
                    LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
                }

                @Override
                public void onCancel(String message) {
                    dialog.dismiss();
                    LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
                }
            });
        } else if ((info = AccountManager.getInstance().getCurrentLogin()) == null ||
                TextUtils.isEmpty(info.getToken()) || !info.isLogin()) {
            // Reached when logins exist but the current one is null, has no token, or is flagged
            // as logged out. The assignment to info inside the condition is what the token branch
            // below reads.
            LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
        } else {
            final LoadingDialog dialog = LoadingDialog.showLoadingWithMessage(activity,
                    activity.getResources().getString(ResourceIds.StringRes.LOADING));
            loginWithToken(activity, info.getToken(), new LoginCallback() {
                @Override
                public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                    dialog.dismiss();
                    SdkApiImpl.getInstance().getHandler().notifyLoginResult(loginInfo);
                }

                @Override
                public void onLoginError(String message) {
                    dialog.dismiss();
                    LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
                }

                @Override
                public void onCancel(String message) {
                    dialog.dismiss();
                    LaunchActivity.start(activity, LaunchActivity.TYPE_LOGIN);
                }
            });
        }
    }

    /**
     * Receives the outcome of fetchDeviceId: either the id, or the service's error code and
     * message.
     */
    public interface DeviceIdCallback {
        void onDeviceIdError(int code, String message);

        void onDeviceIdSuccess(String deviceId);
    }

    /**
     * Calls back synchronously with the cached id when AccountManager has a non-empty one.
     * Otherwise it asks the service to initialise the device, saves the returned id and key, and
     * then reports the id. Callers must therefore accept the callback running either before or
     * after this method returns.
     */
    public static void fetchDeviceId(final Activity activity, final DeviceIdCallback callback) {
        String deviceId = AccountManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onDeviceIdSuccess(deviceId);
        } else {
            ServiceClient.getInstance().initDevice(new ActivityCallback<DeviceEnvelope>(activity) {
                @Override
                public void onSuccess(DeviceEnvelope envelope) {
                    AccountManager.getInstance().saveDeviceInfo(envelope.getDeviceId(), envelope.getDeviceKey());
                    callback.onDeviceIdSuccess(envelope.getDeviceId());
                }

                @Override
                public void showError(int code, String message) {
                    callback.onDeviceIdError(code, message);
                }
            });
        }
    }

    /**
     * Logs in with a saved account's token through loginByPaToken once a device id is available;
     * the device id itself is not passed to that request. A device-id failure is shown as a toast
     * and reported as a cancel.
     */
    public static void loginWithAccount(final Activity activity, final AccountEntry account, final LoginCallback callback) {
        fetchDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String deviceId) {
                ServiceClient.getInstance().loginByPaToken(account.getToken(), new ActivityCallback<LoginEnvelope>(activity) {
                    @Override
                    public void onRetry() {
                        fetchDeviceId(activity, new DeviceIdCallback() {

                            @Override
                            public void onDeviceIdSuccess(String deviceId) {

                            }

                            @Override
                            public void onDeviceIdError(int code, String message) {

                            }
                        });
                        // A retry request ends this attempt as a cancel with an empty message,
                        // after starting another device-id fetch whose result does not feed back
                        // into this login.
                        callback.onCancel("");
                    }

                    @Override
                    public void showError(int code, String message) {
                        // Any server error flags the current login as not logged in and saves
                        // that, so the isLogin() check in loginOrLaunch no longer treats it as
                        // signed in.
                        LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                        if (info != null) {
                            info.setLogin(false);
                            AccountManager.getInstance().saveLogin(info);
                        }
                        ToastUtil.createToast(activity, message, Toast.LENGTH_SHORT).show();
                        callback.onCancel(message);
                        // Error code 4012 also drops this account from the saved list, so
                        // auto-login will not pick it again. The removal happens after the caller
                        // has already been notified.
                        if (code == 4012) {
                            SavedAccounts.accounts.removeAccount(account);
                        }
                    }

                    @Override
                    public String getVerifiedResponse(LoginEnvelope envelope) {
                        // Called when the server asks for web verification. If the verification
                        // cannot be cancelled and the envelope already carries a user token, the
                        // login is saved with an empty mobile before the verification page is
                        // shown. The result of WebVerifier.verify is returned to the callback.
                        String verifyUrl = ServiceClient.getInstance().getTicketUrl(envelope.getUrl(), envelope.ticket);
                        if (!envelope.cancelable && !TextUtils.isEmpty(envelope.userToken)) {
                            saveLoginInfo(activity, "", envelope);
                        }
                        return WebVerifier.verify(activity, verifyUrl, envelope.cancelable);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope envelope) {
                        SdkPrefs.saveWebUrls(envelope);
                        LoginInfo info = saveLoginInfo(activity, "", envelope);
                        callback.onLoginSuccess(info.convert());
                        // The share-login mark is set only after the caller has received the
                        // result.
                        SdkPrefs.markShareLogin();
                    }
                });
            }

            @Override
            public void onDeviceIdError(int code, String message) {
                ToastUtil.createToast(activity, message, Toast.LENGTH_SHORT).show();
                callback.onCancel(message);
            }
        });
    }

    /**
     * Refreshes the game token for the current login. fetchGameToken sends the device id and the
     * user token, and the response updates the LoginInfo already held by AccountManager instead of
     * building a new one as saveLoginInfo does.
     */
    public static void loginWithToken(final Activity activity, final String token, final LoginCallback callback) {
        fetchDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String deviceId) {
                ServiceClient.getInstance().fetchGameToken(deviceId, token,
                        new ActivityCallback<LoginEnvelope.GameTokenEnvelope>(activity) {
                            @Override
                            public void onRetry() {
                                fetchDeviceId(activity, new DeviceIdCallback() {
                                    @Override
                                    public void onDeviceIdSuccess(String deviceId) {

                                    }

                                    @Override
                                    public void onDeviceIdError(int code, String message) {

                                    }
                                });
                                callback.onCancel("");
                            }

                            @Override
                            public void showError(int code, String message) {
                                LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                                if (info != null) {
                                    info.setLogin(false);
                                    AccountManager.getInstance().saveLogin(info);
                                }
                                ToastUtil.createToast(activity, message, Toast.LENGTH_SHORT).show();
                                callback.onCancel(message);
                            }

                            @Override
                            public String getVerifiedResponse(LoginEnvelope.GameTokenEnvelope envelope) {
                                String verifyUrl = ServiceClient.getInstance().getTicketUrl(envelope.getUrl(), envelope.ticket);
                                return WebVerifier.verify(activity, verifyUrl, envelope.cancelable);
                            }

                            // Unlike showError, this removes the current login from AccountManager
                            // entirely instead of only flagging it. It reports onLoginError rather
                            // than onCancel and returns true.
                            @Override
                            public boolean interceptError(String msg) {
                                ToastUtil.createToast(activity, msg, Toast.LENGTH_SHORT).show();
                                LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                                AccountManager.getInstance().removeLogin(info);
                                callback.onLoginError(msg);
                                return true;
                            }

                            @Override
                            public void onSuccess(LoginEnvelope.GameTokenEnvelope envelope) {
                                SdkEventTracker.trackSimpleEvent("login_by_token");
                                SdkPrefs.saveWebUrls(envelope);
                                // Only the game-side fields (game token, game uid, matrix token)
                                // and the login flags are replaced; the user token, uid and
                                // profile fields keep their stored values. If there is no current
                                // login, there is nothing to update, and the refresh is reported
                                // as a cancel.
                                LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                                if (info != null) {
                                    info.setPriorLogin(true);
                                    info.setLogin(true);
                                    info.setGameToken(envelope.gameToken);
                                    info.setGameUid(envelope.gameUid);
                                    info.matrixToken = envelope.matrixToken;
                                    AccountManager.getInstance().saveLogin(info);
                                    Logger.log("[app <-- sdk] gameInfo");
                                    callback.onLoginSuccess(info.convert());
                                } else {
                                    callback.onCancel("");
                                }
                            }
                        });
            }

            @Override
            public void onDeviceIdError(int code, String message) {
                ToastUtil.createToast(activity, message, Toast.LENGTH_SHORT).show();
                callback.onCancel(message);
            }
        });
    }

    /**
     * Outcome of a login attempt. In this class onLoginError is used only by interceptError in
     * loginWithToken. Retries, device-id failures, server errors and a missing current login all
     * go to onCancel.
     */
    public interface LoginCallback {
        void onLoginSuccess(MuMuLoginInfo loginInfo);

        void onCancel(String message);

        void onLoginError(String message);
    }

    /**
     * Used by flows that collect a mobile number. It mirrors the verification step in
     * loginWithAccount, but the early save also requires a non-empty mobile, which is stored with
     * the login. It returns whatever WebVerifier.verify returns for the ticket URL.
     */
    public static String verifyWebLogin(Activity activity, String mobile, LoginEnvelope envelope) {
        String verifyUrl = ServiceClient.getInstance().getTicketUrl(envelope.getUrl(), envelope.ticket);
        if (!TextUtils.isEmpty(mobile) && !envelope.cancelable && !TextUtils.isEmpty(envelope.userToken)) {
            saveLoginInfo(activity, mobile, envelope);
        }
        return WebVerifier.verify(activity, verifyUrl, envelope.cancelable);
    }

    /** 保存登录信息并通知 SDK 登录成功 */
    public static LoginInfo saveLoginInfo(Activity activity, String mobile, LoginEnvelope envelope) {
        // Every field comes from the envelope except mobile, and priorLogin and login are always
        // set to true. The record is both saved and set as the current login, and that current
        // login is what the error handlers and loginWithToken read back through getCurrentLogin.
        LoginInfo userInfo = new LoginInfo();
        userInfo.setGameToken(envelope.gameToken);
        userInfo.setGameUid(envelope.gameUid);
        userInfo.setToken(envelope.userToken);
        userInfo.setPlatformToken(envelope.platformToken);
        userInfo.setUsername(envelope.nickName);
        userInfo.setUid(envelope.uid);
        userInfo.setMobile(mobile);
        userInfo.setRegister(envelope.register);
        userInfo.setBindMobile(envelope.bindMobile);
        userInfo.setSetPsw(envelope.setPsw);
        userInfo.setPriorLogin(true);
        userInfo.setLogin(true);
        userInfo.setBindWechat(envelope.isBindWechat);
        userInfo.matrixToken = envelope.matrixToken;
        AccountManager.getInstance().saveLogin(userInfo);
        AccountManager.getInstance().setCurrentLogin(userInfo);
        // The SDK login and the analytics call run on every save. This includes the early save
        // before web verification, so for one account login they can run twice: once there and
        // once in onSuccess.
        SDKApi.getInst().login(activity, envelope.gameUid, envelope.matrixToken);
        UniversalSensorsDataAPI.d0().f(String.valueOf(envelope.uid));
        return userInfo;
    }

    /**
     * Saves the login in the same way as the other flows, then hands the converted result to the
     * payment screen instead of to a LoginCallback.
     */
    public static void notifyLoginResult(PaymentActivity paymentActivity, String mobile, LoginEnvelope envelope) {
        LoginInfo info = saveLoginInfo(paymentActivity, mobile, envelope);
        paymentActivity.deliverLoginResult(info.convert());
    }
}

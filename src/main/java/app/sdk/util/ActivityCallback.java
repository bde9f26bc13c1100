/*
 * Turns each server response envelope into at most one outcome on the activity's UI thread:
 * success, an error, a logout dialog, or a retry after resetting device and client identity.
 * onResponse casts the raw payload and passes it to handleEnvelope. handleEnvelope first loops
 * through any verification round trips with getVerifiedResponse, then switches on the final status
 * code inside runOnUiThread. Subclasses supply showError and onSuccess, and may override
 * interceptError, onRetry and getVerifiedResponse. A static retry counter is shared by every
 * instance, so the three-retry cap applies across all callbacks in the process.
 */
package app.sdk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;

import api.service.ServiceClient;
import app.net.http.ResponseCallback;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.resources.StringResourceIds;
import app.widget.MessageDialog;
import sdk.account.AccountManager;
import sdk.impl.SdkApiImpl;

/**
 * Activity响应回调.
 */
public abstract class ActivityCallback<T extends Envelope> implements ResponseCallback {

    /**
     * Kept for the callback's whole life. Both response paths do nothing once it is null or
     * finishing, and every subclass callback is posted to its UI thread.
     */
    private Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void showError(int errCode, String message);

    public abstract void onSuccess(T data);

    /**
     * Consulted only for status 4001. Returning true suppresses the logout dialog for that
     * message.
     */
    public boolean interceptError(String message) {
        return false;
    }

    @Override
    public void onResponse(Object data) {
        // Unchecked cast. A payload that is not an Envelope throws ClassCastException here and
        // never reaches a subclass.
        handleEnvelope((T) (Envelope) data);
    }

    /**
     * Static, so one count covers codes 1006, 1007 and 1008 together across every ActivityCallback
     * instance. This class only ever increments it.
     */
    private static int retryCount = 0;

    /**
     * Everything before the switch runs on the calling thread, so a blocking getVerifiedResponse
     * stays off the UI thread. The loop repeats while each re-parsed envelope still carries 3001.
     * It stops with an error if verification comes back empty or its JSON cannot be parsed.
     */
    public void handleEnvelope(T envelope) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int status = envelope.getCode();
        // 3001：需要验证，用验证后返回的数据重新解析
        while (status == 3001) {
            // With the default getVerifiedResponse this is always empty, so unless a subclass
            // overrides it the first 3001 ends in the verify-cancel error.
            String verifiedResponse = getVerifiedResponse(envelope);
            if (TextUtils.isEmpty(verifiedResponse)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(0, activity.getResources().getString(StringResourceIds.mumu_sdk_webview_verify_cancel_confirm));
                    }
                });  //验证：未完成验证
                return;
            }

            // Parsed into the runtime class of the current envelope, so the concrete envelope type
            // is kept across rounds.
            T newEnvelope = (T) JsonMapper.fromJson(verifiedResponse, envelope.getClass());
            if (newEnvelope == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(0, activity.getResources().getString(StringResourceIds.mumu_sdk_webview_verify_data_format_error));
                    }
                });
                return;
            }

            envelope = newEnvelope;
            status = envelope.getCode();
        }

        // Copied into finals for the anonymous Runnable. The message is read now, before the UI
        // thread runs it.
        final int resultCode = status;
        final T result = envelope;
        final String resultDescription = result.getMsg();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    // These five codes all count as success and reach onSuccess with the envelope
                    // unchanged.
                    case 0:
                    case 3002:
                    case 1302:
                    case 2101:
                    case 2102:
                        onSuccess(result);
                        break;

                    case 2001: {
                        showError(0, result.getMsg());
                        break;
                    }
                    // interceptError may claim the message. Otherwise showErrorDialog shows it, or
                    // logs out at once when it is empty.
                    case 4001: {
                        if (interceptError(result.getMsg())) {
                            break;
                        }
                        showErrorDialog(result.getMsg());
                        break;
                    }
                    case 4010: {
                        // Passes an empty message, so the subclass must handle 4010 from the code
                        // alone.
                        showError(4010, "");
                        break;
                    }
                    case 4012: {
                        showError(4012, result.getMsg());
                        break;
                    }
                    case 5001:
                    case 5006:
                    case 1001:
                    case 1002: {
                        showError(0, result.getMsg());
                        break;
                    }
                    case 1301: {
                        showError(1301, result.getMsg());
                        break;
                    }
                    case 1006:
                        // 清除设备信息后重试，最多重试3次
                        if (getRetryCount() >= 3) {
                            showError(0, result.getMsg());
                            break;
                        }
                        setRetryCount(getRetryCount() + 1);
                        AccountManager.getInstance().clearDeviceInfo();
                        AccountManager.getInstance().logoutAll();
                        onRetry();
                        break;
                    case 1007:
                    case 1008:
                        // 清除设备信息并重新生成clientId后重试，最多重试3次
                        if (getRetryCount() >= 3) {
                            showError(0, result.getMsg());
                            break;
                        }
                        setRetryCount(getRetryCount() + 1);
                        AccountManager.getInstance().clearDeviceInfo();
                        AccountManager.getInstance().logoutAll();
                        // Unlike 1006, this path also replaces the client id and pushes it to
                        // ServiceClient, so a retried request carries the new id.
                        AccountManager.getInstance().clearClientId();
                        AccountManager.getInstance().generateClientId();
                        ServiceClient.getInstance().setClientId(AccountManager.getInstance().getClientId());
                        onRetry();
                        break;
                    default: {
                        // Any unlisted code shows the server message, or the generic unknown-error
                        // string when that message is empty.
                        if (TextUtils.isEmpty(resultDescription)) {
                            showError(0, activity.getResources().getString(StringResourceIds.mumu_sdk_unknown_error));
                        } else {
                            showError(0, resultDescription);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing by default. Without an override, codes 1006, 1007 and 1008 still reset state
     * and use up a retry, but nothing is resent.
     */
    public void onRetry() {
    }

    private static int setRetryCount(int retryCount) {
        ActivityCallback.retryCount = retryCount;
        return retryCount;
    }

    private static int getRetryCount() {
        return retryCount;
    }

    public void showErrorDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            logout();
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through the confirm button, which logs out.
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.UiStringRes.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCallback.this.logout();
            }
        });
        builder.show();
    }

    @Override
    public void onError(Exception e) {
        // Ignores the exception itself and always shows the connect-failed string with code 0.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError(0, activity.getResources().getString(StringResourceIds.mumu_sdk_login_error_connect_server_fialed));
            }
        });
    }

    /**
     * 返回验证后的响应数据，为空表示未完成验证
     */
    @WorkerThread
    public String getVerifiedResponse(T response) {
        return "";
    }

    private void logout() {
        // Only the currently valid login is cleared: the login flag goes off, all three tokens are
        // nulled, and it is saved to both AccountManager and the saved-account list. The logout
        // notification and the launch screen follow even when no valid login exists.
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            loginInfo.setLogin(false);
            loginInfo.setToken(null);
            loginInfo.setPlatformToken(null);
            loginInfo.setGameToken(null);
            AccountManager.getInstance().saveLogin(loginInfo);
            SavedAccounts.INSTANCE.save(loginInfo);
        }

        SdkApiImpl.getInstance().getHandler().notifyLogout();
        LaunchActivity.start(activity, 1);
    }
}

/*
 * Holds the callbacks a game registers with the SDK and delivers results to them. The login, pay,
 * quit, verify and privacy callbacks are one-shot. Each notify method copies the field, clears it
 * and then calls the copy, so a second notify without a new registration only logs an error. The
 * global event callback persists and serves both logout and SDK-UI visibility events.
 * clearCallbacks drops all six registrations at once.
 */
package sdk.impl;

import android.support.annotation.UiThread;

import com.mumu.services.external.MuMuGlobalEventCallback;
import com.mumu.services.external.MuMuLoginCallback;
import com.mumu.services.external.MuMuLoginInfo;
import com.mumu.services.external.MuMuPayCallback;
import com.mumu.services.external.MuMuQuitCallback;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import app.login.ui.WebViewFragment;
import app.sdk.util.Logger;

public class SdkCallbackDispatcher {
    public MuMuLoginCallback loginCallback = null;
    public MuMuPayCallback payCallback = null;
    public MuMuGlobalEventCallback globalEventCallback = null;
    public MuMuQuitCallback quitCallback = null;
    public WebViewFragment.VerifyCallback verifyCallback = null;
    public WebViewFragment.WebVerifyHandler privacyCallback = null;

    @UiThread
    public void setLoginCallback(MuMuLoginCallback callback) {
        // Replaces any pending login callback, and the replaced one is never called by this class.
        loginCallback = callback;
    }

    @UiThread
    public void notifyLogout() {
        // The global callback is not cleared here, so every logout reaches it.
        if (null != globalEventCallback) {
            globalEventCallback.onLogout();
        } else {
            Logger.error("fail to call Logout");
        }
    }

    public MuMuLoginCallback getLoginCallback(){
        return this.loginCallback;
    }

    @UiThread
    public void setPayCallback(MuMuPayCallback callback) {
        payCallback = callback;
    }

    @UiThread
    public void setGlobalEventCallback(MuMuGlobalEventCallback callback) {
        globalEventCallback = callback;
    }

    @UiThread
    public void setQuitCallback(MuMuQuitCallback callback) {
        quitCallback = callback;
    }

    @UiThread
    public void notifyQuit(boolean confirm) {
        if (null != quitCallback) {
            MuMuQuitCallback callback = quitCallback;
            // The field is cleared before the call, so a quit callback registered from inside
            // onConfirm or onCancel is kept.
            quitCallback = null;
            if (confirm) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        } else {
            Logger.error("fail to call quit with intention:" + confirm);
        }
    }

    @UiThread
    public void setVerifyCallback(WebViewFragment.VerifyCallback callback) {
        verifyCallback = callback;
    }

    @UiThread
    public void setPrivacyCallback(WebViewFragment.WebVerifyHandler callback) {
        privacyCallback = callback;
    }

    @UiThread
    public void clearCallbacks() {
        loginCallback = null;
        payCallback = null;
        globalEventCallback = null;
        quitCallback = null;
        verifyCallback = null;
        privacyCallback = null;
    }

    @UiThread
    public void notifyPrivacyResult(boolean show, String url) {
        if (null != privacyCallback) {
            WebViewFragment.WebVerifyHandler callback = privacyCallback;
            privacyCallback = null;
            // When show is true the url goes to onLoadUrl, otherwise to onVerifyFinished; either
            // way the handler is used up.
            if (show) {
                callback.onLoadUrl(url);
            } else {
                callback.onVerifyFinished(url);
            }
        } else {
            Logger.error("fail to call onPrivacyResult:" + show + url);
        }
    }

    @UiThread
    public void notifyLoginResult(MuMuLoginInfo info) {
        if (null != loginCallback) {
            MuMuLoginCallback callback = loginCallback;
            loginCallback = null;
            // 游戏内埋点上报退出
            UniversalSensorsDataAPI.d0().i("GameLogout");
            //屏幕时间埋点上报退出
            UniversalSensorsDataAPI.d0().i("ScreenTimeLogout");
            // Both analytics events are sent before the game's callback runs, and only when a
            // login callback was pending.
            callback.onEvent(info);
        } else {
            // Nothing reaches the game when no callback is pending; the code and uid are only
            // logged.
            Logger.error("fail to call onLogin with info" + info.getCode() + info.getUid());
        }
    }

    @UiThread
    public void notifyPayResult(int result) {
        if (null != payCallback) {
            MuMuPayCallback callback = payCallback;
            // Uses the same clear-then-call order as the other one-shot callbacks and passes the
            // result code through unchanged.
            payCallback = null;
            callback.onFinished(result);
        } else {
            Logger.error("fail to call onPay with code:" + result);
        }
    }

    public void notifyShowingSdkUi(boolean isShowing) {
        if (null != globalEventCallback) {
            // The callback is not cleared, so showing and hiding events can keep alternating.
            globalEventCallback.isShowingSdkUI(isShowing);
        } else {
            Logger.error("fail to call onIsShowingSdkPage");
        }
    }

    @UiThread
    public void notifyVerifyResult(boolean succ, String token) {
        if (null != verifyCallback) {
            WebViewFragment.VerifyCallback callback = verifyCallback;
            verifyCallback = null;
            // On success the token goes to onSuccess; on failure the token is dropped and onCancel
            // is called.
            if (succ) {
                callback.onSuccess(token);
            } else {
                callback.onCancel();
            }
        } else {
            Logger.error("fail to call Verify:" + succ + token);
        }
    }
}

/*
 * Connects a WebView game page to a channel plugin and to the PYW SDK's login, pay and user-centre
 * screens. getInstance binds the one instance to the current activity, builds the
 * PYWPluginExecutor once with logoutCallback, and sends the PYW SDK's events to sdkListener. The
 * page's JS calls go through execute: toMap parses the params, the plugin operation runs on the UI
 * thread, and answer writes the result back through HybridCallback.webViewLoad. mInit and pywLogin
 * are set by channel init and SDK events and cleared by reset, and pay reads pywLogin to pick a
 * pay path. The lifecycle methods use executor, so getInstance must have run before any of them.
 */
package com.taldedor.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.taldedor.sdk.open.OnSDKEventListener;
import com.taldedor.sdk.open.PkgId;
import com.taldedor.sdk.open.User;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.zalnevex.entity.UserParams;
import com.zalnevex.plugin.PYWPluginExecutor;

import account.model.AccountInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.net.RequestManager;
import app.sdk.request.AutopayStatusTask;
import app.widget.ToastUtil;
import com.taldedor.sdk.activity.PCenterActivity;
import com.taldedor.sdk.activity.SuperPayActivity;
import com.taldedor.sdk.activity.UserCenterActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.model.SuperResponse;
import sdk.platform.main.util.ResUtil;
import login.session.LoginManager;
import login.session.SdkListenerRegistry;
import login.session.SessionState;
import login.session.UserSession;
import sdk.impl.SdkApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The game page's JS object "AndroidTaldeDor". Each JS method takes the page's parameters as a
 * JSON object string, runs the channel operation of the same name on the UI thread, and answers
 * with javascript:window.H5Sdk.&lt;method&gt;Callback({"code":0,...}) (code != 0 with "msg" on
 * failure). A channel logout answers window.H5Sdk.logoutCallback and calls HybridCallback.onLogout.
 * init also runs the PYW SDK's own init (with the key); a channel login that ends without a user
 * opens the PYW SDK's login dialogs, whose events answer the page the same way (sdkListener).
 */
public class PYWH5Plamform {
    public static final String TAG = "PYWH5Plamform";
    /**
     * One instance per process: each getInstance call rebinds its activity but keeps executor, the
     * flags and floatView.
     */
    public static PYWH5Plamform sInstance;

    public Activity activity;
    public HybridCallback hybridCallback;
    public PYWPluginExecutor executor;
    public String key;
    public boolean mInit = false;
    public String roleServerId;
    /** The page's user logged in through the PYW SDK (event 1 since the page was loaded). */
    public boolean pywLogin;
    public TextView floatView;

    public static synchronized PYWH5Plamform getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new PYWH5Plamform();
        }
        // The latest caller's activity is the one execute, openPayCentre and the float entry use,
        // while the executor keeps the activity it was first built with.
        sInstance.activity = activity;
        if (sInstance.executor == null) {
            sInstance.executor = new PYWPluginExecutor(activity, sInstance.logoutCallback);
        }
        // The PYW SDK's toasts, prefs and account database use this application, its requests
        // the queue, and its events come back here.
        SdkApiImpl.setApplication(activity.getApplication());
        // Only the first caller initialises the request queue; later calls leave the existing one
        // in place.
        if (RequestManager.instance == null) {
            RequestManager.init(activity.getApplication());
        }
        // Every call registers the same sdkListener object, so repeated calls do not stack
        // listeners.
        SdkListenerRegistry.setListener(sInstance.sdkListener);
        return sInstance;
    }

    /**
     * Shared by the channel's own logout (handed to the executor) and by SDK event 3; it answers
     * the page with code 0 and no data before telling the shell.
     */
    public final PYWPluginExecutor.Callback logoutCallback = new PYWPluginExecutor.Callback() {
        @Override
        public void onCallback(Object result) {
            answer("logoutCallback", 0, "", null);
            if (hybridCallback != null) {
                hybridCallback.onLogout();
            }
        }
    };

    /**
     * The PYW SDK's events: 10 init (the channel's init has answered the page), 1 login (with the
     * user), 4 login failed, 3 logout, 2 pay page closed (with the order id).
     */
    public final OnSDKEventListener sdkListener = new OnSDKEventListener() {
        @Override
        public void onEvent(int code, Bundle extras) {
            switch (code) {
                // Only sets the flag: the page hears about init from the channel's init through
                // execute.
                case 10:
                    mInit = true;
                    break;
                case 1:
                    pywLogin = true;
                    answer("loginCallback", 0, "", UserSession.getInstance().getCpUser());
                    break;
                case 4:
                    // Event 4 needs a non-null extras; its code 4 goes to the page as the failure
                    // code.
                    answer("loginCallback", code, extras.getString("sdk_extra_erro"), null);
                    break;
                case 3:
                    // Clearing the flag sends the next pay through the channel again.
                    pywLogin = false;
                    logoutCallback.onCallback(null);
                    break;
                case 2:
                    // The Bundle is passed whole, and answer copies each of its keys into "data"
                    // (for example the order id).
                    answer("payCallback", 0, "", extras);
                    break;
            }
        }
    };

    public void setDepartmentCode(String code) {
        PkgId.getInstance().setCode(code);
    }

    /**
     * A newly loaded game page must call init again.
     */
    public void reset() {
        // After this, pay uses the channel until SDK event 1 sets pywLogin again.
        mInit = false;
        pywLogin = false;
    }

    public void setHybridCall(HybridCallback callback) {
        hybridCallback = callback;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isInit() {
        return mInit;
    }

    public void exitOnly() {
        // Passing null params gives the channel an empty map and the page a gameExitCallback
        // answer.
        execute("gameExit", null);
    }

    @JavascriptInterface
    public void init(String params) {
        // execute only posts the channel init to the UI thread, so the session init on the next
        // line does not wait for it; it uses whatever setKey stored, null if setKey was never
        // called.
        execute("init", params);
        SessionState.getInstance().init(key);
    }

    @JavascriptInterface
    public void login(String params) {
        execute("login", params);
    }

    @JavascriptInterface
    public void switchLogin(String params) {
        execute("switchLogin", params);
    }

    @JavascriptInterface
    public void logout(String params) {
        execute("logout", params);
    }

    /**
     * A page whose user logged in through the PYW SDK pays in the PYW pay centre (the super-member
     * pay when init's transtype is "4" and the account has not signed the auto-renew yet);
     * otherwise the channel pays.
     */
    @JavascriptInterface
    public void pay(String params) {
        // Both the SDK's login event and a live session user are required; if either is missing,
        // pay goes to the channel.
        if (pywLogin && UserSession.getInstance().getUser() != null) {
            openPayCentre(toMap(params));
            return;
        }
        execute("pay", params);
    }

    public void openPayCentre(HashMap<String, Object> map) {
        final PayInfo payInfo = new PayInfo();
        // Values come from toMap as text, so a missing key becomes the text "null". ".00" is
        // stripped: "6.00" becomes "6", while "6.50" is kept.
        String price = "" + map.get("price");
        payInfo.setAmount(price.endsWith(".00") ? price.replace(".00", "") : price);
        payInfo.setProductId("" + map.get("productId"));
        payInfo.setProductName("" + map.get("productName"));
        payInfo.setDesc("" + map.get("productName"));
        payInfo.setCpOrderid("" + map.get("channel_order_sn"));
        payInfo.setCpparams("" + map.get("channel_order_info"));
        payInfo.setPayType(1);
        // The role comes from getRoleMessage; with none stored, the three role fields are empty.
        AccountInfo role = UserSession.getInstance().getRoleInfo();
        payInfo.setRoleName(role == null ? "" : role.roleName);
        payInfo.setRoleId(role == null ? "" : role.roleId);
        payInfo.setService(role == null ? "" : role.serverName);
        // roleServerId is set only by getRoleMessage, because AccountInfo here carries the server
        // name but not the server id.
        payInfo.setServerId(roleServerId == null ? "" : roleServerId);
        final Activity context = activity;
        // Any transtype other than "4" goes straight to the pay centre, with an empty second
        // argument.
        if (!"4".equals(SessionState.getInstance().getTransType())) {
            context.runOnUiThread(() -> PCenterActivity.start(payInfo, "", context));
            return;
        }
        new AutopayStatusTask(new SuperResponse()) {
            @Override
            public void onComplete(SuperResponse response) {
                // Only a successful status reply that is not yet signed opens the super-member
                // pay; a failed reply or an account that has signed falls back to the pay centre
                // with the reply's time.
                if (response.isOk() && !response.sing) {
                    SuperPayActivity.start(payInfo, "43200000", context);
                } else {
                    PCenterActivity.start(payInfo, response.time, context);
                }
            }
        }.requestAutopayStatus(UserSession.getInstance().getUser().getUserName());
    }

    /**
     * The role also becomes the PYW session's role (red packets, cash exchange, pay orders).
     */
    @JavascriptInterface
    public void getRoleMessage(String params) {
        // The channel gets the raw params, and the same params are parsed again here for the
        // session; note the keys "roleid" and "serverArea"/"serverAreaName".
        execute("getRoleMessage", params);
        HashMap<String, Object> map = toMap(params);
        AccountInfo role = new AccountInfo();
        role.roleName = "" + map.get("roleName");
        role.roleId = "" + map.get("roleid");
        role.roleLevel = "" + map.get("roleLevel");
        role.serverName = "" + map.get("serverAreaName");
        roleServerId = "" + map.get("serverArea");
        // This replaces the session's role, which openPayCentre reads on the next PYW pay.
        UserSession.getInstance().setRoleInfo(role);
    }

    @JavascriptInterface
    public void gameExit(String params) {
        execute("gameExit", params);
    }

    @JavascriptInterface
    public void showFloatView(String params) {
        // The channel call is posted first; the shell's float view and then the PYW entry are
        // shown in a second UI-thread task.
        execute("showFloatView", params);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hybridCallback != null) {
                    hybridCallback.showAppFloatView();
                }
                showUserCentreEntry();
            }
        });
    }

    @JavascriptInterface
    public void hideFloatView(String params) {
        execute("hideFloatView", params);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the PYW entry is removed; the shell's float view stays. floatView keeps its
                // reference but has no parent, so the next show builds a new one.
                if (floatView != null && floatView.getParent() != null) {
                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                }
            }
        });
    }

    /**
     * The PYW SDK's float button over the game: it opens the user centre of the logged-in user.
     */
    public void showUserCentreEntry() {
        // Skips work only when the entry is already attached to the current activity; after
        // getInstance rebinds to another activity, a new entry is added there.
        if (floatView != null && floatView.getParent() != null && floatView.getContext() == activity) {
            return;
        }
        final Activity context = activity;
        TextView view = new TextView(context);
        // The id and the label are looked up by resource name through ResUtil at run time.
        view.setId(ResUtil.getId(context, "pyw_float_view"));
        view.setText(context.getString(ResUtil.getIdentifier(context, "pyw_float_uc", "string")));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCCFF8800);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(v -> {
            // The session is checked at click time, so a tap before any PYW login only shows a
            // toast.
            if (UserSession.getInstance().getUser() == null) {
                ToastUtil.showMessage("请先登录");
            } else {
                UserCenterActivity.start(context);
            }
        });
        ((ViewGroup) context.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.START));
        floatView = view;
    }

    public void execute(final String method, String params) {
        // Params are parsed on the calling thread, and the activity is captured before posting, so
        // a later rebind does not retarget this call.
        final HashMap<String, Object> map = toMap(params);
        final Activity context = activity;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executor.execute(context, method, map, new PYWPluginExecutor.executeCallback() {
                    @Override
                    public void onExecutionSuccess(Object result) {
                        // mInit is set only when the channel's init succeeds; a failed init leaves
                        // it false.
                        if ("init".equals(method)) {
                            mInit = true;
                        }
                        // The callback name is the method name plus "Callback". For example, a
                        // successful pay loads
                        // javascript:window.H5Sdk.payCallback({"code":0,"msg":"",...}).
                        answer(method + "Callback", 0, "", result);
                    }

                    @Override
                    public void onExecutionFailure(int code, String message) {
                        // A failed channel login is not answered here; the PYW login dialogs later
                        // answer loginCallback through sdkListener, with event 1 or event 4.
                        if ("login".equals(method)) {
                            // no user from the channel: the PYW SDK's login dialogs answer the page
                            LoginManager.getInstance().attachActivity(context);
                            return;
                        }
                        // This includes the executor's own failures, such as code -1 for an
                        // operation the channel lacks.
                        answer(method + "Callback", code, message, null);
                    }
                });
            }
        });
    }

    /**
     * Every value becomes a string; a nested object or array keeps its JSON text.
     */
    public static HashMap<String, Object> toMap(String params) {
        HashMap<String, Object> map = new HashMap<>();
        // Null or empty params give an empty map.
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        try {
            // Malformed JSON throws in this constructor before anything is put, so the caller gets
            // an empty map. Nested values keep their text: {"p":"6.00","o":{"a":1}} gives p="6.00"
            // and o="{"a":1}".
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad params: " + params);
        }
        return map;
    }

    public void answer(String callback, int code, String message, Object result) {
        // Without a shell callback, the answer is dropped silently.
        if (hybridCallback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", message);
            // Only UserParams (channel login), User (PYW login) and Bundle (PYW pay) become
            // "data"; any other result, including null, sends only code and msg.
            if (result instanceof UserParams) {
                UserParams user = (UserParams) result;
                json.put("data", new JSONObject().put("token", user.getToken()).put("sdkUserID", user.getSdkUserID()));
            } else if (result instanceof User) {
                User user = (User) result;
                json.put("data", new JSONObject().put("token", user.getToken()).put("sdkUserID", user.getUserId())
                        .put("userName", user.getUserName()));
            } else if (result instanceof Bundle) {
                JSONObject data = new JSONObject();
                for (String name : ((Bundle) result).keySet()) {
                    data.put(name, ((Bundle) result).get(name));
                }
                json.put("data", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "answer " + callback, e);
        }
        // The JSON text goes in directly as the JS argument, for example
        // window.H5Sdk.logoutCallback({"code":0,"msg":""}).
        hybridCallback.webViewLoad("javascript:window.H5Sdk." + callback + "(" + json + ")");
    }

    public void newIntent(Intent intent) {
        // These lifecycle forwards need the executor that getInstance builds.
        executor.plugin.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        executor.plugin.onActivityResult(requestCode, resultCode, data);
    }

    public void configurationChanged(Configuration newConfig) {
        executor.plugin.onConfigurationChanged(newConfig);
    }

    public void onStart() {
        // The plugin gets the instance's current activity, which may differ from the one it was
        // created with.
        executor.plugin.onStart(activity);
    }

    public void onResume() {
        executor.plugin.onResume(activity);
    }

    public void onPause() {
        executor.plugin.onPause(activity);
    }

    public void onRestart() {
        executor.plugin.onRestart(activity);
    }

    public void onStop() {
        executor.plugin.onStop(activity);
    }

    public void onDestroy() {
        executor.plugin.onDestroy(activity);
    }
}

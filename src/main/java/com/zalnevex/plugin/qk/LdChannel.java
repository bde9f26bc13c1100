/*
 * Connects the game's plugin framework to an external login and payment SDK reached through
 * Api.getInstance(). Results arrive only after init has registered one HubAction listener. That
 * listener's onLogin, onPay and onLogout pass SDK results to callbacks that login, switchLogin,
 * pay and setCallback stored in fields. getRoleMessage reports role data to the SDK as game
 * events. It uses the mIsLogin flag, which a successful onLogin sets, to tell the first report
 * after a login from a level change. The methods that call the SDK cast their Context to Activity,
 * so callers must pass an Activity.
 */
package com.zalnevex.plugin.qk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.GameEventInfo;
import com.netease.fenvonix.external.GameEventType;
import com.netease.fenvonix.external.HubAction;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;
import com.zalnevex.entity.UserParams;
import com.zalnevex.plugin.PYWPlugin;
import com.zalnevex.plugin.PYWPluginExecutor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LdChannel extends PYWPlugin {

    public static final String TAG = "UCChannel";
    /**
     * Each callback field is overwritten by the next call of its method, so only the most recent
     * request receives the SDK's answer.
     */
    public PYWPluginExecutor.executeCallback logincall;
    public PYWPluginExecutor.executeCallback initcallback;
    public PYWPluginExecutor.executeCallback paycall;
    public PYWPluginExecutor.Callback sdklogoutcallback;
    /**
     * getRoleMessage refreshes the role and server fields, and pay refreshes mOrderID.
     */
    public String roleId, roleName, serverName, serverId, mOrderID, uid;
    @Override
    public int getVersion(Context context) {
        return 0;
    }

    /**
     * A successful onLogin sets this flag; onLogout clears it, and getRoleMessage clears it after
     * one use. Only the first role report after a login is therefore sent as LOGIN_SUCCESS.
     */
    public boolean mIsLogin = false;
    /**
     * Kept so that a later init can unregister the listener before it registers a new one.
     */
    public HubAction mAction;

    @Override
    public String getCategory(Context context) {
        return "channel";
    }

    @Override
    public String getName(Context context) {
        return "uc";
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void showFloatView(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {

    }

    public void hideFloatView(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {

    }

    public void getRoleMessage(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {
        serverId = "" + optionsParams.get("serverArea");
        roleId = "" + optionsParams.get("roleid");
        roleName = "" + optionsParams.get("roleName");
        serverName = "" + optionsParams.get("serverAreaName");
        // Values are read with "" + get(...), so a missing key gives the text "null" rather than
        // an exception. roleLevel must be a decimal integer, or parseInt throws
        // NumberFormatException.
        int level = Integer.parseInt("" + optionsParams.get("roleLevel"));
        // "roleCreateTime" carries a JSON object with power, vipLevel and coin
        String roleCreateTime = "" + optionsParams.get("roleCreateTime");
        String gold = "0";
        String silver = "";
        String vipLevel = "";
        try {
            // Example: {"coin":"500","vipLevel":"3"} gives gold 500 and vipLevel 3. The missing
            // power gives an empty string, which the blank checks below turn into 0.
            JSONObject jsonObject = new JSONObject(roleCreateTime);
            vipLevel = jsonObject.optString("vipLevel");
            gold = jsonObject.optString("coin");
            silver = jsonObject.optString("power");
        } catch (JSONException e) {
            e.printStackTrace();
            gold = "0";
            silver = "0";
            vipLevel = "0";
        }
        // optString returns an empty string for a missing key, so blanks fall back to 0 before the
        // numeric parses below. Non-numeric text would still make those parses throw.
        gold = TextUtils.isEmpty(gold) ? "0" : gold;
        silver = TextUtils.isEmpty(silver) ? "0" : silver;
        vipLevel = TextUtils.isEmpty(vipLevel) ? "0" : vipLevel;

        // Without a fresh login, the report is treated as a level-up.
        GameEventType eventType = GameEventType.ROLE_UPGRADE;
        if (mIsLogin) {
            eventType = GameEventType.LOGIN_SUCCESS;
        }

        GameEventInfo info = new GameEventInfo.GameEventInfoBuilder()
                                    .eventType(eventType)
                                    .roleId(roleId)
                                    .roleName(roleName)
                                    .roleLevel(level)
                                    .serverId(serverId)
                                    .serverName(serverName)
                                    .roleType("Warrior")
                                    .partyName("My Party")
                                    .powerNum(Long.parseLong(silver))
                                    .gameVipLevel(Integer.parseInt(vipLevel))
                                    .gameMoney(Long.parseLong(gold))
                                    .build();

        // Cleared after the event is built, so later reports in the same session count as
        // level-ups.
        mIsLogin = false;
        // A level 1 role is taken as newly created. A ROLE_CREATE_SUCCESS event with the same role
        // data is uploaded first, then the login or upgrade event.
        if (1 == level) {
            GameEventInfo createInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_CREATE_SUCCESS)
                    .roleId(roleId)
                    .roleName(roleName)
                    .roleLevel(1L)
                    .serverId(serverId)
                    .serverName(serverName)
                    .roleType("Warrior")
                    .partyName("My Party")
                    .powerNum(Long.parseLong(silver))
                    .gameVipLevel(Integer.parseInt(vipLevel))
                    .gameMoney(Long.parseLong(gold))
                    .build();
            Api.getInstance().uploadGameEventInfo((Activity)context, createInfo);
        }

        Api.getInstance().uploadGameEventInfo((Activity)context, info);

    }

    /**
     * Reports success to the framework right after registration, without waiting for the SDK's
     * onInit, which the adapter leaves empty.
     */
    public void init(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {
        this.initcallback=cb;
        if (mAction != null) Api.getInstance().unregister(mAction); // a page reload inits again

        mAction = new HubActionAdapter() {

            @Override
            public void onLogin(int errCode, String errMsg, UserInfo userInfo) {
                // The flag is set before the result is passed on, so a getRoleMessage called from
                // the success callback already sees it.
                mIsLogin = errCode == 0;
                if (errCode != 0) {
                    logincall.onExecutionFailure(errCode, errMsg);
                    return;
                }

                // Only the token and the SDK uid are passed on, wrapped in a UserParams.
                UserParams userParams=new UserParams();
                userParams.setToken(userInfo.getToken());
                userParams.setSdkUserID(userInfo.getUid());
                logincall.onExecutionSuccess(userParams);

            }

            @Override
            public void onLogout() {
                mIsLogin = false;

                // The callback stored by setCallback receives null, because the logout carries no
                // data.
                sdklogoutcallback.onCallback(null);
            }

            @Override
            public void onPay(int errCode, String errMsg, PayInfo payInfo) {
                Log.d("px","code:"+errCode+"--msg:"+errMsg+"info:"+payInfo.toString());
                // Any non-zero code counts as a failure and goes to the pay callback's failure
                // path with the SDK's code and message.
                if (errCode != 0) {
                    paycall.onExecutionFailure(errCode, errMsg);
                    return;
                }
                paycall.onExecutionSuccess(payInfo);
            }

            @Override
            public void onQuit(boolean confirm) {
                // A confirmed quit ends the app's own process at once; a declined quit does
                // nothing.
                if(confirm){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onIsShowingSdkUi(boolean isShowing) {

            }
        };
        Api.getInstance().register(mAction);
        // Debug mode is switched on every time init runs.
        Api.getInstance().setDebugMode(true);
        initcallback.onExecutionSuccess(null);
    }

    /**
     * Only replaces the login callback and starts no login, so the callback receives the next
     * onLogin the SDK delivers.
     */
    public void switchLogin(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {
        this.logincall=cb;
    }

    public void login(Context context, HashMap<String, Object> optionsParams, PYWPluginExecutor.executeCallback cb) {
        // Stored before the SDK call so that onLogin, which may arrive later, reaches this
        // request's callback.
        logincall=cb;
        Api.getInstance().login((Activity) context);
    }

    public void pay(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {
        paycall=cb;
        String price = "" + optionsParams.get("price");
        mOrderID = "" + optionsParams.get("orderID");
        String productId = "" + optionsParams.get("productId");
        String productName = "" + optionsParams.get("productName");
        // Example: "6.00" and "100.00" become "6" and "100". A price such as "6.50" stays as it is
        // and parseInt throws, so prices must be whole units.
        if (price.endsWith(".00")) {
            price = price.replace(".00", "");
        }

        // The one price fills the goods, order and actual price, with a count of 1. The game order
        // id comes from channel_order_sn, not orderID, and channel_order_info travels in the
        // reserved field.
        PayInfo payInfo = new PayInfo();
        payInfo.setGameOrderId(""+optionsParams.get("channel_order_sn"));
        payInfo.setGoodsId(productId);
        payInfo.setGoodsName(productName);
        payInfo.setGoodsCount(1);
        payInfo.setGoodsPrice(Integer.parseInt(price));
        payInfo.setOrderPrice(Integer.parseInt(price));
        payInfo.setActualPrice(Integer.parseInt(price));
        payInfo.setCurrency("CNY");
        payInfo.setNotifyUrl("https://payments.example/ChannelPayCallback/paySuccess/APP_ID_PLACEHOLDER/NOTIFY_KEY_PLACEHOLDER");
        payInfo.setReserved(""+optionsParams.get("channel_order_info"));

        Api.getInstance().pay((Activity) context, payInfo);
    }

    public void logout(Context context, HashMap optionsParams, PYWPluginExecutor.executeCallback cb) {
        // The result arrives through the listener's onLogout, not through cb.
        Api.getInstance().logout((Activity) context);
    }

    public void gameExit(Context context, HashMap map, PYWPluginExecutor.executeCallback cb) {
        // The SDK answers through onQuit, which ends the process only when the player confirms.
        Api.getInstance().quit((Activity) context);
    }

    public void setCallback(Context context, PYWPluginExecutor.Callback cb) {
        // onLogout calls this callback.
        sdklogoutcallback=cb;

    }
}

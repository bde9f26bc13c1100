/*
 * Turns SDK and game happenings into named analytics events sent through the GameEvents singleton,
 * which initGameEvents configures. trackLogin sets, and clearAccount blanks, the account_id and
 * android_id properties attached to events sent afterwards. Every other method builds a fresh map
 * of fields and sends one event. Role events also keep the ApiHelper's copy of the role current,
 * while the detailed variant instead passes the same values to a second tracker. flushEvents
 * releases the GameEvents instance.
 */
package app.sdk.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mumu.services.external.MuMuGameEventType;

import java.util.HashMap;

import app.event.GameEvents;
import pay.fragment.PayInfo;
import sdk.account.AccountManager;
import sdk.account.storage.AccountStorage;
import sdk.impl.SdkApiImpl;

public class SdkEventTracker {

    /**
     * Fills the configuration from the arguments and from fixed values, then initialises
     * GameEvents with it only after every field is set.
     */
    public static void initGameEvents(String accountId, String sdkChannel, boolean isDebugMode, boolean appSimpleMode) {
        GameEvents.GameEventConfig config = new GameEvents.GameEventConfig();
        // The title is a path: "game" is appended directly to the base storage directory, so any
        // separator must come from getBasePath.
        config.title = AccountStorage.StorageDirs.getBasePath(SdkApiImpl.getApplication()) + "game";
        config.debug = isDebugMode;
        // The accountId parameter goes into the configuration's appId.
        config.appId = accountId;
        config.project = "mumusdk";
        // The SDK version reported is fixed here rather than read from the build.
        config.sdkVersion = "3.2.26";

        // In simple mode no client id is attached and device info collection is skipped.
        if (!appSimpleMode) {
            // getClientId is reached only in full mode, so simple mode never asks AccountManager
            // for an id.
            config.udid = AccountManager.getInstance().getClientId();
        }

        config.skipDeviceInfo = appSimpleMode;

        config.sdkChannel = sdkChannel;

        GameEvents.getInstance().init(config);
    }

    /**
     * Events sent after this call carry empty account_id and android_id values instead of the last
     * login's.
     */
    public static void clearAccount() {
        SdkApiImpl sdk = SdkApiImpl.getInstance();
        ApiHelper helper = sdk.getHelper();
        if (helper != null) {
            helper.reset();
        }
        // Blanks the same two properties that trackLogin sets, after resetting the helper if one
        // exists.
        GameEvents.getInstance().addParam("account_id", "");
        GameEvents.getInstance().addParam("android_id", "");
    }

    public static void flushEvents() {
        // Calls release on the shared GameEvents instance.
        GameEvents.getInstance().release();
    }


    public static void trackPopupShown(String eventName, String popupId) {
        // Each call builds a new map, so no field carries over between events.
        HashMap<String, Object> data = new HashMap<>();
        data.put("popup_id", popupId);
        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

    public static void setTrackingEnabled(boolean open) {
        // Toggles GameEvents' debug mode, the same setting initGameEvents sets from isDebugMode.
        GameEvents.getInstance().setDebug(open);
    }

    /**
     * 简单事件追踪
     *
     * @param eventName 事件名
     */
    public static void trackSimpleEvent(@NonNull String eventName) {
        // Sends only the name, with no data map.
        GameEvents.getInstance().sendEvent(eventName);
    }

    /**
     * 带参数的事件追踪
     *
     * @param data 参数Map
     * @param eventName 事件名
     */
    public static void trackEventWithParams(@NonNull String eventName, HashMap<String, Object> data) {
        // The caller's map is passed on as it is. Its keys and values are not checked here.
        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

    /**
     * 悬浮球隐藏事件
     *
     * @param accountId                   账号id
     * @param packageName                 应用包名
     * @param appName                     应用名
     */
    public static void trackFloatingBallHidden(String accountId, String packageName, String appName) {
        HashMap<String, Object> data = new HashMap<>();
        // The event name is fixed, and only these three fields change between calls.
        data.put("account_id", accountId);
        data.put("package_name", packageName);
        data.put("app_name", appName);
        GameEvents.getInstance().sendEventWithData("floating_ball_hide", data);
    }

    /**
     * 带balloonType数据的事件
     * @param eventName 事件名
     * @param balloonType 消息类型，用于区分各种气泡
     */
    public static void trackBubbleShown(@NonNull String eventName, int balloonType) {
        HashMap<String, Object> data = new HashMap<>();
        // The int is stored under "bubble_type".
        data.put("bubble_type", balloonType);
        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

    public static void trackInitSdk() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // app_ver has the "versionName(versionCode)" form and is empty when the package lookup
        // fails.
        data.put("app_ver", SystemInfo.getAppVersionName());

        // Only app_ver is attached. The fixed name init_sdk marks the event.
        GameEvents.getInstance().sendEventWithData("init_sdk", data);
    }

    /**
     * 登陆事件
     * @param eventName 事件名
     * */
    public static void trackLogin(String accountId, String eventName) {
        // Both properties are set before the login event is tracked. android_id holds the digested
        // login id from SystemInfo, not the raw Android ID.
        GameEvents.getInstance().addParam("account_id", accountId);
        GameEvents.getInstance().addParam("android_id", SystemInfo.getLoginId(SdkApiImpl.getApplication()));

        HashMap<String, Object> data = new HashMap<String, Object>();
        // The login event itself goes out with an empty map. The account data travels in the
        // properties set just above.
        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

    /***
     * 精简角色事件
     *
     * @param type 事件类型
     * @param accountId 账号
     * @param roleId 角色id
     * @param roleName 角色名
     * @param roleLevel 角色等级
     * @param server 服务器
     * @param serverName 服务器名
     */
    public static void trackRoleEvent(MuMuGameEventType type, String accountId, String roleId,
                                      String roleName, String roleLevel, String server, String serverName) {

        // A null type, or any type not listed in the switch, is dropped without tracking anything.
        if (type == null) {
            return;
        }

        String eventName;

        // trackRoleEventDetailed maps the same three types to the same names, so keep the two
        // switches in step.
        switch (type) {
            case ROLE_UPGRADE:
                eventName = "role_upgrade";
                break;
            case ROLE_CREATE_SUCCESS:
                eventName = "role_create_success";
                break;
            case LOGIN_SUCCESS:
                eventName = "role_login_success";
                break;
            default:
                // Other types return before any map is built or the helper is touched.
                return;
        }

        // The role level stays the caller's string here.
        HashMap<String, Object> data = new HashMap<>();
        data.put("account_id", accountId);
        data.put("role_id", roleId);
        data.put("role_name", roleName);
        data.put("role_level", roleLevel);
        data.put("server", server);
        data.put("server_name", serverName);

        // The event is sent before the helper is updated, and it is sent even when no helper
        // exists.
        GameEvents.getInstance().sendEventWithData(eventName, data);

        // The role is also handed to the helper, but only when one exists. The detailed variant
        // forwards to SensorsTracker instead.
        SdkApiImpl sdk = SdkApiImpl.getInstance();
        ApiHelper helper = sdk.getHelper();
        if (helper != null) {
            // The helper keeps the latest role. For example, after ROLE_UPGRADE it holds the new
            // level until clearAccount resets it.
            helper.setRoleInfo(accountId, roleId, roleName, roleLevel, server, serverName);
        }
    }

    /**
     * 详细角色事件
     *
     * @param type 事件类型
     * @param accountId 账号id
     * @param roleId 角色id
     * @param roleName 角色名
     * @param roleLevel 角色等级
     * @param serverId 服务器id
     * @param serverName 服务器名
     * @param roleType 角色类型
     * @param partyName 公会名
     * @param powerNum 战力
     * @param gameVipLevel 游戏vip等级
     * @param gameMoney 游戏货币
     */
    public static void trackRoleEventDetailed(MuMuGameEventType type, String accountId, String roleId,
                                              String roleName, long roleLevel, String serverId,
                                              String serverName, String roleType, String partyName,
                                              long powerNum, long gameVipLevel, long gameMoney) {

        // Same guard as trackRoleEvent: a null or unlisted type sends nothing.
        if (type == null) {
            return;
        }

        String eventName;
        switch (type) {
            case ROLE_UPGRADE:
                eventName = "role_upgrade";
                break;
            case ROLE_CREATE_SUCCESS:
                eventName = "role_create_success";
                break;
            case LOGIN_SUCCESS:
                eventName = "role_login_success";
                break;
            default:
                return;
        }

        // Unlike trackRoleEvent, the server goes under "server_id" rather than "server", and the
        // role level is numeric.
        HashMap<String, Object> data = new HashMap<>();
        data.put("account_id", accountId);
        data.put("role_id", roleId);
        data.put("role_name", roleName);
        data.put("role_level", roleLevel);
        data.put("server_id", serverId);
        data.put("server_name", serverName);
        data.put("role_type", roleType);
        data.put("party_name", partyName);
        data.put("power_num", powerNum);
        data.put("game_vip_level", gameVipLevel);
        data.put("game_money", gameMoney);
        GameEvents.getInstance().sendEventWithData(eventName, data);

        // Receives the event name resolved above, so both trackers use the same role_* names.
        SensorsTracker.trackGameEvent(eventName, accountId, roleId, roleName, roleLevel, serverId, serverName, roleType, partyName, powerNum, gameVipLevel, gameMoney);
    }

    /**
     * Uses trackRoleEvent's field names plus online_time, but takes no event type and never
     * touches the helper.
     */
    public static void trackRoleOnlineTime(String accountId, String roleId, String roleName,
                                      String roleLevel, String server, String serverName, long onlineTime) {
        // Durations of zero or below are not reported.
        if (onlineTime <= 0) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("account_id", accountId);
        data.put("role_id", roleId);
        data.put("role_name", roleName);
        data.put("role_level", roleLevel);
        data.put("server", server);
        data.put("server_name", serverName);
        // online_time keeps whatever unit the caller uses. Nothing here converts it.
        data.put("online_time", onlineTime);
        GameEvents.getInstance().sendEventWithData("role_online_time", data);
    }

    /**
     * Only cash is converted. Every other argument is stored as the caller's string.
     */
    public static void trackPaymentRequest(String cash, String currency,
                                           String sn, String productId, String productName,
                                           String server, String roleId) {
        HashMap<String, Object> data = new HashMap<>();
        // Cash is sent as a number: "6.00" goes out as 6.0. Text that does not parse, such as
        // "abc", leaves the cash key out instead of failing the event.
        try {
            data.put("cash", Double.parseDouble(cash));
        } catch (NumberFormatException nfe) {
        }
        // Currency and the other fields are sent even when cash was left out.
        data.put("currency", currency);

        data.put("sn", sn);
        data.put("product_id", productId);
        data.put("product_name", productName);
        data.put("server", server);
        data.put("role_id", roleId);

        GameEvents.getInstance().sendEventWithData("payment_request", data);
    }

    public static void trackPaymentResult(int resultCode, PayInfo payInfo) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("payment_result_code", resultCode);
        // Currency is fixed here, unlike trackPaymentRequest, which passes the caller's value.
        data.put("currency", "CNY");

        // Without pay info or its params, the event carries only the result code and currency.
        if (payInfo != null && payInfo.getParams() != null) {
            try {
                data.put("cash", Double.parseDouble(payInfo.getParams().price));
            } catch (NumberFormatException nfe) {
                // keep cash empty
            }

            // The order id goes under sn and the server id under server, the same keys
            // trackPaymentRequest uses.
            data.put("sn", payInfo.getParams().orderId);
            data.put("product_id", payInfo.getParams().productId);
            data.put("product_name", payInfo.getParams().productName);
            data.put("server", payInfo.getParams().serverId);
            data.put("role_id", payInfo.getParams().roleId);
        }
        // Sent in every case, including when there is no pay info.
        GameEvents.getInstance().sendEventWithData("payment_result", data);
    }

    /**
     * The event name comes from the caller, so one field layout serves several popup events.
     */
    public static void trackPopupClick(String eventName, String popupId, String target, String url, String payload) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("popup_id", popupId);
        // popup_id is always sent; the other three keys are sent only when non-empty.
        if (!TextUtils.isEmpty(target)) {
            // The target is sent under popup_usercenter and the payload under popup_copy.
            data.put("popup_usercenter", target);
        }
        if (!TextUtils.isEmpty(url)) {
            data.put("popup_url", url);
        }
        if (!TextUtils.isEmpty(payload)) {
            data.put("popup_copy", payload);
        }
        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

    public static void trackUpgradePrompt(String eventName, String upgradeVersion, String downloadUrl, String md5, long fileLength) {
        HashMap<String, Object> data = new HashMap<>();
        // The running app version comes from SystemInfo, so the event holds both the current and
        // the offered version.
        data.put("app_ver", SystemInfo.getAppVersionName());
        data.put("upgrade_ver", upgradeVersion);
        data.put("upgrade_url", downloadUrl);
        data.put("upgrade_md5", md5);
        // The file length is sent as a number, as given.
        data.put("upgrade_size", fileLength);

        GameEvents.getInstance().sendEventWithData(eventName, data);
    }

}

/*
 * Bridges the hub's calls to the mumu SDK singleton and turns the SDK's callbacks into calls on
 * the single registered HubAction. splashCreate must run first: it reads the app id and key from
 * the config SharedPreferences, installs the global logout and UI callback, and starts init. Until
 * init succeeds, sdkReady is false, and login, logout, pay and quit answer the listener at once
 * with a failure or a default. The role from the last uploadGameEventInfo is kept for pay. A
 * successful init leaves upgradePending set, so the next login shows the SDK's upgrade check.
 * Every callback is dropped when no listener is registered.
 */
package com.netease.fenvonix.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mumu.services.core.Const;
import com.mumu.services.external.MuMuGameEventType;
import com.mumu.services.external.MuMuGlobalEventCallback;
import com.mumu.services.external.MuMuInitCallback;
import com.mumu.services.external.MuMuLoginCallback;
import com.mumu.services.external.MuMuLoginInfo;
import com.mumu.services.external.MuMuPayCallback;
import com.mumu.services.external.MuMuQuitCallback;
import com.netease.fenvonix.external.GameEventInfo;
import com.netease.fenvonix.external.HubAction;
import com.netease.fenvonix.external.HubApi;
import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;

import sdk.impl.SdkApiImpl;

/**
 * The channel implementation the hub loads by name: the mumu channel, packed in as a plugin. The
 * calls go to the mumu SDK (sdk.impl.SdkApiImpl); its results go to the registered HubAction (the
 * hub).
 */
public class PackInApiImpl implements HubApi {
    /**
     * Holds the channel name and version set in the constructor; getInfo returns this same object
     * on every call.
     */
    private final ApiInfo info = new ApiInfo();
    /**
     * Set by applicationAttach and returned by getApplication; null before applicationAttach runs.
     */
    private Application application;
    /**
     * Holds one listener only, because register replaces any earlier one.
     */
    private HubAction action;
    /** The role last reported by the game; the SDK's pay takes its server and role. */
    private GameEventInfo lastRole;
    /** Init checked for an upgrade with the splash, which is gone before the answer comes. */
    private boolean upgradePending;

    public PackInApiImpl() {
        info.setChannel("mumu");
        info.setChannelVersion("3.2.26");
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Passed straight to the SDK singleton; nothing is kept here.
        SdkApiImpl.getInstance().setDebugMode(debug);
    }

    @Override
    public void applicationAttach(Application application) {
        this.application = application;
        SdkApiImpl.setApplication(application);
    }

    @Override
    public void applicationCreate(Application application) {
    }

    /**
     * Initialises the mumu SDK with the app id and key of the hub's config; the splash ends once
     * init has answered. Refusing the privacy terms ends the game.
     */
    @Override
    public void splashCreate(Activity activity) {
        SharedPreferences config = activity.getSharedPreferences(ApiInfo.SP_FILE_CONFIG, Context.MODE_PRIVATE);
        // A missing key reads as "", and init is still called with that value.
        String appId = config.getString(ApiInfo.SP_CONFIG_APP_ID, "");
        String appKey = config.getString(ApiInfo.SP_CONFIG_APP_KEY, "");
        // Set before init; SDK logouts and SDK-UI visibility changes are forwarded whenever the
        // SDK reports them, not only after a call to logout.
        SdkApiImpl.getInstance().setMuMuGlobalEventCallback(new MuMuGlobalEventCallback() {
            @Override
            public void onLogout() {
                if (action != null) {
                    action.onLogout();
                }
            }

            @Override
            public void isShowingSdkUI(boolean showing) {
                if (action != null) {
                    action.onIsShowingSdkUi(showing);
                }
            }
        });
        SdkApiImpl.getInstance().init(activity, appId, appKey, false, new MuMuInitCallback() {
            @Override
            public void onSuccess() {
                // Set before notifying, so a login started from inside onInit or onSplash already
                // sees the pending upgrade.
                upgradePending = true;
                if (action != null) {
                    // Init answers first and then the splash is released. On failure the same pair
                    // runs with code 1, so the game leaves the splash either way.
                    action.onInit(0, "");
                    action.onSplash();
                }
            }

            @Override
            public void onFailed() {
                if (action != null) {
                    action.onInit(1, "初始化失败");
                    action.onSplash();
                }
            }

            @Override
            public void onPrivacyResult(boolean accepted) {
                // Acceptance sends nothing. A refusal reports init code 2 and then asks the game
                // to quit with confirm set.
                if (!accepted && action != null) {
                    action.onInit(2, "未同意用户协议与隐私政策");
                    action.onQuit(true);
                }
            }
        });
    }

    /**
     * Packed in, not a plugin: the hub hands over the splash only once the config has given the
     * app id and key that the mumu SDK is initialised with.
     */
    @Override
    public boolean isPlugin() {
        return false;
    }

    /**
     * The game's user is the SDK's game uid, with the SDK's game token. Before the SDK's init has
     * succeeded the calls below cannot reach it and answer at once.
     */
    @Override
    public void login(Activity activity) {
        // Without a ready SDK the listener gets -1 and an empty UserInfo, never null.
        if (!sdkReady()) {
            if (action != null) {
                action.onLogin(-1, "SDK未初始化", new UserInfo());
            }
            return;
        }
        // Cleared before showUpgrade, so only the first login after a successful init shows the
        // check.
        if (upgradePending) {
            // the game's activity lives on: the upgrade check again, with it
            upgradePending = false;
            SdkApiImpl.getInstance().showUpgrade(activity);
        }
        SdkApiImpl.getInstance().login(activity, new MuMuLoginCallback() {
            @Override
            public void onEvent(MuMuLoginInfo loginInfo) {
                if (action == null) {
                    return;
                }
                UserInfo user = new UserInfo();
                // A null info reports -1; otherwise the SDK's own non-zero code is passed on. For
                // example, SDK code 3 reaches onLogin as 3 with an empty user.
                if (loginInfo == null || loginInfo.getCode() != 0) {
                    action.onLogin(loginInfo == null ? -1 : loginInfo.getCode(), "登录失败", user);
                    return;
                }
                // The hub's uid is the SDK uid and its token is the game user token; no other
                // login field is passed on.
                user.setUid(loginInfo.getUid());
                user.setToken(loginInfo.getGameUserToken());
                action.onLogin(0, "", user);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // When the SDK is not ready, logout is reported at once. When it is ready, the result
        // comes back through the global callback's onLogout set in splashCreate.
        if (!sdkReady()) {
            if (action != null) {
                action.onLogout();
            }
            return;
        }
        SdkApiImpl.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, final PayInfo payInfo) {
        if (!sdkReady()) {
            if (action != null) {
                action.onPay(-1, "SDK未初始化", payInfo);
            }
            return;
        }
        // With no role reported yet, both ids are sent as empty strings.
        String serverId = lastRole == null ? "" : lastRole.getServerId();
        String roleId = lastRole == null ? "" : lastRole.getRoleId();
        // The arguments follow the SDK's order: game order id, goods id, goods name, price as
        // text, notify URL, reserved, server id, role id.
        SdkApiImpl.getInstance().pay(activity, payInfo.getGameOrderId(), payInfo.getGoodsId(), payInfo.getGoodsName(),
                String.valueOf(payInfo.getActualPrice()), payInfo.getNotifyUrl(), payInfo.getReserved(),
                serverId, roleId, new MuMuPayCallback() {
                    @Override
                    public void onFinished(int result) {
                        if (action != null) {
                            // errCode is the SDK's raw result code; the message is empty only when
                            // that code equals the SDK's success code.
                            boolean paid = result == Const.PayResult.SUCCESS.code;
                            action.onPay(result, paid ? "" : "支付未完成", payInfo);
                        }
                    }
                });
    }

    @Override
    public void quit(Activity activity) {
        if (!sdkReady()) {
            // no SDK screen to confirm on: the game's own exit goes ahead
            if (action != null) {
                action.onQuit(true);
            }
            return;
        }
        // The SDK shows its own confirmation; only the user's choice there decides the onQuit
        // flag.
        SdkApiImpl.getInstance().quit(activity, new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                if (action != null) {
                    action.onQuit(false);
                }
            }

            @Override
            public void onConfirm() {
                if (action != null) {
                    action.onQuit(true);
                }
            }
        });
    }

    /** The role's values in the order of SdkApiImpl's detailed game event. */
    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        // Stored before any check, so pay uses the latest role even when the SDK is not ready or
        // the event has no type.
        lastRole = info;
        if (info.getEventType() == null || !sdkReady()) {
            return;
        }
        // Maps the type by enum constant name. A type with no MuMuGameEventType constant of the
        // same name makes valueOf throw IllegalArgumentException.
        SdkApiImpl.getInstance().uploadGameEvent(activity, MuMuGameEventType.valueOf(info.getEventType().name()),
                info.getRoleId(), info.getRoleName(), info.getRoleLevel(), info.getServerId(), info.getServerName(),
                info.getRoleType(), info.getPartyName(), info.getPowerNum(), info.getGameVipLevel(), info.getGameMoney());
    }

    /** The SDK's init has succeeded (its helper exists from then until kill). */
    private static boolean sdkReady() {
        return SdkApiImpl.getInstance().getHelper() != null;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        return info;
    }

    @Override
    public void register(HubAction action) {
        this.action = action;
    }

    @Override
    public void unregister(HubAction action) {
        // Compared by identity, so unregistering any other listener leaves the current one in
        // place.
        if (this.action == action) {
            this.action = null;
        }
    }
}

/*
 * Implements the game-facing SDK API as a lazily created singleton. It routes init, login, pay,
 * quit, logout and event-upload calls into account storage, a shared callback dispatcher and
 * launch activities. Initialization has two stages. initSdk stores the config, reports a launch
 * analytics event and fetches privacy dialog info. InitPrivacyCallback then either shows the
 * privacy page and waits for its result or goes straight to doInit, which starts the service
 * client, the anti-addiction and heartbeat managers, the helper and the upgrade check. kill tears
 * these subsystems down and drops the singleton.
 */
package sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.activity.MultiLaunchActivity;
import com.mumu.services.api.envelope.PrivacyDialogInfo;
import com.mumu.services.api.envelope.UpgradeEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.external.MuMuApiInterface;
import com.mumu.services.external.MuMuGameEventType;
import com.mumu.services.external.MuMuGlobalEventCallback;
import com.mumu.services.external.MuMuInitCallback;
import com.mumu.services.external.MuMuLoginCallback;
import com.mumu.services.external.MuMuLoginInfo;
import com.mumu.services.external.MuMuPayCallback;
import com.mumu.services.external.MuMuQuitCallback;
import com.mumu.services.util.MuMuChannelUtil;
import com.mumu.services.view.MuMuFloatingManager;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKInitConfig;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import d.i.a.a.a.a.l;
import d.i.a.a.a.a.r;

import app.activity.ActivityCollector;
import api.service.ServiceClient;
import app.ralmenix.RalmeNixManager;
import app.heartbeat.HeartBeatManager;
import app.login.ui.LoginHelper;
import app.login.ui.WebViewFragment;
import app.prefs.SdkPrefs;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ApiHelper;
import app.sdk.util.ConfigSync;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SdkLifecycle;
import app.upgrade.UpgradeSdk;
import sdk.account.AccountManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every public method reaches shared state through static managers and the one dispatcher held
 * here, so the order of init, login and kill calls decides what is live at any moment.
 */
public class SdkApiImpl implements MuMuApiInterface {

    /**
     * Cleared by kill, so the next getInstance call builds a fresh object with an empty dispatcher
     * and null fields.
     */
    public static SdkApiImpl instance;

    /**
     * 回调执行器
     */
    public final SdkCallbackDispatcher handler = new SdkCallbackDispatcher();

    /**
     * Written unconditionally by initSdk and doInit, but by setApplication only while still null.
     * kill sets it back to null, after which getApplication throws.
     */
    public Application application;
    /**
     * Game callback from the most recent login. The lifecycle listener clears it when the login
     * activity is destroyed, and the dispatcher wrapper reads it only when an event arrives, so a
     * cleared field drops that result silently.
     */
    public MuMuLoginCallback loginCallback;
    public Activity currentActivity;
    /**
     * At most one listener stays registered; login unregisters the previous one before adding a
     * new one.
     */
    private Application.ActivityLifecycleCallbacks loginLifecycleCallbacks;

    /**
     * Built once by doInit and reused by later inits; kill releases it and sets it to null.
     */
    public ApiHelper mainHelper;

    /**
     * The class lock makes concurrent first calls share one instance, but kill sets the field to
     * null outside this lock.
     */
    public synchronized static SdkApiImpl getInstance() {
        if (instance == null) {
            instance = new SdkApiImpl();
        }
        return instance;
    }

    /**
     * Fails with IllegalAccessError both before the first init and after kill, since kill nulls
     * the application.
     */
    public static Application getApplication() {
        Application app = getInstance().application;
        if (app == null) {
            throw new IllegalAccessError("please call this function after init");
        }
        return app;
    }

    @Override
    public void exit() {

    }

    public SdkCallbackDispatcher getHandler() {
        return handler;
    }

    /**
     * Reads the app id and key from manifest meta-data and throws RuntimeException if either is
     * null or empty. readMetaData returns null when the package lookup fails, and
     * TextUtils.isEmpty treats null as empty. Always passes false for isDev.
     */
    @Override
    public void init(Activity activity, final @NonNull MuMuInitCallback callback) {
        String appId = readMetaData(activity, "mumu.sdk.app_id");
        String appKey = readMetaData(activity, "mumu.sdk.app_key");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_id in AndroidManifest.xml");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_key in AndroidManifest.xml");
        }
        init(activity, appId, appKey, false, callback);
    }

    /**
     * isDev is forwarded as initSdk's isTest flag, which later picks the test or production host
     * in doInit.
     */
    @Override
    public void init(Activity activity, String appId, String appKey, boolean isDev, @NonNull MuMuInitCallback callback) {
        initSdk(activity, appId, appKey, isDev, callback);
    }

    /**
     * Teardown order follows the comments: the inner SDK exits first, then the resource ids,
     * callbacks, tracker buffer, anti-addiction, heartbeat and helper are released. Afterwards
     * isNotInitialized reports true.
     */
    @Override
    public void kill() {
        Log.d("MuMuApiImpl", "kill: ");
        // 先退出 Sdk
        // 再释放资源
        SDKApi.getInst().exit();
        // NoClassDefFoundError is swallowed so that the remaining release steps still run.
        try {
            ResourceIds.release();
        } catch (NoClassDefFoundError ignored) {
        }
        getHandler().clearCallbacks();
        SdkEventTracker.flushEvents();
        RalmeNixManager.INSTANCE.release();
        HeartBeatManager.instance.destroy(false);
        if (mainHelper != null) {
            mainHelper.release();
        }
        mainHelper = null;
        application = null;
        // From here on getInstance returns a new object, so references to the old instance no
        // longer see the dispatcher that callers later use.
        instance = null;
    }


    @Override
    public void login(Activity activity, final @NonNull MuMuLoginCallback callback) {
        Logger.info("[app --> sdk] login");
        // Must be set before registerLoginCallback below, which does nothing while currentActivity
        // is null.
        currentActivity = activity;
        //lister activity lifecycle
        loginCallback = callback;
        // One listener at a time: an earlier login's is replaced.
        if (loginLifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(loginLifecycleCallbacks);
        }
        // Only onActivityDestroyed acts. It compares by identity, so destroying any other activity
        // leaves the stored activity and callback untouched.
        loginLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                    loginCallback = null;
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(loginLifecycleCallbacks);

        registerLoginCallback();

        // The analytics event is sent after the login flow starts, whatever that flow's result
        // turns out to be.
        LoginHelper.loginOrLaunch(activity);
        //上报事件
        SdkEventTracker.trackSimpleEvent("login_request");
    }

    /**
     * Marks the stored valid login as logged out and saves it. It then closes the floating view
     * and the H5 activity, tells the dispatcher, clears the tracker account and resets
     * anti-addiction and heartbeat. The game's login callback and activity fields stay set.
     */
    @Override
    public void logout(Activity activity) {
        LoginInfo currentAccount = AccountManager.getInstance()
                .getValidLogin();
        // With no valid login the save is skipped, but every later teardown step still runs.
        if (currentAccount != null) {
            currentAccount.setLogin(false);
            AccountManager.getInstance().saveLogin(currentAccount);
        }
        //销毁悬浮球
        MuMuFloatingManager.getInstance().destroy();
        ActivityCollector.finishOneActivity(H5LaunchActivity.class.getName());
        getInstance().getHandler().notifyLogout();
        SdkEventTracker.clearAccount();
        RalmeNixManager.INSTANCE.reset();
        HeartBeatManager.instance.destroy(false);
    }


    /**
     * The dispatcher keeps one pay callback, so a second pay replaces the first one's callback.
     * All arguments, including customData, are written to the info log before the launch activity
     * starts with a fixed last argument of 1. The tracking call always tags the price as CNY.
     */
    @Override
    public void pay(Activity activity, String appOrderId, String productId, String productName, String price, String callbackUrl, String customData, String serverId, String roleId, final @NonNull MuMuPayCallback callback) {
        Logger.info(String.format("[app --> sdk] pay : appOrderId: [%s] productId: [%s] productName: [%s]" +
                " price: [%s] callbackUrl: [%s] customData: [%s] serverId: [%s] roleId: [%s]", appOrderId, productId, productName, price, callbackUrl, customData, serverId, roleId));
        getHandler().setPayCallback(callback);
        LaunchActivity.startForPay(activity, appOrderId, productId, productName,
                price, callbackUrl, customData, serverId, roleId,
                1);
        //埋点,统计支付请求
        SdkEventTracker.trackPaymentRequest(price, "CNY", appOrderId, productId, productName, serverId, roleId);
    }

    @Override
    public void quit(Activity activity, final @NonNull MuMuQuitCallback callback) {
        Logger.info("[app --> sdk] quit");
        // The wrapper passes cancel straight through. On confirm it destroys the floating view,
        // anti-addiction and heartbeat first, so they are already down when the game's onConfirm
        // runs.
        getHandler().setQuitCallback(new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onConfirm() {
                MuMuFloatingManager.getInstance().destroy();
                RalmeNixManager.INSTANCE.release();
                HeartBeatManager.instance.destroy(true);
                callback.onConfirm();
            }
        });
        LaunchActivity.startForQuit(activity);
    }

    /**
     * Does nothing while currentActivity is null, for example before any login or after the login
     * activity was destroyed.
     */
    @Override
    public void registerLoginCallback() {
        if (currentActivity != null) {
            getHandler().setLoginCallback(new MuMuLoginCallback() {
                @Override
                public void onEvent(MuMuLoginInfo loginInfo) {
                    MuMuLoginCallback callback = loginCallback;
                    if (callback != null) {
                        callback.onEvent(loginInfo);
                    }
                    // Only a non-null info with code 0 counts as success; null or any other code
                    // takes the failure branch and removes the floating view.
                    if (loginInfo != null && loginInfo.getCode() == 0) {
                        RalmeNixManager.INSTANCE.onLogin(loginInfo);
                        // The heartbeat starts with the uid and game token from this login result.
                        HeartBeatManager.instance.start(loginInfo.getUid(), loginInfo.getGameUserToken());
                        //显示悬浮窗
                        MuMuFloatingManager.getInstance().attach(currentActivity);
                        MuMuFloatingManager.getInstance().show(currentActivity);
                        SdkEventTracker.trackLogin(loginInfo.getUid(), "login_success");
                        ConfigSync.syncConfigs(currentActivity);
                        // Pop-ups and config sync use the activity stored at event time, not the
                        // one captured when the callback was registered.
                        MultiLaunchActivity.showPopups(currentActivity);
                    } else {
                        Logger.error("handleLogin onEvent:fail");
                        //销毁悬浮窗
                        MuMuFloatingManager.getInstance().destroy();
                    }
                }
            });
        }

    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // The same flag also switches event tracking, so passing false turns tracking off as well
        // as debug logging.
        Logger.setDebugEnabled(isDebug);
        SDKApi.getInst().setDebugMode(isDebug);
        SdkEventTracker.setTrackingEnabled(isDebug);
    }

    @Override
    public void setMuMuGlobalEventCallback(@Nullable MuMuGlobalEventCallback callback) {
        getHandler().setGlobalEventCallback(callback);
    }


    @Override
    public void splash(@NonNull final Activity activity) {
        // A full-screen white dialog with no cancel by back key or outside touch. It stays until
        // the timer ends.
        final Dialog dialog = new Dialog(activity, ResourceIds.ResStyle.splashDialog);
        dialog.setContentView(ResourceIds.LayoutIds.splash);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Runs 3000 ms with 1000 ms ticks; onTick is empty, so only onFinish matters.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When the activity is already finishing, the dialog is not dismissed here.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        };
        timer.start();
    }


    @Override
    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType,
                                String leftRole,
                                String rightRole,
                                String sessionId,
                                String subType,
                                String battleType) {
        // Events are dropped with no feedback when there is no valid stored login.
        LoginInfo currentAccount = AccountManager.getInstance().getValidLogin();
        if(currentAccount == null){
            return;
        }
        // The game uid is turned into text with String.valueOf before tracking.
        SdkEventTracker.trackRoleEvent(eventType,String.valueOf(currentAccount.getGameUid()),leftRole,rightRole,sessionId,subType,battleType);
    }

    public static void setApplication(@NonNull Application application) {
        Log.d("MuMuApiImpl", "setApplication: application = " + application);
        // The first call wins; later calls keep the existing application. initSdk and doInit still
        // overwrite it unconditionally.
        if (getInstance().application == null) {
            getInstance().application = application;
        }
    }

    @Override
    public void uploadGameEvent(Activity activity, MuMuGameEventType eventType,
                                String leftRole,
                                String rightRole,
                                long duration,
                                String gameServerId,
                                String leftRoleId,
                                String rightRoleId,
                                String battleType,
                                long sessionId,
                                long subType,
                                long extension) {
        // Same guard as the shorter overload: without a valid login nothing is tracked.
        LoginInfo currentAccount = AccountManager.getInstance().getValidLogin();
        if(currentAccount == null){
            return;
        }
        SdkEventTracker.trackRoleEventDetailed(eventType,String.valueOf(currentAccount.getGameUid()),
                leftRole,rightRole,duration,gameServerId,
                leftRoleId,rightRoleId,battleType,sessionId,subType,extension);
    }

    @Nullable
    public static String readMetaData(Context context, String key) {
        ApplicationInfo info;
        // A missing package is logged and gives null. A missing key also gives null, because
        // Bundle.getString returns null for absent keys.
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
            return null;
        }
        return info.metaData.getString(key);
    }

    @Nullable
    public ApiHelper getHelper() {
        // Null before doInit has run and after kill.
        return mainHelper;
    }

    /**
     * Static bridge used by the privacy callbacks to run doInit on the instance they captured.
     */
    public static void initWith(SdkApiImpl api, Activity activity, String appId, String appKey, boolean isTest, MuMuInitCallback callback) {
        api.doInit(activity, appId, appKey, isTest, callback);
    }

    /**
     * 获取隐私协议
     */
    public final void initSdk(Activity activity, String appId, String appKey, final boolean isTest, @NonNull MuMuInitCallback callback) {
        // Set before the network fetch so getApplication works while the privacy request is
        // pending.
        application = activity.getApplication();
        // Saved here and again in doInit, so the config exists even if init stops at the privacy
        // step.
        AccountManager.saveAppConfig(isTest, appId, appKey);

        // The channel is not validated at this stage; an empty one is only left out of the launch
        // properties. doInit later throws on it.
        String subChannel = MuMuChannelUtil.getChannel(activity);
        reportLaunchEvent(activity,subChannel,appId);
        SdkEventTracker.initGameEvents(appId, subChannel, isTest, true);
        // The activity is passed twice: once as the host of the ActivityCallback and once as the
        // activity used to continue init.
        ServiceClient.getInstance().fetchPrivacyDialog(new InitPrivacyCallback(this, activity, callback, activity, appId, appKey, isTest));
    }

    public final void reportLaunchEvent(Activity activity,String channel, String appId) {
        // Configures the analytics library before any property or event call below; the launch
        // event at the end depends on this setup.
        l sensorsConfig = new l("https://analytics.example/sa?project=production");
        sensorsConfig.c(false);
        sensorsConfig.n();
        sensorsConfig.b(true);
        sensorsConfig.b(true);
        UniversalSensorsDataAPI.a(activity,sensorsConfig);

        UniversalSensorsDataAPI.a(activity)
                .e();
        // Static properties attached to every analytics event: sub channel and app id when
        // non-empty, plus a fixed SDK version string and code.
        JSONObject superProperty = new JSONObject();
        try {
            if(!TextUtils.isEmpty(channel)) {
                superProperty.put("sub_channel", channel);
            }
            if(!TextUtils.isEmpty(appId)) {
                superProperty.put("app_id", appId);
            }
            superProperty.put("current_mumu_sdk_version", "3.2.26");
            superProperty.put("mumu_sdk_code", 643);

            // SystemProperties is not public API, so it is loaded and called by reflection. Any
            // failure lands in the catch below, and the properties added so far are still
            // registered.
            Class systemProperties = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            // Parameters Types
            Class[] paramTypes = {String.class};
            Method get = systemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = {"nemud.player_uuid"};
            Object playerUUID = get.invoke(systemProperties, params);
            params[0] = "nemud.player_channel";
            Object playerChannel = get.invoke(systemProperties, params);
            params[0] = "nemud.player_engine";
            Object playerEngine = get.invoke(systemProperties, params);
            params[0] = "nemud.player_version";
            Object playerVersion = get.invoke(systemProperties, params);

            // is_emulator_running is true only when the uuid property is a non-empty string. An
            // empty or non-string result gives false and no player_uuid.
            if(playerUUID instanceof String && !TextUtils.isEmpty((String) playerUUID)){
                superProperty.put("player_uuid",playerUUID);
                superProperty.put("is_emulator_running",true);
            }else{
                superProperty.put("is_emulator_running",false);
            }
            if(playerChannel instanceof String && !TextUtils.isEmpty((String) playerChannel)){
                superProperty.put("player_channel",playerChannel);
            }
            if(playerEngine instanceof String && !TextUtils.isEmpty((String) playerEngine)){
                superProperty.put("player_engine",playerEngine);
            }
            if(playerVersion instanceof String && !TextUtils.isEmpty((String) playerVersion)){
                superProperty.put("player_version",playerVersion);
            }
        }catch (Throwable ignore){
        }
        UniversalSensorsDataAPI.d0().b(superProperty);
        // Registers a source that builds a new JSON on every call from the current account: vip
        // level, user id, device id and game user id, each only when present. Any exception prints
        // the stack trace and returns null.
        UniversalSensorsDataAPI.d0().a(new r() {
            @Override
            public JSONObject a() {
                JSONObject superProperty = new JSONObject();
                try {
                    String current_user_id = null;
                    UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                    if (userCenterInfo != null && userCenterInfo.getVipInfo() != null) {
                        superProperty.put("vip_level", userCenterInfo.getVipInfo().getLevel());
                    }
                    if (userCenterInfo != null) {
                        current_user_id = userCenterInfo.getUid();
                        superProperty.put("current_user_id", current_user_id);
                    }
                    if(!TextUtils.isEmpty(AccountManager.getInstance().getDeviceId())){
                        superProperty.put("mumu_device_id", AccountManager.getInstance().getDeviceId());
                    }
                    if(AccountManager.getInstance().getValidLogin() !=null && !TextUtils.isEmpty(AccountManager.getInstance().getValidLogin().getGameUid())){
                        superProperty.put("game_user_id", AccountManager.getInstance().getValidLogin().getGameUid());
                    }
                    return superProperty;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // The launch event is tracked last, after both the static and the dynamic property sources
        // are in place.
        UniversalSensorsDataAPI.d0().g("GameLaunch");
    }


    /**
     * Second init stage, reached straight from the privacy check or after the privacy page is
     * accepted. It throws RuntimeException on an empty id, key or channel before touching any
     * state.
     */
    public final void doInit(Activity activity, String appId, String appKey, final boolean isTest, @NonNull MuMuInitCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("AppId or AppKey is Empty!Please check your params!");
        }

        String channel = MuMuChannelUtil.getChannel(activity);

        if (TextUtils.isEmpty(channel)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_channel in AndroidManifest.xml!");
        }

        Logger.info("tag: 02780bee69fa6a424d5e59cbf3da223a06d99de4");
        application = activity.getApplication();

        AccountManager.saveAppConfig(isTest, appId, appKey);
        //初始化
        ServiceClient.getInstance().setAppInfo(appId, AccountManager.getInstance().getClientId(), channel);
        //设置埋点配置
        SdkEventTracker.initGameEvents(appId, channel, isTest, false);
        SdkEventTracker.trackInitSdk();

        // Created only on the first doInit; a later init keeps the helper bound to the first
        // activity and app id.
        if (mainHelper == null) {
            mainHelper = new ApiHelper(activity, appId);
        }
        //防沉迷初始化
        RalmeNixManager.INSTANCE.start(appId,activity);
        //心跳
        HeartBeatManager.instance.attach(activity);

        SDKInitConfig config = new SDKInitConfig();
        // isTest picks the test or production host; the SDK version sent is fixed at "1.0".
        config.setHost(isTest ? "sdktest.service.example" : "sdk.service.example");
        config.setAppId(appId);
        config.setAppKey(appKey);
        config.setAppChannel(channel);
        config.setSdkVersion("1.0");
        // The init callback is empty, so the inner SDK's result code never changes what the game
        // is told.
        SDKApi.getInst().init(activity, config, new SDKInitCallBack() {
            @Override
            public void initCallBack(int i, String s, SDKChannelEnum[] sdkChannelEnums) {

            }
        });
        // The upgrade check is only started here; onSuccess below does not wait for it.
        showUpgrade(activity);

        // The game gets onSuccess on every path that reaches this line, followed by the lifecycle
        // hook.
        callback.onSuccess();
        SdkLifecycle.onInit();
    }

    public boolean isNotInitialized() {
        // True before any init and, on the old object, after kill, because kill nulls both fields.
        return application == null || instance == null;
    }

    public void syncCookies(Context context, String url, ArrayList<String> cookies) {
        //初始化内部 CookieSyncManager
        CookieSyncManager.createInstance(context);

        //创建 CookieManager
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // A null or empty list sets no cookies, but acceptance is still enabled and the store is
        // still synced.
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.getCookie(url);

        //sync
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    /**
     * Holds the original init arguments while the privacy info is fetched, so init can resume with
     * them after the user decides.
     */
    public class InitPrivacyCallback extends ActivityCallback<PrivacyDialogInfo> {

        public final Activity activity;
        public final String appId;
        public final String appKey;
        public final boolean isTest;
        public final MuMuInitCallback callback;
        public final SdkApiImpl outer;

        public InitPrivacyCallback(SdkApiImpl outer, Activity host, MuMuInitCallback callback, Activity activity, String appId, String appKey, boolean isTest) {
            super(host);
            this.outer = outer;
            this.callback = callback;
            this.activity = activity;
            this.appId = appId;
            this.appKey = appKey;
            this.isTest = isTest;
        }

        /**
         * A failed privacy fetch reports onFailed and never reaches doInit.
         */
        @Override
        public void showError(int code, String error) {
            callback.onFailed();
        }

        @Override
        public void onSuccess(PrivacyDialogInfo envelope) {
            // The page shows only when the server time is positive, newer than the stored time and
            // a URL is present. Example: stored 100 and server 200 shows the page; after
            // acceptance 200 is stored, so the next 200 skips it. Only envelope.content is passed
            // on; the URL merely gates the check.
            if (envelope != null && envelope.lastShowTime > 0
                    && SdkPrefs.getLastPrivacyDialogTime() < envelope.lastShowTime
                    && !TextUtils.isEmpty(envelope.privacyUrl)) {

                // The result handler is registered before the activity starts, so the page's
                // outcome can find it in the dispatcher.
                SdkApiImpl.getInstance().getHandler().setPrivacyCallback(new PrivacyResultCallback(this, envelope));
                LaunchActivity.startForPrivacy(activity, envelope.content);
                return;
            }
            //直接进行初始化
            initWith(outer, activity, appId, appKey, isTest, callback);
        }

        /**
         * Turns the privacy page outcome into init flow. Loading a URL counts as acceptance and
         * resumes init. onVerifyFinished counts as refusal: it reports false and never continues
         * init or calls onSuccess.
         */
        public class PrivacyResultCallback implements WebViewFragment.WebVerifyHandler {
            public final PrivacyDialogInfo info;
            public final InitPrivacyCallback owner;

            public PrivacyResultCallback(InitPrivacyCallback initPrivacyCallback, PrivacyDialogInfo envelope) {
                this.owner = initPrivacyCallback;
                this.info = envelope;
            }

            @Override
            public void onLoadUrl(String s) {
                //成功
                owner.callback.onPrivacyResult(true);
                //记录显示时间
                SdkPrefs.setLastPrivacyDialogTime(info.lastShowTime);
                //继续进行
                initWith(owner.outer, owner.activity, owner.appId, owner.appKey, owner.isTest, owner.callback);

            }

            @Override
            public void onVerifyFinished(String s) {
                //失败
                owner.callback.onPrivacyResult(false);
            }
        }

    }

    /**
     * 获取版本信息时, 显示升级.
     */
    public final void showUpgrade(final @NonNull Activity activity) {
        // Only onUpgradeInfo is handled; when it is not called, nothing is launched.
        UpgradeSdk.manager.checkUpgrade(activity, new UpgradeSdk.UpgradeCallback() {
            @Override
            public void onUpgradeInfo(@NonNull UpgradeEnvelope envelope) {
                // 显示升级
                MultiLaunchActivity.startUpgrade(activity, envelope);
            }
        });
    }
}

/*
 * Keeps the SDK's account state in one lazily built singleton over three SQLite stores (logins,
 * device info, client id), two per-app caches (user-center and message entries) and a small
 * SharedPreferences file of app settings. Login records go through saveLogin, which saves them
 * and, when a record is marked logged in, notifies the login module. Device info and the client id
 * are kept in fields after their first read, so clearing must reset both the field and the
 * database row, as clearDeviceInfo and clearClientId do. saveAppConfig must store a non-empty app
 * id before the first getInstance call, because the constructor refuses an empty one.
 */
package sdk.account;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mumu.services.data.bean.DeviceInfo;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.MessageInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.external.ExternalRepository;

import app.sdk.util.DeviceUtils;
import sdk.account.cache.MessageCache;
import sdk.account.cache.UserCenterCache;
import sdk.account.util.CryptoUtils;
import sdk.account.storage.ClientIdDao;
import sdk.account.storage.DeviceInfoDao;
import sdk.account.storage.LoginInfoDao;
import sdk.impl.PayPluginBridge;
import sdk.impl.SdkApiImpl;
import sdk.module.ModuleHub;

import java.util.ArrayList;

/**
 * 操作及存储登录相关的数据
 */
public class AccountManager {

    // 单例
    public static volatile AccountManager instance;
    /**
     * Each DAO builds its own helper on the same database file, as BaseDao's constructor shows.
     */
    public LoginInfoDao loginDao;
    public DeviceInfoDao deviceDao;
    public ClientIdDao clientIdDao;
    public UserCenterCache userCenterCache;
    public MessageCache messageCache;
    /**
     * In-memory copy of the client id; null or empty means getClientId must load or generate it.
     */
    public String clientId;
    /**
     * Filled from deviceDao by getDeviceInfo and set back to null by clearDeviceInfo, so the next
     * read goes to storage again.
     */
    public DeviceInfo deviceInfo;

    public AccountManager() {
        Application app = SdkApiImpl.getApplication();
        loginDao = new LoginInfoDao(app);
        deviceDao = new DeviceInfoDao(app);
        String appId = getAppId();
        // A never-saved id reads as the empty default, so construction throws here; getInstance
        // passes the exception on and leaves instance null, so a later call tries again.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("AppId can't be empty!");
        }
        userCenterCache = new UserCenterCache(app, appId);
        messageCache = new MessageCache(app, appId);
        clientIdDao = new ClientIdDao(app);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads from each constructing one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 当前是否为测试环境
     */
    public static boolean isDebugService() {
        if (ExternalRepository.isUsingPreReleaseService(null)) {
            // pre-release禁止切为debug
            return false;
        }
        // Otherwise the flag written by saveAppConfig decides, and it reads as false when it was
        // never saved.
        SharedPreferences sp = SdkApiImpl.getApplication().getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        return sp.getBoolean("mumu_debug_service", false);
    }

    /**
     * 保存应用配置信息
     *
     * @param isDebug 是否为调试模式
     * @param appId   App对应的ID
     * @param appKey  App对应的Key
     */
    public static void saveAppConfig(boolean isDebug, String appId, String appKey) {
        SharedPreferences sp = SdkApiImpl.getApplication().getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("mumu_debug_service", isDebug);
        editor.putString("mumu_app_id", appId);
        editor.putString("mumu_app_key", appKey);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getAppId call right after this already sees the new id.
        editor.apply();
    }

    /**
     * 读取应用ID
     */
    public static String getAppId() {
        SharedPreferences sp = SdkApiImpl.getApplication().getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        return sp.getString("mumu_app_id", "");
    }

    @Nullable
    public LoginInfo getCurrentLogin() {
        // Returns the record whose prior-login flag is set, whether or not it still holds a token.
        return loginDao.getCurrent();
    }

    @Nullable
    public LoginInfo getValidLogin() {
        LoginInfo login = loginDao.getCurrent();
        // A login counts only with a non-empty token and the logged-in flag set; otherwise null,
        // which the getters below turn into an empty string or 0.
        return (login == null || TextUtils.isEmpty(login.getToken()) || !login.isLogin()) ? null : login;
    }

    /**
     * 登出所有账号
     */
    public void logoutAll() {
        // Every stored record is kept but loses its tokens and logged-in flag, so the account list
        // survives a logout.
        ArrayList<LoginInfo> originLogins = loginDao.getAll();
        if (originLogins.isEmpty()) {
            return;
        }
        for (LoginInfo login : originLogins) {
            login.setLogin(false);
            login.setToken(null);
            login.setPlatformToken(null);
            // Each record now reports not logged in, so saveLogin stores it without notifying the
            // login module.
            saveLogin(login);
        }
    }

    @NonNull
    public ArrayList<LoginInfo> getLoginList() {
        return loginDao.getAll();
    }

    @Nullable
    public String getDeviceId() {
        if (deviceInfo == null) {
            deviceInfo = getDeviceInfo();
        }
        // Null when no row is stored or the stored values could not be decrypted.
        return deviceInfo != null ? deviceInfo.deviceId : null;
    }

    /**
     * @return 本地缓存的设备信息
     */
    @Nullable
    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            // A null result is not cached, so each call queries the database again until a record
            // exists.
            deviceInfo = deviceDao.getDeviceInfo();
        }
        return deviceInfo;
    }


    public void clearDeviceInfo() {
        deviceDao.clear();
        // Both the row and the field are reset; otherwise getDeviceInfo would keep returning the
        // old object.
        deviceInfo = null;
    }

    @NonNull
    public String getClientId() {
        // Lookup order is memory, then database, then a newly generated id.
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        clientId = clientIdDao.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        // 重置device_info后再使用
        clearDeviceInfo();
        // generateClientId both saves the id and sets the field that the return below reads.
        generateClientId();
        return clientId;
    }

    /**
     * 重置clientId
     */
    public void clearClientId() {
        clientIdDao.clear();
        // With the field null and the table empty, the next getClientId finds nothing and
        // generates a new id.
        clientId = null;
    }

    /**
     * 重新生成并保存clientId
     */
    public void generateClientId() {
        clientId = CryptoUtils.generateId();
        clientIdDao.saveClientId(clientId);
    }

    public boolean isLoginListEmpty() {
        return getLoginList().isEmpty();
    }

    public boolean isLogin() {
        LoginInfo login = getValidLogin();
        return login != null && login.isLogin();
    }

    public String getMobile() {
        LoginInfo info = getValidLogin();
        return info == null ? "" : info.getMobile();
    }

    public int getUid() {
        LoginInfo info = getValidLogin();
        // 0 stands for no valid login.
        return info == null ? 0 : info.getUid();
    }

    public String getToken() {
        LoginInfo info = getValidLogin();
        return info == null ? "" : info.getToken();
    }

    public String getGameUid() {
        LoginInfo login = getValidLogin();
        return login == null ? "" : login.getGameUid();
    }

    public String getUsername() {
        LoginInfo info = getValidLogin();
        return info == null ? "" : info.getUsername();
    }

    public int getSceneType() {
        // When the pay bridge is supported, the scene type is always 0 and the stored value is
        // neither read nor written.
        boolean isSandboxEnv = PayPluginBridge.isBridgeSupported();
        if (isSandboxEnv) return 0;
        SharedPreferences sp = SdkApiImpl.getApplication().getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        int type = sp.getInt("mumu_scene_type", -1);
        // 只接受 0 和 1，其余值重新判定并保存
        if (type != 0 && type != 1) {
            // Example: a missing key reads as -1, fails the 0/1 test, and becomes 1 on a target
            // device or 0 otherwise; it is then saved, so later calls skip the device check.
            type = DeviceUtils.isTargetDevice() ? 1 : 0;
            sp.edit().putInt("mumu_scene_type", type).apply();
        }
        return type;
    }

    public void saveLogin(LoginInfo loginInfo) {
        // The DAO replaces any row for the same uid, so this one call serves both insert and
        // update.
        loginDao.save(loginInfo);
        if (loginInfo.isLogin()) {
            // Only records marked logged in reach the login module; saving a logged-out record
            // never notifies it.
            ModuleHub.LoginModule.INSTANCE.onLogin(loginInfo);
        }
    }

    public void removeLogin(LoginInfo loginInfo) {
        // The current record is read before the delete, because afterwards it may be gone.
        LoginInfo lastSetLogin = getCurrentLogin();
        loginDao.remove(loginInfo);
        ArrayList<LoginInfo> loginInfos = getLoginList();
        // A matching uid means the removed account was the current one, so the first remaining
        // record in getAll's order becomes current. Example: removing current uid 7 from rows 7
        // and 9 leaves 9, which is then flagged as prior login.
        if (lastSetLogin != null && lastSetLogin.getUid() == loginInfo.getUid() && loginInfos.size() > 0) {
            LoginInfo infoSetFirst = loginInfos.get(0);
            infoSetFirst.setPriorLogin(true);
            saveLogin(infoSetFirst);
        }
    }

    public void saveDeviceInfo(String deviceId, String deviceKey) {
        // Clearing first drops the old row and the cached field; the new object is then cached and
        // saved, and the DAO's save deletes rows again, so one row remains.
        clearDeviceInfo();
        deviceInfo = new DeviceInfo(deviceId, deviceKey);
        deviceDao.save(deviceInfo);
    }

    public void saveUserCenterInfo(UserCenterInfo userCenterInfo) {
        userCenterCache.put(userCenterInfo);
    }

    /**
     * 设置登录账户
     *
     * @param loginInfo 已登录账户详情信息
     */
    public void setCurrentLogin(@NonNull LoginInfo loginInfo) {
        // A switch is two saves: the old current record loses its prior flag, then the new one
        // gains it, so a single current row stays a single current row.
        LoginInfo lastSetLogin = getCurrentLogin();
        if (lastSetLogin != null) {
            if (lastSetLogin.getUid() == loginInfo.getUid()) {
                // 已是当前账号，直接返回
                return;
            }
            lastSetLogin.setPriorLogin(false);
            saveLogin(lastSetLogin);
        }
        loginInfo.setPriorLogin(true);
        saveLogin(loginInfo);
    }

    @Nullable
    public UserCenterInfo getUserCenterInfo(int uid) {
        // The lookup key is the uid in decimal form; for example, uid 42 is looked up as "42".
        return (UserCenterInfo) userCenterCache.get(String.valueOf(uid));
    }

    public void saveMessage(MessageInfo messageInfo) {
        messageCache.put(messageInfo);
    }

    @Nullable
    public MessageInfo getMessage(int uid) {
        // Uses the same decimal-uid key as getUserCenterInfo, for example "42" for uid 42.
        return (MessageInfo) messageCache.get(String.valueOf(uid));
    }

}

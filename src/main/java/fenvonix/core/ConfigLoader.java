/*
 * Resolves the server configuration (package signature list, app id and key, login and payment
 * bans) either from values kept in private SharedPreferences or through device init followed by a
 * config GET. ConfigState is both the result and its storage: loadFromPrefs fills it, saveResponse
 * writes it, and clearCache resets storage to the field defaults. Every public entry point funnels
 * into loadConfigOrRemote and differs only in the force flag, the device-init flag and how the
 * state becomes a result code.
 */
package fenvonix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.Lgs;
import com.netease.yofun.network.data.ConfigResponse;

import fenvonix.util.SignatureVerifier;

public class ConfigLoader {
    /**
     * Mutable holder whose defaults are empty strings with both bans set, so a state that was
     * never loaded, or was reset, is neither usable offline nor login-ready.
     */
    public static final class ConfigState {
        public String pkgSign = "";
        public String appId = "";
        public String appKey = "";

        public boolean loginForbidden = true;
        public boolean paymentForbidden = true;

        /**
         * Needs only a non-empty app id and app key; the signature and ban flags play no part.
         */
        public boolean hasAppCredentials() {
            return (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey));
        }

        /**
         * The app key is not checked here, so a stored state with a signature and id, no key and
         * both bans lifted still skips the network.
         */
        public boolean isOfflineAllowed() {
            return (!TextUtils.isEmpty(pkgSign) && !TextUtils.isEmpty(appId) && !loginForbidden && !paymentForbidden);
        }

        /**
         * Static, so only storage is reset and any ConfigState already in memory keeps its fields;
         * the stored values equal the defaults, which a later loadFromPrefs turns into a state
         * that isOfflineAllowed rejects.
         */
        public static void clearCache() {
            SharedPreferences sp = Api.getInstance().getApplication()
                    .getSharedPreferences("netease_fenvonix_s_config", Context.MODE_PRIVATE);
            sp.edit().putString("netease_fenvonix_s_config_sign", "").apply();
            sp.edit().putBoolean("netease_fenvonix_s_config_login", true).apply();
            sp.edit().putBoolean("netease_fenvonix_s_config_pay", true).apply();
            sp.edit().putString("netease_fenvonix_s_app_id", "").apply();
            sp.edit().putString("netease_fenvonix_s_app_key", "").apply();
        }

        public void saveResponse(ConfigResponse response) {
            // The signature list is flattened with a pipe, e.g. entries A and B become A|B, the
            // form that SignatureVerifier.verify later receives.
            pkgSign = TextUtils.join("|", response.getPkgSign());
            appId = response.getAppId();
            appKey = response.getAppKey();
            paymentForbidden = response.getForbidden().isPayment();
            loginForbidden = response.getForbidden().isLogin();

            SharedPreferences sp = Api.getInstance().getApplication()
                    .getSharedPreferences("netease_fenvonix_s_config", Context.MODE_PRIVATE);
            sp.edit().putString("netease_fenvonix_s_config_sign", pkgSign).apply();
            sp.edit().putBoolean("netease_fenvonix_s_config_login", loginForbidden).apply();
            sp.edit().putBoolean("netease_fenvonix_s_config_pay", paymentForbidden).apply();
            sp.edit().putString("netease_fenvonix_s_app_id", appId).apply();
            sp.edit().putString("netease_fenvonix_s_app_key", appKey).apply();
        }

        /**
         * Each key falls back to the field's current value, so on a new state a missing key keeps
         * the pessimistic default; returns this for chaining.
         */
        public ConfigState loadFromPrefs() {
            SharedPreferences sp = Api.getInstance().getApplication()
                    .getSharedPreferences("netease_fenvonix_s_config", Context.MODE_PRIVATE);
            pkgSign = sp.getString("netease_fenvonix_s_config_sign", pkgSign);
            loginForbidden = sp.getBoolean("netease_fenvonix_s_config_login", loginForbidden);
            paymentForbidden = sp.getBoolean("netease_fenvonix_s_config_pay", paymentForbidden);
            appId = sp.getString("netease_fenvonix_s_app_id", appId);
            appKey = sp.getString("netease_fenvonix_s_app_key", appKey);
            return this;
        }
    }

    public interface ConfigCallback {
        void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state);
    }

    /**
     * Result order: a load failure passes through, then a login ban gives 9006, then, only when
     * needVerify is set, a failed signature check gives 9007, otherwise 0; with a null callback
     * the config is still loaded but nothing is reported.
     */
    public static void verifySignature(boolean needVerify, final UserRegistrar.ResultCallback callback) {
        loadConfigOrRemote(false, false, new ConfigCallback() {
            @Override
            public void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state) {
                if (callback == null) {
                    return;
                }
                if (resultCode != 0) {
                    callback.onResult(resultCode, param);
                } else if (state.loginForbidden) {
                    // 9006: forbidden by the server config
                    callback.onResult(9006, param);
                } else if (needVerify && !SignatureVerifier.verify(state.pkgSign)) {
                    Lgs.e("signature error!");
                    callback.onResult(9007, "");
                } else {
                    callback.onResult(0, "");
                }
            }
        });
    }

    /**
     * Forced remote load with true as the device-init flag; because forceRemote is true, a failure
     * in device init or the config GET wipes the persisted caches.
     */
    public static void refreshConfig(final ConfigCallback callback) {
        loadConfigOrRemote(true, true, callback);
    }

    /**
     * Reports only whether config could be obtained; on success the param is blanked so the caller
     * always gets 0 with an empty string.
     */
    public static void fetchConfig(final UserRegistrar.ResultCallback callback) {
        loadConfigOrRemote(false, false, new ConfigCallback() {
            @Override
            public void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state) {
                if (callback == null) {
                    return;
                }
                if (resultCode == 0) {
                    param = "";
                }
                callback.onResult(resultCode, param);
            }
        });
    }

    /**
     * Passes true as the device-init flag and, once the load succeeds, turns a payment ban into
     * 9006 and anything else into 0.
     */
    public static void ensureConfig(final UserRegistrar.ResultCallback callback) {
        loadConfigOrRemote(false, true, new ConfigCallback() {
            @Override
            public void onConfigResult(int resultCode, String param, ConfigLoader.ConfigState state) {
                if (resultCode != 0) {
                    if (callback != null) {
                        callback.onResult(resultCode, param);
                    }
                } else if (callback != null) {
                    callback.onResult(state.paymentForbidden? 9006: 0, "");
                }
            }
        });
    }

    /**
     * Same forced path and failure wipes as refreshConfig; only the device-init flag differs,
     * false here.
     */
    public static void loadConfig(ConfigCallback callback) {
        loadConfigOrRemote(true, false, callback);
    }

    public static void loadConfigOrRemote(final boolean forceRemote, boolean defaultResult, ConfigCallback callback) {
        ConfigState state = new ConfigState();
        state.loadFromPrefs();

        // The cached config is used only when no remote fetch is forced and it is complete
        if (forceRemote || !state.isOfflineAllowed()) {
            // A fresh state from storage is built on every call, and forceRemote doubles as the
            // reset-on-fail flag, so only forced loads clear caches on failure.
            DeviceInitializer.initDevice(forceRemote, defaultResult, new ConfigFetchCallback(state, callback, forceRemote));
        } else if (callback != null) {
            // The cached path answers before this method returns.
            callback.onConfigResult(0, "", state);
        }
    }
}

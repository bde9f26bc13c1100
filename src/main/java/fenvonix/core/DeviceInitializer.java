/*
 * Establishes the device identity that later requests carry: a stored id and key are reused unless
 * a remote fetch is forced, otherwise a device-init POST obtains and stores new ones. In both
 * cases the values go to HeaderStore before the callback gets 0, so a config GET started from that
 * callback follows them. Failures are passed to the callback, and forced attempts then also clear
 * both the device store and the config store.
 */
package fenvonix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.fenvonix.external.Api;
import com.netease.yofun.network.data.DeviceResponse;
import com.netease.yofun.network.request.Fail;
import com.netease.yofun.network.request.Post;
import com.netease.yofun.network.request.Success;

import sdk.base.lib.runtime.HeaderStore;
import fenvonix.util.DeviceParams;

public class DeviceInitializer {

    /**
     * Writes empty strings instead of removing keys; initDevice treats an empty value as absent
     * and goes back to the network.
     */
    public static void clearInitCache() {
        SharedPreferences sp = Api.getInstance().getApplication()
                .getSharedPreferences("netease_fenvonix_init", Context.MODE_PRIVATE);
        sp.edit().putString("netease_fenvonix_init_id", "").apply();
        sp.edit().putString("netease_fenvonix_init_key", "").apply();
    }

    public static void initDevice(final boolean forceRemote, boolean defaultResult, final UserRegistrar.ResultCallback callback) {
        final SharedPreferences sp = Api.getInstance().getApplication()
                .getSharedPreferences("netease_fenvonix_init", Context.MODE_PRIVATE);
        String deviceId = sp.getString("netease_fenvonix_init_id", "");
        String deviceKey = sp.getString("netease_fenvonix_init_key", "");
        // Reuse needs both values non-empty; a stored id without a key, or forceRemote, takes the
        // POST path.
        if (!forceRemote && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceKey)) {
            HeaderStore.getInstance().setHeader("X-Param-device-id", deviceId);
            HeaderStore.getInstance().setDeviceKey(deviceKey);
            if (callback != null) {
                callback.onResult(0, "");
            }
        } else {
            new Post<DeviceResponse>("https://api.hub.example/api/v1/device_init") {
                {
                    // Request body is built by DeviceParams from defaultResult, which ensureConfig
                    // and refreshConfig set to true.
                    this.mContent = DeviceParams.buildInitParams(defaultResult);
                    this.mSuccess = new Success<DeviceResponse>() {
                        @Override
                        public void onSuccess(@NonNull DeviceResponse resp) {
                            SharedPreferences sp = Api.getInstance().getApplication()
                                    .getSharedPreferences("netease_fenvonix_init", Context.MODE_PRIVATE);
                            // Persisted before the headers are set, so a later non-forced call can
                            // take the cached branch.
                            sp.edit().putString("netease_fenvonix_init_id", resp.getDeviceId()).apply();
                            sp.edit().putString("netease_fenvonix_init_key", resp.getDeviceKey()).apply();

                            HeaderStore.getInstance().setHeader("X-Param-device-id", resp.getDeviceId());
                            HeaderStore.getInstance().setDeviceKey(resp.getDeviceKey());
                            if (callback != null) {
                                callback.onResult(0, "");
                            }
                        }
                    };
                    this.mFail = new Fail() {
                        @Override
                        public void onFail(int resultCode, String param) {
                            if (callback != null) {
                                callback.onResult(resultCode, param);
                            }

                            // The reset runs after the callback, so the callback still sees the
                            // old stored values if it reads them.
                            if (forceRemote) {
                                clearInitCache();
                                ConfigLoader.ConfigState.clearCache();
                            }
                        }
                    };
                }
            }.send();
        }
    }
}

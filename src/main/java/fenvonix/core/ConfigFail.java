/*
 * Failure handler for the config GET: it passes the error and the owner's state to the owner's
 * listener, then wipes the persisted config when the owner's reset flag is set.
 */
package fenvonix.core;

import com.netease.yofun.network.request.Fail;

public class ConfigFail implements Fail {
    public final ConfigRequest request;

    public ConfigFail(ConfigRequest request) {
        this.request = request;
    }

    @Override
    public void onFail(int resultCode, String param) {
        if (request.owner.callback != null) {
            request.owner.callback.onConfigResult(resultCode, param, request.owner.state);
        }

        if (request.owner.resetOnFail) {
            ConfigLoader.ConfigState.clearCache();
        }
    }
}

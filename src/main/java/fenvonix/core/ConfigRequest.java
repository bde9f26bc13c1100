/*
 * GET for the config endpoint that keeps its originating ConfigFetchCallback and installs handlers
 * that read its state, listener and reset flag.
 */
package fenvonix.core;

import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.request.Get;

public class ConfigRequest extends Get<ConfigResponse> {
    public final ConfigFetchCallback owner;

    public ConfigRequest(ConfigFetchCallback owner, String url) {
        super(url);
        this.owner = owner;
        mSuccess = new ConfigSuccess(this);
        mFail = new ConfigFail(this);
    }
}

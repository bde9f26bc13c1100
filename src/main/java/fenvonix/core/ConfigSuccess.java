/*
 * Success handler for the config GET: it stores the response into the owner's state and storage,
 * then reports to the owner's listener.
 */
package fenvonix.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.fenvonix.external.Lgs;
import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.data.ForbiddenResponse;
import com.netease.yofun.network.request.Success;

public class ConfigSuccess implements Success<ConfigResponse> {
    public final ConfigRequest request;

    public ConfigSuccess(ConfigRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(@NonNull ConfigResponse resp) {
        int resultCode = 0;
        ForbiddenResponse forbidden = resp.getForbidden();
        // Without a forbidden block nothing is saved and the listener still gets 0 with the state
        // as loaded from storage.
        if (forbidden != null) {
            request.owner.state.saveResponse(resp);
            // The response is saved before this check, so an empty app id is stored as well as
            // reported as 9100.
            if (TextUtils.isEmpty(resp.getAppId())) {
                Lgs.e("Please check your AppId!");
                resultCode = 9100;
            }
        }
        if (request.owner.callback != null) {
            request.owner.callback.onConfigResult(resultCode, "", request.owner.state);
        }
    }
}

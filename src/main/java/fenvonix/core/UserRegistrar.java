/*
 * Registers a channel-logged-in user with the hub: the channel uid and token are recorded in the
 * shared ApiInfo and posted as channel_uid and channel_token, and the handlers report to the
 * UserCallback.
 */
package fenvonix.core;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.fenvonix.external.data.UserInfo;

import java.util.HashMap;

public final class UserRegistrar {

    public interface UserCallback {
        void onUserResult(int resultCode, String param, UserInfo info);
    }

    public interface ResultCallback {
        void onResult(int resultCode, String param);
    }

    public static void registerUser(UserInfo info, UserCallback callback) {
        ApiInfo apiInfo = Api.getInstance().getInfo();
        // Recorded before the request is sent, so ApiInfo keeps them even when registration fails.
        apiInfo.setChannelUid(info.getUid());
        apiInfo.setChannelToken(info.getToken());

        HashMap params = new HashMap<>(2);
        params.put("channel_uid", info.getUid());
        params.put("channel_token", info.getToken());
        (new RegisterUserRequest("https://api.hub.example/api/v1/reg_user", params, info, callback)).send();
    }
}

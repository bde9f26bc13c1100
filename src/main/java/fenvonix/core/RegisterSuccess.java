/*
 * Success handler for the user-registration POST: the hub uid from the response is written into
 * the shared ApiInfo and the request's UserInfo, then the callback gets 0.
 */
package fenvonix.core;

import android.support.annotation.NonNull;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Success;

public class RegisterSuccess implements Success<UserResponse> {
    public final RegisterUserRequest request;

    public RegisterSuccess(RegisterUserRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(@NonNull UserResponse resp) {
        String hubUid = resp.getUid();
        ApiInfo apiInfo = Api.getInstance().getInfo();
        apiInfo.setHubUid(hubUid);
        // This overwrites the channel uid in UserInfo; the channel uid is kept only in ApiInfo,
        // where registerUser stored it.
        request.user.setUid(hubUid);

        UserRegistrar.UserCallback callback = request.callback;
        if (callback != null) {
            callback.onUserResult(0, "", request.user);
        }
    }
}

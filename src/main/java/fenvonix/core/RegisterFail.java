/*
 * Failure handler for the user-registration POST: passes code and message to the request's
 * callback with the UserInfo unchanged, so no hub uid is set.
 */
package fenvonix.core;

import com.netease.yofun.network.request.Fail;

public class RegisterFail implements Fail {
    public final RegisterUserRequest request;

    public RegisterFail(RegisterUserRequest request) {
        this.request = request;
    }
    @Override
    public void onFail(int resultCode, String param) {
        UserRegistrar.UserCallback callback = request.callback;
        if (callback != null) {
            callback.onUserResult(resultCode, param, request.user);
        }
    }
}

/*
 * POST that sends the given map as its body and keeps the UserInfo and callback its handlers
 * report to.
 */
package fenvonix.core;

import com.netease.fenvonix.external.data.UserInfo;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Post;

import java.util.HashMap;

public final class RegisterUserRequest extends Post<UserResponse> {
    public final HashMap params;
    public final UserInfo user;
    public final UserRegistrar.UserCallback callback;

    public RegisterUserRequest(String url, HashMap params, UserInfo info, UserRegistrar.UserCallback callback) {
        super(url);
        this.params = params;
        this.user = info;
        this.callback = callback;
        mContent = this.params;
        // The handlers get this request so they can read user and callback when the response
        // arrives.
        mSuccess = new RegisterSuccess(this);
        mFail = new RegisterFail(this);
    }
}

/*
 * Posts the account and the encrypted password to the password-login endpoint, with an empty
 * signMiddle and no type field. It reuses LoginRequest.parseBody, which is why the plain password
 * is kept in the inherited field.
 */
package app.sdk.request;

import com.taldedor.sdk.model.LoginResponse;

import app.util.PasswordUtil;

import java.util.HashMap;

/**
 * Password login of a stored account: a phone passport or a game account. Its reply is read as
 * LoginRequest reads its own.
 */
public abstract class PasswordLoginRequest extends LoginRequest {

    public PasswordLoginRequest(LoginResponse response) {
        super(response);
    }

    public void requestPasswordLogin(String account, String pwd) {
        HashMap<String, String> httpParams = accountParams(account, "");
        httpParams.put("password", PasswordUtil.encrypt(pwd));
        this.password = pwd;
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/passwordLogin");
    }
}

/*
 * Submits a real name and ID card number for the current user and records the server's Immaturity
 * flag. verifyIdentity signs the user name with the derived key and posts it with the token,
 * optional phone credentials and card data; parseBody sets ok from ack 200, copies msg, then reads
 * the flag from data.
 */
package app.sdk.request;

import login.session.SessionState;
import login.session.UserSession;
import app.util.DeviceUtil;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.AuthResponse;

import core.util.Md5Util;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class IdentityVerifyTask extends
        ApiRequestTask<AuthResponse> {

    public IdentityVerifyTask(AuthResponse resp) {
        super(resp);
    }

    public void verifyIdentity(String realName, String idCardNo) {
        String tid = DeviceUtil.getTid();
        String secretKey = DeviceUtil.getSignKey(
                tid, SessionState.getInstance().getApiSecret());
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String userName = sdkUser.getUserName();
        String phoneNo = sdkUser.getPhoneNo();
        String token = sdkUser.getToken();
        String phoneNoToken = sdkUser.getPhoneNoToken();
        String sign = Md5Util.md5(userName + secretKey);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("account", userName);
        params.put("token", token);

        if (sdkUser.getAccountType() == 1) {
            params.put("passport", phoneNo);
            params.put("passport_token", phoneNoToken);
        } else {
            params.put("passport", "");
        }
        // The real name is URL-encoded with the single-argument encoder, which uses the platform
        // default charset; the card number is sent as is.
        params.put("real_name",
                URLEncoder.encode(realName));
        params.put("card_sn", idCardNo);
        String targetUrl = "https://api.gamesdk.example/ApiAndroidForSdk/identityCardVerify";
        postRequest(params, targetUrl);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        response.setOk(jsonRes.getInt("ack") == 200);

        response.setErrorMsg(jsonRes.getString("msg"));
        // getJSONObject throws when data is missing, even after ok and msg are set; ApiRequestTask
        // then sets ok false with a parse-error message. A missing Immaturity key reads as false.
        JSONObject dataJson = jsonRes.getJSONObject("data");
        response.immaturity = dataJson.optBoolean("Immaturity");
    }

}

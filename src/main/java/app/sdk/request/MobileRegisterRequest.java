/*
 * Registers a phone account with an SMS code and turns the reply into the logged-in user.
 * requestRegister signs and posts the request, and keeps the code in smsCheckCode so parseBody can
 * use it as a fallback password. On ack 200, parseBody builds an SDKUser, stores it and the game
 * account list in the UserSession singleton, and sets it on the response. Any exception is caught
 * and replaced by a fixed parse error message.
 */
package app.sdk.request;

import android.text.TextUtils;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MobileRegisterRequest extends ApiRequestTask<LoginResponse> {

    /**
     * Set by requestRegister to the key name followed by the code; for example, code 1234 gives
     * "is_check_smscode1234". parseBody reads it when the reply has no password.
     */
    public String smsCheckCode;

    public MobileRegisterRequest(LoginResponse response) {
        super(response);
    }

    public void requestRegister(String account, String smsCheckCode) {
        String tid = DeviceUtil.getTid();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        // The sign is the lowercase MD5 of the account, the literal "1" and a device sign key
        // built from the tid and the API secret that init put into SessionState.
        String sign = Md5Util.md5(account + "1" + goodSign).toLowerCase();
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("passport", account);
        httpParams.put("gameid", SessionState.getInstance().getGameId());
        httpParams.put("is_check_smscode", smsCheckCode);
        httpParams.put("sign", sign);
        httpParams.put("smstype", "1");
        // The password is sent empty, and the SMS code stands in for it.
        httpParams.put("password", "");
        this.smsCheckCode = "is_check_smscode" + smsCheckCode;
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/mobileRegister");
    }

    @Override
    public void parseBody(String content) throws Exception {
        try {
            JSONObject json = new JSONObject(content);
            if (json.getInt("ack") == 200) {
                JSONObject jsonData = json.getJSONObject("data");
                SDKUser user = new SDKUser();
                String rawPassword = jsonData.optString("password");
                // optString returns "" when the key is missing, so a missing password and an empty
                // one both fall back to smsCheckCode.
                if (!TextUtils.isEmpty(rawPassword)) {
                    user.setPwd(rawPassword);
                } else {
                    user.setPwd(this.smsCheckCode);
                }
                // Account type 2 keeps token; every other type stores passport_token as the phone
                // token.
                if (jsonData.getInt("account_type") == 2) {
                    user.setToken(jsonData.getString("token"));
                } else {
                    user.setPhoneNoToken(jsonData.getString("passport_token"));
                }
                user.setShouldShowVerify(jsonData.optBoolean("id_verify_show"));
                user.setUserId(jsonData.optString("cp_uid"));
                user.setPhoneNo(jsonData.getString("passport"));
                user.setUserName(jsonData.getString("username"));
                user.setAntiIndulgence(jsonData.optBoolean("AntiIndulgence"));
                user.setImmaturity(jsonData.optBoolean("Immaturity"));
                JSONObject idInfo = jsonData.optJSONObject("id_info");
                // The user counts as verified only when id_info is present and its is_verify is
                // true.
                user.setVerifyed(idInfo != null && idInfo.optBoolean("is_verify"));

                // isNull is true both for an absent key and for JSON null, so in either case no
                // nickname is set.
                if (!jsonData.isNull("nickname")) {
                    user.setNickName(jsonData.getString("nickname"));
                }

                // Only the exact value 1 means a pay password exists.
                if (jsonData.getInt("have_pay_pwd") == 1) {
                    user.setHavePayPsw(true);
                } else {
                    user.setHavePayPsw(false);
                }
                user.setAccountType(jsonData.getInt("account_type"));
                // The session is updated before game_account is read. If that array is missing,
                // the user is already stored, the catch sets the error message, and setOk is never
                // reached.
                UserSession.getInstance().updateUser(user);
                JSONArray accountArray = jsonData.getJSONArray("game_account");
                UserSession.getInstance().setSavedAccounts(accountArray);
                response.setUser(user);
                response.setOk(true);
            } else {
                response.setErrorMsg(json.getString("msg"));
            }
        } catch (Exception e) {
            response.setErrorMsg("数据解析异常");
            e.printStackTrace();
        }
    }
}

package app.login.ui;

import com.mumu.services.data.bean.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.impl.SdkApiImpl;

/**
 * The remembered logins of the account list, one record per SDK user (prefs
 * "mumu_sdk_login_records", key = uid): name, mobile and the user token the last login left.
 * A record saved without a token can no longer log in by itself.
 */
public enum LoginRecords {
    INSTANCE;

    public void save(LoginInfo info) {
        JSONObject record = new JSONObject();
        try {
            record.put("uid", info.getUid());
            record.put("username", info.getUsername());
            record.put("mobile", info.getMobile());
            record.put("token", info.getToken());
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        SdkApiImpl.getApplication().getSharedPreferences("mumu_sdk_login_records", 0).edit()
                .putString(String.valueOf(info.getUid()), record.toString()).apply();
    }
}

package app.sdk.core.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import sdk.impl.SdkApiImpl;

/**
 * The accounts remembered on this device for logging in again without a password: the records
 * app.login.ui.LoginRecords keeps (prefs "mumu_sdk_login_records", one JSON record per uid).
 */
public class AccountStore {
    private static final String PREFS = "mumu_sdk_login_records";

    public static class AccountEntry {
        public final int uid;
        public final String username;
        public final String mobile;
        public final String token;

        public AccountEntry(int uid, String username, String mobile, String token) {
            this.uid = uid;
            this.username = username;
            this.mobile = mobile;
            this.token = token;
        }

        /** The user token the account's last login left; empty once it was logged out. */
        public String getToken() {
            return token;
        }
    }

    public static class SavedAccounts {
        public static final SavedAccounts accounts = new SavedAccounts();

        private SharedPreferences prefs() {
            return SdkApiImpl.getApplication().getSharedPreferences(PREFS, 0);
        }

        /** Every remembered account, those with a token first. */
        public ArrayList<AccountEntry> getAccounts() {
            ArrayList<AccountEntry> withToken = new ArrayList<>();
            ArrayList<AccountEntry> others = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                if (!(entry.getValue() instanceof String)) {
                    continue;
                }
                try {
                    JSONObject record = new JSONObject((String) entry.getValue());
                    AccountEntry account = new AccountEntry(record.optInt("uid"), record.optString("username"),
                            record.optString("mobile"), record.optString("token"));
                    (TextUtils.isEmpty(account.token) ? others : withToken).add(account);
                } catch (JSONException e) {
                    // not a record
                }
            }
            withToken.addAll(others);
            return withToken;
        }

        /** Whether a remembered account logs in by itself; on unless turned off. */
        public boolean isAutoLogin() {
            return prefs().getBoolean("auto_login", true);
        }

        public void removeAccount(AccountEntry account) {
            prefs().edit().remove(String.valueOf(account.uid)).apply();
        }
    }
}

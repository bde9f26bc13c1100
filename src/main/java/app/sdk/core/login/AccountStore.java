/*
 * Keeps remembered login accounts in a private SharedPreferences file, keyed by the uid as a
 * string, with a JSON record as the value. SavedAccounts is the way in: save writes or overwrites
 * one record per login, getAccounts parses every string entry back into AccountEntry objects, and
 * removeAccount deletes one by uid. Each call opens the preferences again through the application,
 * so nothing is cached between calls. The same file also holds the auto_login flag, which the
 * account parsing skips because it is not a string.
 */
package app.sdk.core.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mumu.services.data.bean.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import sdk.impl.SdkApiImpl;

/**
 * The accounts remembered on this device for logging in again without a password (prefs
 * "mumu_sdk_login_records", one JSON record per uid: name, mobile and the user token the last
 * login left). A record saved without a token can no longer log in by itself.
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

        /** What logs this account in again (login/by_pa_token): its user token. */
        public String getLoginKey() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public int getUid() {
            return uid;
        }
    }

    public static class SavedAccounts {
        /**
         * Both fields point to one instance, so either name reaches the same preferences.
         */
        public static final SavedAccounts INSTANCE = new SavedAccounts();
        public static final SavedAccounts accounts = INSTANCE;

        /**
         * Fetched again on every call through the application, so SdkApiImpl.getApplication must
         * return a context by the time any method here runs.
         */
        private SharedPreferences prefs() {
            return SdkApiImpl.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        /** Remembers (or updates) the account of this login, with its token as it is now. */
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
            // Keying by uid means a second save for the same uid replaces the earlier record
            // instead of adding one. apply writes the change asynchronously.
            prefs().edit().putString(String.valueOf(info.getUid()), record.toString()).apply();
        }

        /** Every remembered account, those with a token first. */
        public ArrayList<AccountEntry> getAccounts() {
            ArrayList<AccountEntry> withToken = new ArrayList<>();
            ArrayList<AccountEntry> others = new ArrayList<>();
            // The order of getAll's map is not defined, so accounts keep no fixed order within
            // each group.
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                // Skips values that are not strings, such as the boolean auto_login flag kept in
                // the same file.
                if (!(entry.getValue() instanceof String)) {
                    continue;
                }
                try {
                    JSONObject record = new JSONObject((String) entry.getValue());
                    // Missing fields fall back to the opt defaults, uid 0 and empty strings, so a
                    // record without a token lands in the second group.
                    AccountEntry account = new AccountEntry(record.optInt("uid"), record.optString("username"),
                            record.optString("mobile"), record.optString("token"));
                    (TextUtils.isEmpty(account.token) ? others : withToken).add(account);
                } catch (JSONException e) {
                    // not a record
                }
            }
            // Appending the tokenless list after the other gives the ordering: A(token), B(empty),
            // C(token) comes back as A, C, B, if getAll yields them in that order.
            withToken.addAll(others);
            return withToken;
        }

        /** Whether a remembered account logs in by itself; on unless turned off. */
        public boolean isAutoLogin() {
            // Returns true when the key has never been written. Nothing in this class writes it.
            return prefs().getBoolean("auto_login", true);
        }

        public void removeAccount(AccountEntry account) {
            // Removes by uid alone and ignores the entry's other fields. Removing a key that is
            // absent changes nothing.
            prefs().edit().remove(String.valueOf(account.uid)).apply();
        }
    }
}

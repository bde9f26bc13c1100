/*
 * Holds one process-wide login module whose onLogin stores the account in a volatile field,
 * readable from any thread, and then records it through SavedAccounts.
 */
package sdk.module;

import com.mumu.services.data.bean.LoginInfo;

import app.sdk.core.login.AccountStore.SavedAccounts;

/**
 * Shared state of the SDK's modules.
 */
public class ModuleHub {
    /** The account most recently saved as logged in. */
    public enum LoginModule {
        INSTANCE;

        public volatile LoginInfo loginInfo;

        /** Also remembers the account for the saved-account list. */
        public void onLogin(LoginInfo info) {
            loginInfo = info;
            SavedAccounts.INSTANCE.save(info);
        }
    }
}

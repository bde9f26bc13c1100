package sdk.module;

import com.mumu.services.data.bean.LoginInfo;

/**
 * Shared state of the SDK's modules.
 */
public class ModuleHub {
    /** The account most recently saved as logged in. */
    public enum LoginModule {
        INSTANCE;

        public volatile LoginInfo loginInfo;

        public void onLogin(LoginInfo info) {
            loginInfo = info;
        }
    }
}

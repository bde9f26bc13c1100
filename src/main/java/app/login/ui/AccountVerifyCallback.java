/*
 * Second step of a saved-account login. When the device-id fetch started by
 * AccountItemClickListener succeeds, it sends the entry's login key to loginByPaToken with a
 * LoginEnvelopeCallback. When the fetch fails, it shows the error and restores the grid.
 */
package app.login.ui;

import api.service.ServiceClient;
import app.sdk.core.login.AccountStore.AccountEntry;

public class AccountVerifyCallback implements LoginHelper.DeviceIdCallback {
    public final AccountItemClickListener itemListener;
    public final String loginKey;
    public final AccountEntry entry;

    public AccountVerifyCallback(AccountItemClickListener itemClickListener, String loginKey, AccountEntry accountEntry) {
        this.itemListener = itemClickListener;
        this.loginKey = loginKey;
        this.entry = accountEntry;
    }

    @Override
    public void onDeviceIdSuccess(String deviceId) {
        // A detached fragment skips the request, and the logging-in text stays as it was.
        if (itemListener.fragment.getActivity() == null) {
            return;
        }
        ServiceClient.getInstance().loginByPaToken(loginKey, new LoginEnvelopeCallback(this, itemListener.fragment.getActivity()));
    }

    @Override
    public void onDeviceIdError(int errorCode, String errorMessage) {
        AccountListFragment.showToast(itemListener.fragment, errorMessage);
    }
}

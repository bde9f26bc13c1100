/*
 * Receives the loginByPaToken response for a tapped saved account. On success it stores the web
 * URLs, completes the login, hands the result to the host and marks the shared-login flag. On
 * error it shows a toast. For code 4012 it also drops the account from the grid and the saved
 * store and opens the login page for it. It reaches the fragment, the tapped entry and the list
 * through AccountVerifyCallback's fields.
 */
package app.login.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.webview.WebVerifier;

import api.service.ServiceClient;
import app.eventbus.EventBuses;
import app.prefs.SdkPrefs;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.sdk.core.login.ListAdapters.SimpleListAdapter;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SdkEventTracker;

public class LoginEnvelopeCallback extends ActivityCallback<LoginEnvelope> {

    public final AccountVerifyCallback verifyCallback;

    public LoginEnvelopeCallback(AccountVerifyCallback accountVerifyCallback, Activity activity) {
        super(activity);
        this.verifyCallback = accountVerifyCallback;
    }

    @Override
    public void onSuccess(LoginEnvelope loginEnvelope) {
        SdkPrefs.saveWebUrls(loginEnvelope);
        // An empty mobile is passed, so the stored LoginInfo has no phone number even when the
        // saved entry had one.
        final LoginInfo loginInfo = AccountListFragment.completeLogin(verifyCallback.itemListener.fragment.getActivity(), "", loginEnvelope);
        SdkEventTracker.trackLogin(loginEnvelope.gameUid, "login_success_pa_token");
        AccountListFragment.getHostForPage(verifyCallback.itemListener.fragment).onLoginSuccess(loginInfo.convert());
        SdkPrefs.markShareLogin();
    }

    @Override
    public String getVerifiedResponse(LoginEnvelope result) {
        final String urlWithTicket = ServiceClient.getInstance().getTicketUrl(result.getUrl(), result.ticket);
        if (!result.cancelable &&
                !TextUtils.isEmpty(result.userToken)) {
            AccountListFragment.completeLogin(verifyCallback.itemListener.fragment.getActivity(), "", result);
        }
        return WebVerifier.verify(verifyCallback.itemListener.fragment.getActivity(), urlWithTicket, result.cancelable);
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // Every error code restores the grid through showAccountList before the 4012 handling.
        AccountListFragment.showToast(verifyCallback.itemListener.fragment, errorMessage);
        if (errorCode == 4012) {
            String mobile = "";
            if (!TextUtils.isEmpty(verifyCallback.entry.getMobile())) {
                mobile = verifyCallback.entry.getMobile();
            } else if (verifyCallback.entry.getUid() > 0) {
                mobile = String.valueOf(verifyCallback.entry.getUid());
            }
            // The tile is removed only when the grid still holds a SimpleListAdapter. If that
            // leaves the adapter empty, the no-accounts message replaces the grid.
            if (verifyCallback.itemListener.entries != null && verifyCallback.itemListener.entries.size() > 0 && verifyCallback.entry != null && AccountListFragment.getAccountGrid(verifyCallback.itemListener.fragment) != null && AccountListFragment.getAccountGrid(verifyCallback.itemListener.fragment).getAdapter() != null && AccountListFragment.getAccountGrid(verifyCallback.itemListener.fragment).getAdapter() instanceof SimpleListAdapter) {
                ((SimpleListAdapter) AccountListFragment.getAccountGrid(verifyCallback.itemListener.fragment).getAdapter()).removeItem(verifyCallback.entry);
                if (AccountListFragment.getAccountGrid(verifyCallback.itemListener.fragment).getAdapter().getCount() == 0) {
                    AccountListFragment.showEmptyState(verifyCallback.itemListener.fragment);
                }
            }
            AccountListFragment.selectAccount(verifyCallback.itemListener.fragment, mobile);
            if (!TextUtils.isEmpty(mobile)) {
                EventBuses.bus.post(new AccountSelectedEvent(mobile));
            }
            // The entry is removed from the saved store whether or not the grid update ran.
            SavedAccounts.INSTANCE.removeAccount(verifyCallback.entry);
        }
    }
}

/*
 * Shows the account id that came with a login result and finishes that login when the user
 * confirms. onCreateView inflates the screen once and caches it in rootView. It reads
 * login_envelope, user_id and bind_type from the arguments, and the copy and submit buttons only
 * act when an envelope was passed. submitLogin hands the stored envelope to an ActivityCallback
 * from a new thread, and the callback's handlers report the outcome, save the web urls and pass
 * the result on through LoginHelper. Both back paths, the title bar button and the system back
 * press, return to the SignInUpFragment page.
 */
package app.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;

import app.prefs.SdkPrefs;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.widget.ToastUtil;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

public class AccountIdFragment extends InputFieldFragment implements SupportChecker {

    /**
     * Kept across view recreation, so the layout and its listeners are built only on the first
     * onCreateView; later calls just detach and return it.
     */
    public View rootView;
    public MuMuLoadingButton confirmButton;
    /**
     * Stays -1 until onCreateView reads bind_type, and -1 is also the default when that key is
     * absent. Only the value 4 changes behavior, adding an extra tracking event on success and on
     * failure.
     */
    public int bindType = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything in this branch runs once per fragment instance, so listeners are not added
        // again when the view is recreated.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.fragment_account_id, container, false);
            TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.title_bar);
            titleBarView.setBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popToSignInPage();
                }
            }, getString(ResourceIds.StringRes.account_id_back_text));
            titleBarView.setCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling reports the cancellation message before the host is finished.
                    host.cancelLogin(getString(ResourceIds.StringRes.login_cancelled));
                    host.finish();
                }
            });

            TextView idView = rootView.findViewById(ResourceIds.IdRes.account_id_text);
            // Final so that the submit listener can capture it; it is null when there are no
            // arguments or no envelope under login_envelope.
            final LoginEnvelope loginEnvelope;
            // Defaults to 0, and getInt also returns 0 when the arguments lack user_id.
            int uid = 0;
            Bundle args = getArguments();
            if (args != null) {
                loginEnvelope = (LoginEnvelope) args.getSerializable("login_envelope");
                uid = args.getInt("user_id");
                bindType = args.getInt("bind_type", -1);
            } else {
                loginEnvelope = null;
            }

            // Without an envelope, the id text keeps its layout default and the copy button gets
            // no listener.
            if (loginEnvelope != null) {
                // Example: uid 12345 is shown as the prefix string followed by 12345, and the same
                // "12345" is what the copy button puts on the clipboard.
                final String id = Integer.toString(uid);
                idView.setText(getString(ResourceIds.StringRes.account_id_prefix) + id);
                rootView.findViewById(ResourceIds.IdRes.copy_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) host
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("ID", id));
                        ToastUtil.showResource(ResourceIds.StringRes.copied);
                    }
                });
            }

            confirmButton = rootView.findViewById(ResourceIds.IdRes.submit_button);
            confirmButton.setText(ResourceIds.StringRes.login_button_text);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click with no envelope does nothing.
                    if (loginEnvelope != null) {
                        submitLogin(loginEnvelope);
                    }
                }
            });
        } else {
            // Reuse the cached view: detach it from its previous parent first
            ViewParent parent = rootView.getParent();
            // The cached view may still be attached to its previous container. Ending its
            // transition and removing it lets it be added again, since adding a view that already
            // has a parent throws IllegalStateException.
            if (parent != null) {
                ((ViewGroup) parent).endViewTransition(rootView);
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Removes the SignUpQuicklyFragment entry by tag, then pops the back stack down to
     * SignInUpFragment.
     */
    public final void popToSignInPage() {
        host.removeFragment("SignUpQuicklyFragment");
        host.popBackStackTo("SignInUpFragment");
    }

    public final void submitLogin(final LoginEnvelope loginEnvelope) {

        // handleEnvelope is called from a new thread rather than from the click handler's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new ActivityCallback<LoginEnvelope>(host) {

                    @Override
                    public void showError(int code, String message) {
                        // On failure, bind type 4 also records its own failure event before the
                        // message is shown in this fragment's activity.
                        if (AccountIdFragment.this.bindType == 4) {
                            SdkEventTracker.trackSimpleEvent("login_wechat_fail");
                        }
                        ToastUtil.showMessageIn(AccountIdFragment.this.getActivity(), message);
                    }

                    @Override
                    public String getVerifiedResponse(LoginEnvelope envelope) {
                        LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                        String validMobile = info != null && info.isBindMobile() ? info.getMobile() : "";
                        return LoginHelper.verifyWebLogin(AccountIdFragment.this.getActivity(), validMobile, envelope);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope envelope) {
                        LoginInfo info = AccountManager.getInstance().getCurrentLogin();
                        String validMobile = info != null && info.isBindMobile() ? info.getMobile() : "";
                        // The web urls are saved and the login event is recorded before the result
                        // goes to LoginHelper.
                        SdkPrefs.saveWebUrls(envelope);
                        SdkEventTracker.trackLogin(envelope.gameUid, "login_success_sign");
                        if (AccountIdFragment.this.bindType == 4) {
                            SdkEventTracker.trackSimpleEvent("login_wechat_success");
                        }
                        // The login is saved and delivered to the game; only a 3001 reply opens the
                        // verify page (getVerifiedResponse).
                        LoginHelper.notifyLoginResult(AccountIdFragment.this.host, validMobile, envelope);
                    }
                }.handleEnvelope(loginEnvelope);
            }
        }.start();
    }

    @Override
    public boolean onBackPressed() {
        popToSignInPage();
        return true;
    }
}

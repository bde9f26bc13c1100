/*
 * Shows the accounts saved on the device as a grid the user can tap to log in again. The title
 * bar's right button and the countdown text instead lead to the full LoginFragment. The content
 * view is inflated once and reused: later onCreateView calls detach it from its old parent and
 * return it, so the grid, adapter and fromType are only set up on the first call. The static
 * helpers give AccountItemClickListener, AccountVerifyCallback and LoginEnvelopeCallback access to
 * the host, the views and the page actions. completeLogin turns a server LoginEnvelope into the
 * stored current login.
 */
package app.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.TitleBarView;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import app.sdk.core.login.AccountStore.AccountEntry;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.sdk.core.login.ListAdapters.SimpleListAdapter;
import app.sdk.core.login.ListAdapters.ViewHolder;
import sdk.account.AccountManager;
import app.sdk.util.DimenUtils;
import app.sdk.util.RadioAnimator;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListFragment extends InputFieldFragment implements SupportChecker {

    public View contentView;
    /**
     * Value of the "from" argument, 0 when absent. A value of 2 makes both back and "other
     * account" navigate back instead of exiting or pushing a login page.
     */
    public int fromType;
    /**
     * SystemClock.elapsedRealtime() at the last onResume. The countdown gets it as a timestamp,
     * not a duration, through getElapsedTime.
     */
    public long resumeTime;
    public GridView accountGrid;
    public SimpleListAdapter accountAdapter;
    public TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views. Every later call takes the else branch
        // with the cached view.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.account_list_fragment, container, false);
            // titleBar
            TitleBarView titleBarView = contentView.findViewById(ResourceIds.IdRes.title_bar);
            // An empty string means the login page opens with no account filled in.
            titleBarView.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount("");
                }
            }, getString(ResourceIds.StringRes.other_account));
            titleBarView.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back from the title bar both reports the cancel message and finishes the
                    // host. onBackPressed only reports the message.
                    getHost(AccountListFragment.this).confirmExit(getString(ResourceIds.StringRes.login_cancelled));
                    getHostForFinish(AccountListFragment.this).finish();
                }
            });
            final TextView countdownText = contentView.findViewById(ResourceIds.IdRes.countdown_text);
            if (countdownText != null) {
                DimenUtils.bindCountdown(countdownText, new DimenUtils.CountdownListener() {
                    @Override
                    public void onClick() {
                        selectAccount("");
                    }

                    @Override
                    public long getElapsedTime() {
                        return resumeTime;
                    }
                });
            }
            final TextView textSelectAccount = contentView.findViewById(ResourceIds.IdRes.select_account_text);
            if (textSelectAccount != null) {
                RadioAnimator.animate(textSelectAccount);
            }
            accountGrid = contentView.findViewById(ResourceIds.IdRes.account_grid);
            emptyView = contentView.findViewById(ResourceIds.IdRes.empty_text);
            ArrayList<AccountEntry> accountEntries = new ArrayList<>();
            // saved accounts
            ArrayList<AccountEntry> cachedAccountEntries = SavedAccounts.INSTANCE.getAccounts();
            // A null or empty saved list shows the no-accounts message instead, and accountAdapter
            // stays null.
            if (cachedAccountEntries != null && cachedAccountEntries.size() > 0) {
                // The adapter and the click listener share cachedAccountEntries, so grid positions
                // index the listener's list directly.
                accountAdapter = new SimpleListAdapter<AccountEntry>(cachedAccountEntries, ResourceIds.LayoutIds.account_list_item) {
                    @Override
                    public void bindView(ViewHolder holder, AccountEntry item) {
                        String value = "";
                        if (!TextUtils.isEmpty(item.getMobile())) {
                            value = item.getMobile();
                            int length = value.length();
                            // hide the middle digits of the mobile number
                            if (length > 7) {
                                value = value.substring(0, 3) + "****" + value.substring(7, length);
                            }
                        } else if (item.getUid() > 0) {
                            value = "ID:" + item.getUid();
                        }
                        holder.setText(ResourceIds.IdRes.account_name, value + "  >");
                    }
                };
                accountGrid.setAdapter(accountAdapter);
                accountGrid.setOnItemClickListener(new AccountItemClickListener(this, cachedAccountEntries));
            } else {
                showEmptyStateView();
            }

            Bundle bundle = getArguments();
            if (bundle != null) {
                // This is read only on first creation, so a reused view keeps the earlier
                // fromType.
                fromType = bundle.getInt("from", 0);
            }
        } else {
            // The cached view may still hang off the previous parent. endViewTransition clears any
            // pending removal transition so removeView takes effect. Android throws
            // IllegalStateException when a view that still has a parent is added again.
            final ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.endViewTransition(contentView);
                parent.removeView(contentView);
            }
        }
        // The page-view event is sent on every onCreateView, reused view or not. A JSON error is
        // only printed.
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("page_type", 4);
            UniversalSensorsDataAPI.d0().e("LoginPageView", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * With fromType 2 it just backs out. Otherwise it pushes a new LoginFragment tagged
     * "SignInUpFragment" with from=2 and default_account=false. It adds extra_shared_page_account
     * only when mobileNumber is non-empty, as LoginEnvelopeCallback passes after a rejected entry.
     */
    public final void selectAccount(String mobileNumber) {
        if (fromType == 2) {
            host.onBackPressed();
        } else {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("default_account", false);
            bundle.putInt("from", 2);
            if (!TextUtils.isEmpty(mobileNumber)) {
                bundle.putString("extra_shared_page_account", mobileNumber);
            }
            Fragment fragment = new LoginFragment();
            fragment.setArguments(bundle);
            host.pushFragment(fragment, true, "SignInUpFragment");
        }

    }

    /**
     * Null-guarded because it runs both from onCreateView and from a login error, after the last
     * entry was removed.
     */
    public final void showEmptyStateView() {
        if (accountGrid != null && emptyView != null) {
            accountGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(ResourceIds.StringRes.no_saved_accounts);
        }
    }

    /**
     * Used after a failed attempt. It undoes the logging-in text that AccountItemClickListener put
     * in emptyView and shows the grid again.
     */
    public final void showAccountList(String errorMessage) {
        ToastUtil.showMessage(errorMessage);
        emptyView.setVisibility(View.GONE);
        accountGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Back is always consumed. With fromType 2 it navigates back; otherwise it reports the cancel
     * message without finishing the host.
     */
    @Override
    public boolean onBackPressed() {
        if (fromType == 2) {
            host.navigateBack();
        } else {
            host.confirmExit(getString(ResourceIds.StringRes.login_cancelled));
        }
        return true;
    }

    /**
     * Copies the envelope's tokens, ids and flags into a new LoginInfo and marks it as a prior,
     * active, password login. It saves that login and sets it as current, then logs in to SDKApi
     * with the game uid and matrix token. Both callers pass an empty mobile number.
     */
    public static LoginInfo completeLogin(Activity activity, String mobileNumber, LoginEnvelope loginEnvelope) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGameToken(loginEnvelope.gameToken);
        loginInfo.setGameUid(loginEnvelope.gameUid);
        loginInfo.setToken(loginEnvelope.userToken);
        loginInfo.setPlatformToken(loginEnvelope.platformToken);
        loginInfo.setUsername(loginEnvelope.nickName);
        loginInfo.setUid(loginEnvelope.uid);
        loginInfo.setMobile(mobileNumber);
        loginInfo.setRegister(loginEnvelope.register);
        loginInfo.setBindMobile(loginEnvelope.bindMobile);
        loginInfo.setSetPsw(loginEnvelope.setPsw);
        loginInfo.setBindWechat(loginEnvelope.isBindWechat);
        loginInfo.setPriorLogin(true);
        loginInfo.setLogin(true);
        loginInfo.setLastSignInWithPassword(true);
        loginInfo.matrixToken = loginEnvelope.matrixToken;
        AccountManager.getInstance().saveLogin(loginInfo);
        AccountManager.getInstance().setCurrentLogin(loginInfo);
        SDKApi.getInst().login(activity, loginEnvelope.gameUid, loginEnvelope.matrixToken);
        UniversalSensorsDataAPI.d0().f(String.valueOf(loginEnvelope.uid));
        return loginInfo;
    }

    /**
     * getHost, getHostForFinish and getHostForPage all return the same host field.
     */
    public static PaymentActivity getHost(AccountListFragment activity) {
        return activity.host;
    }

    public static PaymentActivity getHostForFinish(AccountListFragment activity) {
        return activity.host;
    }

    public static long getResumeTime(AccountListFragment activity) {
        return activity.resumeTime;
    }

    public static PaymentActivity getHostForPage(AccountListFragment activity) {
        return activity.host;
    }

    public static void selectAccount(AccountListFragment activity, String mobileNumber) {
        activity.selectAccount(mobileNumber);
    }

    public static void showToast(AccountListFragment activity, String errorMessage) {
        activity.showAccountList(errorMessage);
    }

    public static void showEmptyState(AccountListFragment activity) {
        activity.showEmptyStateView();
    }

    /**
     * May return null before the first onCreateView, which is why LoginEnvelopeCallback checks the
     * grid before using it.
     */
    public static GridView getAccountGrid(AccountListFragment signInUpFragment) {
        return signInUpFragment.accountGrid;
    }

    public static TextView getEmptyView(AccountListFragment signInUpFragment) {
        return signInUpFragment.emptyView;
    }
}

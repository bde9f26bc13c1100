/*
 * Shows the saved logins in a grid and switches to the tapped one, or logs out and starts the
 * login screen for another account. A tap goes through switchAccount, which marks the current
 * login logged out, makes the chosen one current and logs in again with its saved token. On
 * success the login activities are closed and the caller gets the new login data. On error
 * logoutAccount removes the account from the grid and from AccountManager and reopens the login
 * screen. The accounts list is shared with the adapter, so each removal must be followed by
 * notifyDataSetChanged.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.external.MuMuApi;
import com.mumu.services.external.MuMuLoginInfo;
import com.mumu.services.view.MuMuFloatingManager;
import com.mumu.services.view.TitleBarView;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import app.activity.ActivityCollector;
import app.login.ui.LoginHelper;
import app.sdk.core.login.ListAdapters.SimpleListAdapter;
import app.sdk.core.login.ListAdapters.ViewHolder;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;
import api.service.ServiceClient;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;

import java.util.ArrayList;

/**
 * 账号切换页面
 *
 */

public class AccountSwitchFragment extends InputFieldFragment implements SupportChecker {

    /**
     * Same list object the adapter shows, taken from AccountManager in onCreateView; logoutAccount
     * edits it in place so the grid and this field stay in step.
     */
    private ArrayList<LoginInfo> accounts;

    private SimpleListAdapter<LoginInfo> accountAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.layout_account_switch, container, false);

        TitleBarView titleBar = v.findViewById(ResourceIds.IdRes.switch_title_bar);
        // The left action goes back one page in the host, while the close button finishes the
        // whole host.
        titleBar.setLeftAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(ResourceIds.StringRes.switch_account));
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });

        v.findViewById(ResourceIds.IdRes.btn_other_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login activity is started from the Activity behind the floating view, found
                // through its context; if there is no such Activity the user is still logged out
                // but no login screen starts.
                Activity activity = null;
                MuMuFloatingManager.MuMuFloating floating = MuMuFloatingManager.getInstance().getFloating();
                if (floating != null && floating.getView() != null && floating.getView().getContext() instanceof Activity) {
                    activity = (Activity) floating.getView().getContext();
                }
                MuMuApi.getInstance().logout(host);
                Bundle params = new Bundle();
                params.putBoolean("default_account", false);

                if (activity != null) {
                    LaunchActivity.start(activity, 1, params);
                }
            }
        });

        GridView grid = v.findViewById(ResourceIds.IdRes.account_grid);
        accounts = AccountManager.getInstance().getLoginList();

        grid.setAdapter(accountAdapter = new SimpleListAdapter<LoginInfo>(accounts, ResourceIds.LayoutIds.item_account) {
            @Override
            public void bindView(ViewHolder holder, LoginInfo item) {
                // Each cell shows only the username followed by two spaces and ">".
                holder.setText(ResourceIds.IdRes.account_name, item.getUsername() + "  >");
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                SensorsTracker.trackFunctionButtonClick("切换账号", "点击账号并执行切换账号");
                // The adapter wraps the accounts list, so a grid position picks the same entry
                // there.
                final LoginInfo loginInfo = accountAdapter.getItem(position);
                SensorsTracker.trackAccountSwitch(loginInfo.getUid());
                switchAccount(loginInfo);
            }
        });
        SensorsTracker.trackFunctionPageView("切换账号");
        return v;
    }

    private void switchAccount(final LoginInfo loginInfo) {
        // Order matters here. The old login is marked logged-out and saved and the caller is told
        // about the logout, both before the new account is logged in.
        LoginInfo current = AccountManager.getInstance().getValidLogin();
        if (current != null) {
            current.setLogin(false);
            AccountManager.getInstance().saveLogin(current);
        }
        SdkApiImpl.getInstance().getHandler().notifyLogout();

        // The chosen account is made current before the token login runs, and none of the
        // callbacks below sets it back.
        AccountManager.getInstance().setCurrentLogin(loginInfo);
        LoginHelper.loginWithToken(getActivity(), loginInfo.getToken(), new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(MuMuLoginInfo data) {
                // On success the login screen is closed, and the caller then gets the new login
                // data.
                // The user centre hosting this page closes only now: a finishing host drops the answer.
                ActivityCollector.finishOneActivity(H5LaunchActivity.class.getName());
                ActivityCollector.finishOneActivity(LaunchActivity.class.getName());
                // 注册登录回调
                MuMuApi.getInstance().registerLoginCallback();
                // 切换账号后通知调用方
                MuMuApi.getInstance().getHandler().notifyLoginResult(data);
                UniversalSensorsDataAPI.d0().f(String.valueOf(loginInfo.getUid()));
                ToastUtil.showResource(ResourceIds.StringRes.switch_account_success);
            }

            @Override
            public void onLoginError(String reason) {
                // A failed token login treats the saved token as unusable: the account is removed
                // and the login screen is opened for it.
                logoutAccount(loginInfo, true);
            }

            @Override
            public void onCancel(String reason) {
                // Cancel leaves the account list as it is and only shows the reason.
                ToastUtil.showMessage(reason);
            }
        });
    }

    /**
     * With show true the account is dropped locally and the login screen opens with its mobile or
     * id prefilled; with show false the server logout request is sent and no screen opens. A null
     * login does nothing.
     */
    private void logoutAccount(final LoginInfo loginInfo, boolean show) {
        if (loginInfo == null) {
            return;
        }
        if (!show) {
            ServiceClient.getInstance().logout(new ActivityCallback<Envelope>(getActivity()) {
                @Override
                public void onSuccess(Envelope response) {
                }

                @Override
                public void showError(int code, String name) {
                    Logger.d("logout result: " + name);
                }
            });
        }

        for (LoginInfo item : accounts) {
            // Accounts match by uid, an int, so == compares values; the break right after remove
            // stops the for-each before it touches the changed list, which would throw
            // ConcurrentModificationException.
            if (item.getUid() == loginInfo.getUid()) {
                accounts.remove(item);
                break;
            }
        }
        accountAdapter.notifyDataSetChanged();
        AccountManager.getInstance().removeLogin(loginInfo);
        if (show) {
            // The mobile number is preferred; only if it is empty and a username exists is the uid
            // passed as prefer_id, and with neither the bundle stays empty.
            Bundle bundle = new Bundle();
            String mobile = loginInfo.getMobile();
            String username = loginInfo.getUsername();
            if (!TextUtils.isEmpty(mobile)) {
                bundle.putString("prefer_mobile", mobile);
            } else if (!TextUtils.isEmpty(username)) {
                bundle.putInt("prefer_id", loginInfo.getUid());
            }
            Intent intent = new Intent(host, LaunchActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("launch_type", 1);
            host.startActivity(intent);
            // 0, 0 turns off the enter and exit animations for the switch to the login screen.
            host.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The system back key does the same as the title bar's left action.
        this.host.goBack();
        return true;
    }
}

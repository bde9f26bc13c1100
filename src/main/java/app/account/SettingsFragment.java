/*
 * Shows the settings page: a title bar and a list of menu entries whose labels and item ids are
 * both string resource ids from MENU_IDS. A tap is matched by item id and opens another page
 * through host, or opens the logout dialog. The dialog's confirm action calls onConfirm, which
 * runs logout. logout takes the account off the saved list, opens the login screen with a
 * preferred mobile or uid, asks the server and the external API to log out, and then removes the
 * stored login. Taps, page views and logout are each reported to the analytics tracker.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.external.MuMuApi;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import app.login.ui.WechatQrFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import java.util.ArrayList;

public class SettingsFragment extends InputFieldFragment implements SupportChecker, AlertDialogFragment.AlertActionListener {
    /**
     * The array order is the list order. Each value is the label shown and also the item id that
     * the click handler compares against.
     */
    public static final int[] MENU_IDS = {
            ResourceIds.StringRes.switchAccount,
            ResourceIds.StringRes.accountSecurity, ResourceIds.StringRes.feedback,
            ResourceIds.StringRes.logout,
    };

    public MenuAdapter adapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Returns the static array itself, so writing into it changes the menu for every instance.
     */
    public static int[] getMenuIds() {
        return MENU_IDS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.settingsFragment, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getInt("from", 0);
        }

        TitleBarView titleBarView = view.findViewById(ResourceIds.IdRes.titleBar);
        // The back arrow navigates back, and the settings string is the bar's title.
        titleBarView.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.navigateBack();
            }
        }, getString(ResourceIds.StringRes.settings));
        // Closing finishes the host directly, with no interceptClose check.
        titleBarView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });
        titleBarView.applyStyle();

        ListView menuList = view.findViewById(ResourceIds.IdRes.menuList);
        // The adapter is also kept in a field so it can be reached after the view is built.
        menuList.setAdapter(adapter = new MenuAdapter());
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item ids are the menu entries' string resource ids
                int menuId = (int) id;
                if (menuId == ResourceIds.StringRes.switchAccount) {
                    SensorsTracker.trackFunctionButtonClick("设置","切换账号");
                    Fragment fragment = new AccountSwitchFragment();
                    host.showFragment(fragment, true);
                } else if (menuId == ResourceIds.StringRes.smsCode) {
                    host.showFragment(SmsCodeFragment.newInstance(), true);
                } else if (menuId == ResourceIds.StringRes.accountSecurity) {
                    SensorsTracker.trackFunctionButtonClick("设置", "账号与安全");
                    // The security page is registered under the tag "AccountManageFragment".
                    host.showFragmentWithTag(new AccountSecurityFragment(), true, "AccountManageFragment");
                } else if (menuId == ResourceIds.StringRes.feedback) {
                    SensorsTracker.trackFunctionButtonClick("设置", "意见反馈");
                    Fragment feedbackFragment = FeedbackFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // Tells the feedback page it was opened from this menu, under
                    // InputFieldFragment.formTag.
                    bundle.putString(InputFieldFragment.formTag, "MenuFragment");
                    feedbackFragment.setArguments(bundle);
                    host.showFragment(feedbackFragment, true);
                } else if (menuId == ResourceIds.StringRes.logout) {
                    SensorsTracker.trackFunctionButtonClick("设置","退出登录");
                    showLogoutDialog();
                } else if (menuId == ResourceIds.StringRes.bindWechat) {
                    UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                    if (userCenterInfo != null && userCenterInfo.isBindWechat()) {
                        ToastUtil.showMessage("已经绑定微信了，解绑页面待完成");
                    } else {
                        WechatQrFragment fragment = new WechatQrFragment();
                        Bundle bundle = new Bundle();
                        // Passes "from" = 2 to the QR page.
                        bundle.putInt("from", 2);
                        fragment.setArguments(bundle);
                        host.showFragment(fragment, true);
                    }
                }
            }
        });
        // Reported on each creation of the view, not just the first visit.
        SensorsTracker.trackFunctionPageView("设置");
        return view;
    }


    @Override
    public boolean onBackPressed() {
        host.navigateBack();
        return true;
    }

    public final void logout() {
        // May be null. Then the saved list is left alone, no mobile is preferred, and removeLogin
        // receives null.
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            // Drop the current account from the saved login list
            ArrayList<LoginInfo> loginList = AccountManager.getInstance().getLoginList();
            // Stops right after the remove. Continuing to iterate a list that was just changed
            // would throw ConcurrentModificationException.
            for (LoginInfo info : loginList) {
                if (info.getUid() == loginInfo.getUid()) {
                    loginList.remove(info);
                    break;
                }
            }
        }

        int uid = AccountManager.getInstance().getUid();
        String mobile = "";
        if (loginInfo != null && loginInfo.isBindMobile()) {
            mobile = loginInfo.getMobile();
        }

        // A bound, non-empty mobile wins. Otherwise a non-zero uid is passed, and otherwise the
        // bundle stays empty. Example: an unbound account with uid 42 sends "prefer_id" = 42.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mobile)) {
            bundle.putString("prefer_mobile", mobile);
        } else if (uid != 0) {
            bundle.putInt("prefer_id", uid);
        }
        // The login screen opens before the server logout is sent. The server's answer is not
        // waited on; only an error message is logged.
        LaunchActivity.launch(host, 1, bundle);
        ServiceClient.getInstance().logout(new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int code, String msg) {
                Logger.debug("logout result: " + msg);
            }

            @Override
            public void onSuccess(Envelope data) {
            }
        });

        // The external API logout and the removal of the stored login happen right after the
        // request is sent, whatever its result.
        MuMuApi.getInstance().logout(host);
        AccountManager.getInstance().removeLogin(loginInfo);
    }

    public final void showLogoutDialog() {
        SensorsTracker.trackFunctionPageView("退出登录");
        // Passes this page as the listener, so confirming the dialog lands in onConfirm.
        AlertDialogFragment.showAlert(host, this);
    }

    /** The logout dialog's right button; a recreated dialog finds this page as its target. */
    @Override
    public void onConfirm() {
        SensorsTracker.trackFunctionButtonClick("退出登录", "点击退出登录");
        logout();
    }


    public class MenuAdapter extends BaseAdapter {

        /**
         * Boxes the resource id. A position outside the menu throws
         * ArrayIndexOutOfBoundsException.
         */
        public Integer getMenuItem(int position) {
            return getMenuIds()[position];
        }

        @Override
        public int getCount() {
            return getMenuIds().length;
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the string id as the item id, so the click handler's (int) cast gets the same
            // resource id back.
            return getMenuIds()[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.settingsMenuItem, parent, false);
            }
            Integer menuId = getMenuItem(position);
            TextView titleText = convertView.findViewById(ResourceIds.IdRes.menuItemTitle);
            // The Integer is unboxed and matched to setText(int), which looks up the string
            // resource and shows its text.
            titleText.setText(menuId);

            return convertView;
        }
    }
}

/*
 * Shows the account and security page: a four-row list for mobile number, WeChat account, login
 * password and pay password, each with a status text, and sends a row tap to the matching bind,
 * change or verify flow. Before the view is inflated, the statuses are rebuilt from the current
 * user's cached UserCenterInfo into a static array indexed like optionIds, so row i takes its
 * label from optionIds[i] and its status from bindStatuses[i]. Taps are dispatched on the row id,
 * which is the label string resource. Unbinding WeChat goes through a confirm dialog and a server
 * call, then updates the cached login, the cached user info and that one row.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.TitleBarView;

import api.service.ServiceClient;
import sdk.impl.InputFieldFragment;
import app.login.ui.WechatQrFragment;
import sdk.account.AccountManager;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.widget.LoadingDialog;
import app.widget.ToastUtil;

// 账号与安全
public class AccountSecurityFragment extends InputFieldFragment implements WechatUnbindDialogFragment.ConfirmListener {
    /**
     * 手机号码、微信账号、登录密码、支付密码
     */
    public static final int[] optionIds = {
            StringRes.account_mobile,
            StringRes.account_wechat,
            StringRes.account_login_psw,
            StringRes.account_pay_psw
    };

    /**
     * Status text per row, at the same index as optionIds. These values are only initial defaults,
     * since refreshBindStatus overwrites all four. Because the array is static, every instance of
     * this page shares and changes the same array.
     */
    public static final String[] bindStatuses = {
            "未绑定",
            "未绑定",
            "未设置",
            "未设置"
    };

    /**
     * Set in initViews so the unbind success callback can reach it through getAdapter and redraw
     * the rows after a status changes.
     */
    public OptionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation and before the adapter exists, so the first getView calls already
        // see the statuses for the current uid.
        refreshBindStatus();
        View view = inflater.inflate(LayoutIds.fragment_account_security, container, false);
        SensorsTracker.trackFunctionPageView("账号与安全");
        initViews(view);
        return view;
    }

    /**
     * Rebuilds all four statuses from the cached info for the current uid, and a null info gives
     * the unbound or unset text on every row. A bound mobile shows the number itself rather than a
     * fixed word, and a set password shows the change text.
     */
    public final void refreshBindStatus() {
        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo != null && userCenterInfo.isBindMobile()) {
            bindStatuses[0] = userCenterInfo.getMobile();
        } else {
            bindStatuses[0] = "未绑定";
        }

        if (userCenterInfo != null && userCenterInfo.isBindWechat()) {
            bindStatuses[1] = "已绑定";
        } else {
            bindStatuses[1] = "未绑定";
        }

        if (userCenterInfo != null && userCenterInfo.isSetPsw()) {
            bindStatuses[2] = "更改";
        } else {
            bindStatuses[2] = "未设置";
        }

        if (userCenterInfo != null && userCenterInfo.isSetPayPsw()) {
            bindStatuses[3] = "更改";
        } else {
            bindStatuses[3] = "未设置";
        }
    }

    public final void initViews(View view) {
        TitleBarView titleBarView = view.findViewById(IdRes.title_bar);
        titleBarView.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator(AccountSecurityFragment.this).goBack();
            }
        }, getString(StringRes.account_security_title));
        titleBarView.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity(AccountSecurityFragment.this).finish();
            }
        });

        ListView lvOptions = view.findViewById(IdRes.option_list);
        // Assigns the field and the list adapter in one step, so the field stays null until the
        // view has been created.
        lvOptions.setAdapter(adapter = new OptionAdapter());
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is the label string resource returned by getItemId, not the position, so
                // reordering optionIds keeps each row tied to its own handler.
                if (id == StringRes.account_mobile) {
                    SensorsTracker.trackFunctionButtonClick("账号与安全","点击手机号码");
                    triggerMobileClick(AccountSecurityFragment.this);
                } else if (id == StringRes.account_wechat) {
                    SensorsTracker.trackFunctionButtonClick("账号与安全","点击微信账号");
                    triggerWechatClick(AccountSecurityFragment.this);
                } else if (id == StringRes.account_login_psw) {
                    SensorsTracker.trackFunctionButtonClick("账号与安全","点击登录密码");
                    triggerLoginPasswordClick(AccountSecurityFragment.this);
                } else if (id == StringRes.account_pay_psw) {
                    SensorsTracker.trackFunctionButtonClick("账号与安全","点击支付密码");
                    triggerPayPasswordClick(AccountSecurityFragment.this);
                }
            }
        });
    }

    /**
     * A bound mobile opens the number page. Otherwise a set password starts the identity check for
     * binding, or else a bound WeChat verifies by QR with type mobi_bind. With none of these, or
     * with no cached info, the tap does nothing.
     */
    public final void onMobileClick() {
        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo == null) {
            return;
        }

        if (userCenterInfo.isBindMobile()) {
            MobileBindFragment f = new MobileBindFragment();
            getNavigator(this).showFragment(f, true, "AccountMobileFragment");
        } else {
            if (userCenterInfo.isSetPsw()) {
                IdentifyUserFragment.startBindMobile(host);
            } else if (userCenterInfo.isBindWechat()) {
                openWechatQrcode("mobi_bind");
            }
        }
    }

    public final void onWechatItemClick() {
        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo == null) {
            return;
        }

        if (userCenterInfo.isBindWechat()) {
            SdkEventTracker.trackSimpleEvent("account_wechat_unbind_click");
            unbindWechat();
        } else {
            SdkEventTracker.trackSimpleEvent("account_wechat_bind_click");
            IdentifyUserFragment.startWechatBind(host);
        }
    }

    public final void unbindWechat() {
        // Returns when the fragment is detached, because the dialogs below are shown through the
        // host.
        if (!isAdded()) {
            return;
        }

        UserCenterInfo user = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        // With no password and no mobile, WeChat is the only login left, so only a tip is shown in
        // place of the unbind confirm. A null info falls through to the confirm.
        if (user != null && !user.isSetPsw() && !user.isBindMobile()) {
            ConfirmDialogFragment.showMessage(host, StringRes.wechat_unbind_tip);
        } else {
            WechatUnbindDialogFragment.show(host, this);
        }
    }

    /** The unbind confirm's right button; a recreated dialog finds this page as its target. */
    @Override
    public void onConfirm() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            String token = loginInfo.getToken();
            unbindWechatAccount(AccountSecurityFragment.this, token);
        }else{
            SdkEventTracker.trackSimpleEvent("account_wechat_unbind_fail");
            ToastUtil.showMessage("解绑失败，请稍后重试");
        }
    }

    public final void requestWechatUnbind(String token) {
        // The loading dialog is dismissed in both callbacks, on success and on error.
        final LoadingDialog loadingDialog = LoadingDialog.showLoadingWithMessageId(getActivity(), StringRes.wechat_unbinding);
        ServiceClient.getInstance().unbindWechat(token, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void onSuccess(Envelope envelope) {
                SdkEventTracker.trackSimpleEvent("account_wechat_unbind_success");
                loadingDialog.dismiss();
                SensorsTracker.trackFunctionButtonClick("微信账号","微信账号-完成微信账号解绑");
                ToastUtil.showMessage("解绑成功");

                // Clears the WeChat flag in both cached records and saves them, so later
                // refreshBindStatus calls and click handlers read the unbound state.
                LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
                if (loginInfo != null) {
                    loginInfo.setBindWechat(false);
                    AccountManager.getInstance().saveLogin(loginInfo);
                }
                UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                if (userCenterInfo != null) {
                    userCenterInfo.setBindWechat(false);
                    AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
                }

                // Updates only the WeChat row (index 1) in place and redraws it, rather than
                // rebuilding every status.
                getBindStatuses()[1] = "未绑定";
                getAdapter(AccountSecurityFragment.this).notifyDataSetChanged();
            }

            @Override
            public void showError(int code, String errorMsg) {
                SdkEventTracker.trackSimpleEvent("account_wechat_unbind_fail");
                loadingDialog.dismiss();
                ToastUtil.showMessage(errorMsg);
            }
        });
    }

    /**
     * A bound mobile or a set password both start the set-password flow. With neither, a bound
     * WeChat verifies by QR with type psw_change, and otherwise nothing happens.
     */
    public final void onLoginPasswordClick() {
        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo == null) {
            return;
        }

        if (userCenterInfo.isBindMobile()) {
            IdentifyUserFragment.startSetPasswordFlow(host);
        } else {
            if (userCenterInfo.isSetPsw()) {
                IdentifyUserFragment.startSetPasswordFlow(host);
            } else if (userCenterInfo.isBindWechat()) {
                openWechatQrcode("psw_change");
            }
        }
    }

    /**
     * Opens the QR page with the caller's verify_type and a fixed from value, and adds it to the
     * back stack under its tag.
     */
    public final void openWechatQrcode(String verifyType) {
        Fragment f = new WechatQrFragment();
        Bundle args = new Bundle();
        args.putInt("from", 3);
        args.putString("verify_type", verifyType);
        f.setArguments(args);
        getNavigator(this).showFragment(f, true, "WechatQrcodeFragment");
    }

    public final void navigateToAccountManage() {
        // The pay-password row always goes straight to this flow and never checks the cached info.
        IdentifyUserFragment.startPayPswChange(host, "AccountManageFragment", false);
    }

    /**
     * Adapter over the static arrays: the count and item ids come from optionIds, and each row's
     * status comes from bindStatuses at the same position.
     */
    public class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getOptionIds().length;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return getOptionIds()[position];
        }

        public Integer getItemAt(int pos) {
            return getOptionIds()[pos];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given. A reused row has both of its texts
            // overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(LayoutIds.item_account_option, parent, false);
            }

            int optionId = getItemAt(position);
            TextView tvOption = convertView.findViewById(IdRes.option_name);
            tvOption.setText(optionId);

            TextView tvStatus = convertView.findViewById(IdRes.option_status);
            tvStatus.setText(getBindStatuses()[position]);

            return convertView;
        }
    }

    /**
     * The static helpers from here on only return fields or forward to instance methods, which is
     * how the anonymous listeners and the callback reach this fragment.
     */
    public static OptionAdapter getAdapter(AccountSecurityFragment f) {
        return f.adapter;
    }

    public static PaymentActivity getNavigator(AccountSecurityFragment f) {
        return f.host;
    }

    public static void triggerMobileClick(AccountSecurityFragment f) {
        f.onMobileClick();
    }

    public static void triggerWechatClick(AccountSecurityFragment f) {
        f.onWechatItemClick();
    }

    public static void triggerLoginPasswordClick(AccountSecurityFragment f) {
        f.onLoginPasswordClick();
    }

    public static void triggerPayPasswordClick(AccountSecurityFragment f) {
        f.navigateToAccountManage();
    }

    public static void unbindWechatAccount(AccountSecurityFragment f, String token) {
        f.requestWechatUnbind(token);
    }

    public static String[] getBindStatuses() {
        return bindStatuses;
    }

    public static PaymentActivity getHostActivity(AccountSecurityFragment f) {
        return f.host;
    }

    public static int[] getOptionIds() {
        return optionIds;
    }
}

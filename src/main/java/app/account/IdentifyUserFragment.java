/*
 * Makes the signed-in user prove their identity before an account change (pay password, login
 * password, mobile binding, WeChat binding), then opens the next screen. The static start methods
 * read the user's UserCenterInfo from AccountManager, fill a Bundle with keys such as
 * identify_type, identify_aim, title_hint and next_fragment, and push a fragment through
 * PaymentActivity.showFragment. onCreateView reads those keys and lays out either an SMS-code
 * input or a password input. The submit button then calls ServiceClient, and a successful reply
 * goes to openNextFragment. That method builds the class named by next_fragment and hands it the
 * returned ticket and any entered password.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.api.envelope.CaptchaEnvelope;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;

import api.service.ServiceClient;
import app.login.ui.WechatQrFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;

public class IdentifyUserFragment extends CaptchaFragment {
    /**
     * Copied from "identify_aim" in onCreateView before setupVerifyStep reads it. It picks the
     * captcha scene and is sent with checkPassword.
     */
    public String identifyAim;
    public MuMuLoadingButton submitButton;
    /**
     * The shared input field that both submit paths read. setupPasswordStep looks up the same view
     * into a local variable of the same name.
     */
    public EditText inputEdit;

    /**
     * 启动修改支付密码流程；如果未绑定手机且未设置密码，走到微信验证流程
     *
     * @param h    宿主Activity
     * @param from 来源
     */
    public static void startPayPswChange(final PaymentActivity h, String from, boolean bindWechatOnly) {
        // The lookup uses the current uid. With no info for it, the method returns and no screen
        // is shown.
        UserCenterInfo userCenterInfo = AccountManager.getInstance()
                .getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(InputFieldFragment.formTag, from);
        args.putInt("theme", 2);
        if (userCenterInfo.isSetPayPsw()) {
            args.putInt("center_title_id", StringRes.payPswChangeTitle);
        } else {
            args.putInt("center_title_id", StringRes.payPswSetTitle);
        }

        // With bindWechatOnly set, an existing pay password does not lead to the change page. A
        // login password or bound mobile goes to the identity check, a bound WeChat goes to the QR
        // page, and otherwise nothing opens. The unflagged chain tries the change page first.
        if (bindWechatOnly) {
            if (userCenterInfo.isSetPsw() || userCenterInfo.isBindMobile()) {
                gotoBindPhone(h, args, userCenterInfo);
            } else if (userCenterInfo.isBindWechat()) {
                gotoWxFragment(h, args, from);
            }
        } else if (userCenterInfo.isSetPayPsw()) {
            gotoChangePayPswFragment(h, args);
        } else if (userCenterInfo.isSetPsw() || userCenterInfo.isBindMobile()) {
            gotoBindPhone(h, args, userCenterInfo);
        } else if (userCenterInfo.isBindWechat()) {
            gotoWxFragment(h, args, from);
        }
    }

    private static void gotoWxFragment(PaymentActivity h, Bundle args, String from) {
        WechatQrFragment f = new WechatQrFragment();
        // Writes the same tag again into the shared Bundle, which the caller already filled with
        // title and theme. from=3 and verify_type tell the QR page which flow it serves.
        args.putString(InputFieldFragment.formTag, from);
        args.putInt("from", 3);
        args.putString("verify_type", "pay_psw_change");
        f.setArguments(args);
        h.showFragment(f, true, "WechatQrcodeFragment");
    }

    /**
     * Skips identity checking and opens the pay password page directly with the update type.
     */
    private static void gotoChangePayPswFragment(PaymentActivity h, Bundle args) {
        args.putString("type", "type_update_pay_psw");
        Fragment f = new PayPasswordFragment();
        f.setArguments(args);
        h.showFragment(f, true, "IdentifyPayPswFragment");
    }

    private static void gotoBindPhone(PaymentActivity h, Bundle args, UserCenterInfo userCenterInfo) {
        // The hint is the mobile label followed by a full-width comma and the number, used only
        // when a number exists.
        String noticeStr = h.getString(StringRes.mobileLabel);
        String mobile = null;
        if (userCenterInfo != null && userCenterInfo.getMobile() != null) {
            mobile = userCenterInfo.getMobile();
            noticeStr += ("，" + mobile);
        }
        Fragment f;
        args.putInt("theme", 2);

        // With no mobile, identify_type 1 makes onCreateView show a password input. With a mobile,
        // identify_type 0 shows an SMS-code input.
        if (TextUtils.isEmpty(mobile)) {
            args.putString("title_hint", h.getString(StringRes.noMobileHint));
            args.putInt("identify_type", 1);
        } else {
            args.putString("title_hint", noticeStr);
            args.putInt("identify_type", 0);
        }
        args.putString("type", "type_update_pay_psw");

        if (userCenterInfo.isSetPayPsw()) {
            args.putInt("center_title_id", StringRes.payPswChangeTitle);
        } else {
            args.putInt("center_title_id", StringRes.payPswSetTitle);
        }
        // identify_aim selects the "pay_psw_change" captcha scene. next_fragment makes
        // openNextFragment build a PasswordFragment carrying the ticket and the entered password
        // as "old_psw".
        args.putString("identify_aim", "pay_psw_change");
        args.putString("next_fragment", PasswordFragment.class.getName());

        f = new IdentifyUserFragment();
        f.setArguments(args);
        h.showFragment(f, true, "IdentifyUserFragment");
    }

    public static void startSetPasswordFlow(final PaymentActivity h) {
        UserCenterInfo userCenterInfo = AccountManager.getInstance()
                .getUserCenterInfo(AccountManager.getInstance().getUid());
        // 检验账户密码
        Bundle args = new Bundle();
        // "title" is the key onCreateView turns into a tip. The other start methods set only
        // "center_title_id", so on their screens the error view is hidden instead.
        if (userCenterInfo != null && userCenterInfo.isSetPsw()) {
            args.putInt("title", StringRes.passwordTitle);
            args.putInt("center_title_id", StringRes.passwordTitle);
            // 更改密码
            args.putBoolean("update_psw", true);
        } else {
            args.putInt("title", StringRes.setPasswordTitle);
            args.putInt("center_title_id", StringRes.setPasswordTitle);
            // 设置密码
            args.putBoolean("update_psw", false);
        }

        // A bound mobile skips this class entirely and opens ChangePasswordFragment. Otherwise the
        // user first confirms the account password here.
        if (userCenterInfo != null &&!TextUtils.isEmpty(userCenterInfo.getMobile())) {
            // 已绑定手机
            args.putInt("theme", 2);
            Fragment f = new ChangePasswordFragment();
            f.setArguments(args);
            h.showFragment(f, true, "SetPasswordWithSmsCodeFragment");
        } else {
            // 未绑定手机
            args.putInt("theme", 2);
            args.putInt("identify_type", 1);
            args.putString("title_hint", h.getString(StringRes.noMobileHint));

            args.putString(InputFieldFragment.formTag, "AccountManageFragment");
            args.putString("next_fragment", PasswordFragment.class.getName());

            // 不使用验证码，直接使用账户密码
            args.putString("type", "type_update_psw_by_psw");
            // Overwrites the "center_title_id" chosen above. "title" keeps the earlier value, and
            // that value is what onCreateView shows.
            args.putInt("center_title_id", StringRes.passwordTitle);

            Fragment f = new IdentifyUserFragment();
            f.setArguments(args);
            h.showFragment(f, true, "IdentifyUserFragment");
        }
    }

    public static void startBindMobile(final PaymentActivity mActivity) {
        UserCenterInfo userCenterInfo = AccountManager.getInstance()
            .getUserCenterInfo(AccountManager.getInstance().getUid());

        // Starts as "" so a missing number and an empty one both take the first-bind branch.
        String mobile = "";
        if (userCenterInfo != null && userCenterInfo.getMobile() != null) {
            mobile = userCenterInfo.getMobile();
        }
        Fragment f = new IdentifyUserFragment();
        Bundle args = new Bundle();

        // A first bind checks the account password (identify_type 1). Changing an existing number
        // checks an SMS code sent to it (identify_type 0).
        if (TextUtils.isEmpty(mobile)) {
            // 首次绑定
            args.putInt("identify_type", 1);
            args.putInt("center_title_id", StringRes.noMobileBindTitle);
            args.putString("title_hint", mActivity.getString(StringRes.noMobileBindHint));
        } else {
            // 更换绑定
            args.putInt("identify_type", 0);
            args.putInt("center_title_id", StringRes.mobileBindTitle);
            args.putString("title_hint", mActivity.getString(StringRes.mobileLabel) + "，" + mobile);

            // Only the change branch sets the origin tag. In the first-bind branch
            // setupPasswordStep reads the default "", so that check does not hide the error view.
            args.putString(InputFieldFragment.formTag, "AccountMobileFragment");
        }

        args.putInt("bind_type", 2);
        args.putInt("theme", 2);
        args.putString("next_fragment", MobileBindFormFragment.class.getName());
        // An empty aim falls through to the "mobi_change" captcha scene in setupVerifyStep. The
        // same empty aim is sent with checkPassword.
        args.putString("identify_aim", "");
        f.setArguments(args);
        mActivity.showFragment(f, true, "IdentifyUserFragment");
    }

    public static void startWechatBind(final PaymentActivity mActivity) {
        UserCenterInfo userCenterInfo = AccountManager.getInstance()
                .getUserCenterInfo(AccountManager.getInstance().getUid());

        if (userCenterInfo == null) {
            return;
        }
        Bundle args = new Bundle();

        args.putInt("theme", 2);
        args.putInt("center_title_id", StringRes.bindWechatTitle);
        args.putString("identify_aim", "weixin_bind");
        args.putString("title_hint", mActivity.getString(StringRes.wechatBindHint));
        args.putString(InputFieldFragment.formTag, "AccountManageFragment");
        args.putString("next_fragment", WechatQrFragment.class.getName());
        args.putInt("from", 2);

        // A bound mobile wins and verifies by SMS. With neither a mobile nor a password no key is
        // written, and getInt's default of 0 also chooses SMS verification.
        if (userCenterInfo.isBindMobile()) {
            args.putInt("identify_type", 0);
        } else if (userCenterInfo.isSetPsw()) {
            args.putInt("identify_type", 1);
        }

        Fragment f = new IdentifyUserFragment();
        f.setArguments(args);
        mActivity.showFragment(f, true, "IdentifyUserFragment");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        int centerTitleId = -1;
        String titleHint = "";
        Bundle args = getArguments();
        // Defaults to 0, so missing arguments lead to the SMS-code layout.
        int identifyType = 0;
        if (args != null) {
            identifyAim = args.getString("identify_aim");
            identifyType = args.getInt("identify_type");
            // Reads "title", not "center_title_id". With no "title" the value stays -1 and the
            // error view is hidden.
            centerTitleId = args.getInt("title", -1);
            titleHint = args.getString("title_hint", "");
        }

        /** 验证输入 */
        if (identifyType != 1) {
            setupVerifyStep(args);
        } else {
            // 直接进入密码类型的输入
            setupPasswordStep(args);
        }
        if (centerTitleId != -1) {
            showTipText(centerTitleId);
        } else {
            hideErrorView();
        }
        // Runs after the setup step, so the argument hint replaces the label-plus-mobile hint that
        // setupVerifyStep set. An absent hint gives "".
        setHintString(titleHint);
        inputEdit = rootView.findViewById(IdRes.inputLayout)
                .findViewById(IdRes.editText);

        submitButton = rootView.findViewById(IdRes.submitButton);
        submitButton.setText(StringRes.submitLabel);
        // Submit stays disabled until the watcher below sees non-empty text, and it is disabled
        // again whenever the field is cleared.
        submitButton.setEnabled(false);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        // Copied into a final local so the click listener can read it.
        final int type = identifyType;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 verifies the entered SMS code. Type 1 sends the entered text as a
                // password together with identifyAim.
                if (type != 1) {
                    SensorsTracker.trackFunctionButtonClick("手机号码", "手机号码-更改手机号码-验证码验证");
                    requestCaptcha();
                } else {
                    sendCaptchaWithAim();
                }
            }
        });

        SensorsTracker.trackFunctionPageView("手机号码认证");
        return v;
    }

    public void setupPasswordStep(Bundle args) {
        // 密码类型
        String from = args.getString(InputFieldFragment.formTag, "");
        applyEditStyle();
        adjustCaptchaLayouts();
        bindCloseButton(rootView);

        if (from.equals("AccountManageFragment")) {
            hideErrorView();
        }

        MuMuEditTextLayout hiddenEditTextLayout =
                rootView.findViewById(IdRes.hiddenLayout);
        hiddenEditTextLayout.setVisibility(View.GONE);

        MuMuEditTextLayout inputLayout =
                rootView.findViewById(IdRes.inputLayout);
        EditText inputEdit = inputLayout.findViewById(IdRes.editText);
        inputEdit.setHint(StringRes.inputHint);
        // Turns the shared input layout into a password field. The captcha button is not made
        // visible on this path.
        inputLayout.switchToPasswordInput();
    }

    public void setupVerifyStep(Bundle args) {
        // 短信验证码类型
        bindCloseButton(rootView);
        applyEditStyle();
        MuMuEditTextLayout hiddenEditTextLayout =
                rootView.findViewById(IdRes.hiddenLayout);
        hiddenEditTextLayout.setVisibility(View.GONE);
        // Built the same way as in gotoBindPhone: the label, then a full-width comma and the
        // mobile when one is stored.
        String noticeStr = getString(StringRes.mobileLabel);

        UserCenterInfo userCenterInfo = AccountManager.getInstance()
            .getUserCenterInfo(AccountManager.getInstance().getUid());

        if (userCenterInfo != null && userCenterInfo.getMobile() != null) {
            String mobile = userCenterInfo.getMobile();
            noticeStr += ("，" + mobile);
        }
        setHintString(noticeStr);
        adjustCaptchaLayouts();
        MuMuEditTextLayout captchaEditLayout =
                rootView.findViewById(IdRes.inputLayout);
        EditText captchEdit =
                captchaEditLayout.findViewById(IdRes.editText);
        captchEdit.setHint(StringRes.codeHint);
        captchaEditLayout.switchToCaptchaInput();
        MuMuCaptchaButton captchaBtn =
                captchaEditLayout.findViewById(IdRes.captchaButton);
        captchaBtn.setVisibility(View.VISIBLE);
        addEndPaddingLarge(captchEdit);
        // identifyAim must be non-null here. Any value other than the two named aims, including ""
        // from startBindMobile, gives the "mobi_change" scene.
        if (identifyAim.equals("pay_psw_change")) {
            captchaBtn.setScene("pay_psw_change");
        } else if (identifyAim.equals("weixin_bind")) {
            captchaBtn.setScene("weixin_bind");
        } else {
            captchaBtn.setScene("mobi_change");
        }
    }

    /**
     * Checks the SMS code with the server. On success the next screen gets a null old password,
     * because no password was entered on this path.
     */
    public void requestCaptcha() {
        Editable mobileTxt = inputEdit.getText();
        String mobileCode = "";
        if (mobileTxt != null) {
            mobileCode = mobileTxt.toString();
        }

        if (TextUtils.isEmpty(mobileCode)) {
            // An empty code is rejected locally with a toast and no request is sent.
            ToastUtil.showResource(StringRes.emptyCodeToast);
            return;
        }

        /** 提交按钮开始loading */
        submitButton.startLoading();

        ServiceClient.getInstance().verifyCode(mobileCode, new ActivityCallback<CaptchaEnvelope>(getActivity()) {
            @Override
            public void onSuccess(CaptchaEnvelope captchaEnvelope) {
                openNextFragment(null, captchaEnvelope.ticket);
            }

            @Override
            public void showError(int errorCode, String msg) {
                // Loading stops only on error. On success the button keeps loading while the next
                // screen opens.
                getSubmitButton(IdentifyUserFragment.this).stopLoading();
                ToastUtil.showMessageIn(IdentifyUserFragment.this.getActivity(), msg);
            }
        });
    }

    /**
     * 发送验证码，并跳转相应的其他页面；微信绑定或者支付密码的修改
     */
    public void sendCaptchaWithAim() {
        // The text entered here is the account password. checkPassword receives it with
        // identifyAim, and on success it is forwarded as the old password.
        Editable editable = inputEdit.getText();
        String captcha = null;
        if (editable != null) {
            captcha = editable.toString();
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showMessage(getString(StringRes.emptyCodeMessage));
            return;
        }

        /* 发送验证码第一步 */
        submitButton.startLoading();
        // Kept in a final local so the callback can pass the entered password on to
        // openNextFragment.
        final String original = captcha;
        ServiceClient.getInstance().checkPassword(captcha, identifyAim,
                new ActivityCallback<CaptchaEnvelope>(host) {
                    @Override
                    public void onSuccess(CaptchaEnvelope captchaEnvelope) {
                        openNextFragment(original, captchaEnvelope.ticket);
                    }

                    @Override
                    public void showError(int errorCode, String msg) {
                        getSubmitButton(IdentifyUserFragment.this).stopLoading();
                        ToastUtil.showMessageIn(getHostActivity(IdentifyUserFragment.this), msg);
                    }
                });

    }

    public void openNextFragment(String originalPsw, String ticket) {
        final Bundle args = getArguments();
        String fragmentTag = null;
        String fragmentStr = null;
        if (args != null) {
            fragmentStr = args.getString("next_fragment");
        }
        Fragment f = null;
        // A missing or empty next_fragment, or an unknown class name, opens nothing, and the
        // submit button keeps loading.
        if (!TextUtils.isEmpty(fragmentStr)) {
            Class fragmentClass = null;
            try {
                fragmentClass = Class.forName(fragmentStr);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();

            }
            if (fragmentClass != null) {
                try {
                    // PasswordFragment is built directly and gets theme 2, the ticket and
                    // "old_psw". For it, the argument block below is skipped.
                    if (fragmentStr.equals(PasswordFragment.class.getName())) {
                        f = new PasswordFragment();
                        fragmentTag = "ModifyPswFragment";

                        args.putInt("theme", 2);
                        args.putString("ticket", ticket);
                        args.putString("old_psw", originalPsw);
                        f.setArguments(args);
                    } else if (fragmentStr.equals(PayPasswordFragment.class.getName())) {
                        // Built by reflection, so the class needs an accessible no-argument
                        // constructor. Otherwise the exception is printed and f stays null.
                        f = (Fragment) fragmentClass.newInstance();
                        fragmentTag = "IdentifyPayPswFragment";
                    } else {
                        // Other classes keep a null tag. MobileBindFormFragment and
                        // WechatQrFragment are given fixed tags below.
                        f = (Fragment) fragmentClass.newInstance();
                    }
                } catch (java.lang.InstantiationException e) {
                    // Qualified: inside a Fragment the simple name is Fragment.InstantiationException.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            if (f != null) {
                /* 传递old_pswd到下个Fragment中 */
                boolean bLastIsChangePsw = f instanceof PasswordFragment;
                if (!bLastIsChangePsw) {
                    args.putString("old_pswd", originalPsw);
                    args.putString("old_psw", originalPsw);
                    args.putString("type", "type_update_psw_by_psw");
                    args.putString("ticket", ticket);
                    f.setArguments(args);
                }

                // The first three branches keep this fragment under the new one. Only the last
                // branch removes the fragment tagged "IdentifyUserFragment" first. Example:
                // startWechatBind leads to a WechatQrFragment shown as "WechatQrcodeFragment" with
                // from=2 and the ticket.
                if (bLastIsChangePsw) {
                    host.showFragment(f, true, fragmentTag);
                } else if (f instanceof MobileBindFormFragment) {
                    // fragmentTag is still null for MobileBindFormFragment, so a fixed tag is used.
                    host.showFragment(f, true, "BindPhoneFragment");
                } else if (f instanceof PayPasswordFragment || f instanceof WechatQrFragment) {
                    // The QR page is found again under its tag (PasswordFragment returns to it).
                    host.showFragment(f, true, f instanceof WechatQrFragment ? "WechatQrcodeFragment" : fragmentTag);
                } else {
                    /* 先移除当前的IdentifyUserFragment，然后跳转到下一个Fragment */
                    host.removeFragment("IdentifyUserFragment");
                    host.showFragment(f, true, fragmentTag);
                }
            }
        }
    }

    /**
     * Lets the anonymous server callbacks reach the submit button through an explicit instance.
     */
    public static MuMuLoadingButton getSubmitButton(IdentifyUserFragment f) {
        return f.submitButton;
    }

    /**
     * Returns the host field from the parent class, so the error callback in sendCaptchaWithAim
     * toasts in the same activity it was created with.
     */
    public static PaymentActivity getHostActivity(IdentifyUserFragment f) {
        return f.host;
    }
}

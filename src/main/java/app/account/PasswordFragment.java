/*
 * Sets or changes a login or pay password in one of several flows picked by the type argument,
 * built on the inherited captcha layout. onCreateView reads the flow inputs from the arguments
 * before calling initViews, because view setup and both dispatch switches branch on type. submit
 * checks that the two fields match, then maps type to a request. A successful request updates the
 * cached UserCenterInfo, and for login passwords the LoginInfo too, then leaves through finishFlow
 * or navigateAfterSuccess. The integer codes in submit and in navigateAfterSuccess are separate
 * mappings, so one type gets different numbers in each.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

public class PasswordFragment extends CaptchaFragment implements SupportChecker {

    /**
     * Flow inputs from the caller. They default to empty strings, and getString with a default
     * returns it for missing or null values, so the equals checks on type never see null.
     */
    private String type = "", smsCode = "", oldPsw = "", mobile = "", ticket = "";
    /**
     * Tag of the page this flow was opened from; the goods info tag changes where finishFlow and
     * navigateAfterSuccess lead.
     */
    private String fromTag = "";
    private MuMuLoadingButton submitButton;
    private EditText passwordInput, confirmInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // With no view from the parent, the arguments are not read and no views are set up.
        if (root == null) {
            return null;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type", "");
            smsCode = bundle.getString("sms_code", "");
            oldPsw = bundle.getString("old_psw", "");
            mobile = bundle.getString("mobile", "");
            ticket = bundle.getString("ticket", "");
            fromTag = bundle.getString(InputFieldFragment.formTag, "");
        }
        initViews(root);
        return root;
    }


    @Override
    public boolean onBackPressed() {
        // Back leaves the same way a successful submit does, so the whole flow closes instead of
        // returning one step; returning true marks the event as handled.
        navigateAfterSuccess();
        return true;
    }

    private void initViews(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A title id from the caller is used if given, and -1 means none was given, so the
            // default title is used. Without arguments, the title bar action is not set here.
            int centerTitleId = bundle.getInt("center_title_id", -1);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateAfterSuccess();
                }
            };
            if (centerTitleId != -1) {
                initTitleBarWithAction(root, centerTitleId, onClickListener);
            } else {
                initTitleBarWithAction(root, ResourceIds.StringRes.setPasswordTitle, onClickListener);
            }
        }
        layoutCaptchaInputs(STATE_NONE_EDIT);
        adjustCaptchaLayouts();
        hideErrorView();
        setHintText(ResourceIds.StringRes.passwordTip);
        // Both layouts hold their EditText under the same id, so each field is looked up inside
        // its own layout; editTextLayout is reused for the confirm field below.
        MuMuEditTextLayout editTextLayout = root.findViewById(ResourceIds.IdRes.passwordLayout);
        passwordInput = editTextLayout.findViewById(ResourceIds.IdRes.inputEditText);
        // Both pay password flows get the pay style and hints and record a tracker event; every
        // other type gets the login password style.
        if (type.equals("type_update_pay_psw") || type.equals("type_update_pay_psw_wechat")) {
            editTextLayout.setPayPasswordStyle();
            passwordInput.setHint(ResourceIds.StringRes.payPasswordHint);
            SensorsTracker.trackFunctionButtonClick("支付密码", "支付密码-通过身份验证");
        } else {
            editTextLayout.setPasswordStyle();
            passwordInput.setHint(ResourceIds.StringRes.passwordHint);
        }
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit in either field re-checks whether submit is allowed.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextLayout = root.findViewById(ResourceIds.IdRes.confirmPasswordLayout);
        confirmInput = editTextLayout.findViewById(ResourceIds.IdRes.inputEditText);
        if (type.equals("type_update_pay_psw") || type.equals("type_update_pay_psw_wechat")) {
            editTextLayout.setPayPasswordStyle();
            confirmInput.setHint(ResourceIds.StringRes.payPasswordConfirmHint);
        } else {
            editTextLayout.setPasswordStyle();
            confirmInput.setHint(ResourceIds.StringRes.passwordConfirmHint);
        }
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton = root.findViewById(ResourceIds.IdRes.submitButton);
        submitButton.setText(ResourceIds.StringRes.confirm);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // In the forgot-password flow, the title bar action sends a cancel result to the host and
        // finishes it; the other flows bind the close button instead.
        if (type.equals("type_forget_psw")) {
            TextView tip = root.findViewById(ResourceIds.IdRes.tipText);
            tip.setText(ResourceIds.StringRes.forgetPasswordTip);
            tip.setVisibility(View.VISIBLE);
            bindTitleBarListener(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.sendResult(getString(ResourceIds.StringRes.forgetPasswordCancel));
                    host.finish();
                }
            });
        } else {
            bindCloseButton(root);
        }
        // Sets the starting enabled state from the current field contents.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // A field that is not yet bound counts as filled; once both are bound, submit needs both
        // to be non-empty.
        boolean hasPsw = !(passwordInput != null && TextUtils.isEmpty(passwordInput.getText()));
        boolean hasConfirm = !(confirmInput != null && TextUtils.isEmpty(confirmInput.getText()));
        submitButton.setEnabled(hasPsw && hasConfirm);
    }

    private void submit() {
        String psw = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        // A mismatch returns before the loading state starts, so the button stays usable.
        if (!psw.equals(confirm)) {
            ToastUtil.showResource(ResourceIds.StringRes.passwordNotMatch);
            return;
        }
        submitButton.startLoading();
        // The type string becomes a request code: both pay types go to updatePayPsw,
        // type_forget_psw goes to resetPswByMobile, and a type with no case leaves -1, so no
        // request is sent.
        int action = -1;
        switch (type) {
            case "type_update_pay_psw":
                action = 4;
                break;
            case "type_update_psw_by_wechat":
                action = 3;
                break;
            case "type_forget_psw":
                action = 2;
                break;
            case "type_update_psw_by_psw":
                action = 1;
                break;
            case "type_update_psw_by_sms":
                action = 0;
                break;
            case "type_update_pay_psw_wechat":
                action = 5;
                break;
        }
        switch (action) {
            case 0:
                resetPswBySms(psw);
                break;
            case 1:
                changePswByOld(psw);
                break;
            case 2:
                resetPswByMobile(psw);
                break;
            case 3:
                resetPswByTicket(psw);
                break;
            case 4:
            case 5:
                updatePayPsw(psw);
                break;
        }
    }

    //短信验证码重置密码
    private void resetPswBySms(String psw) {
        ServiceClient.getInstance().resetPasswordByMobileCode(smsCode, psw, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int code, String message) {
                // Each failure callback stops the loading button and shows the server's message,
                // leaving the fields filled so the user can submit again.
                submitButton.stopLoading();
                ToastUtil.showMessageIn(getActivity(), message);
            }

            @Override
            public void onSuccess(Envelope data) {
                markPswSet();
            }
        });
    }

    //旧密码修改密码
    private void changePswByOld(String psw) {
        ServiceClient.getInstance().updatePassword(oldPsw, psw, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int code, String message) {
                submitButton.stopLoading();
                ToastUtil.showMessageIn(getActivity(), message);
            }

            @Override
            public void onSuccess(Envelope data) {
                markPswSet();
            }
        });
    }

    //重置密码
    private void resetPswByMobile(String psw) {
        ServiceClient.getInstance().forgetPassword(mobile, smsCode, psw, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int code, String message) {
                submitButton.stopLoading();
                ToastUtil.showMessageIn(getActivity(), message);
            }

            @Override
            public void onSuccess(Envelope data) {
                // A forgotten-password reset only steps back and shows a toast; it leaves the
                // cached flags unchanged and does not go through finishFlow.
                host.back();
                ToastUtil.showMessage(getString(ResourceIds.StringRes.modifySuccess));
            }
        });
    }

    //微信验证码重置密码
    private void resetPswByTicket(String psw) {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        // Without a valid login, an empty token is sent along with the ticket.
        String token = loginInfo == null ? "" : loginInfo.getToken();
        ServiceClient.getInstance().updatePassword(token, ticket, psw, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int code, String message) {
                submitButton.stopLoading();
                ToastUtil.showMessageIn(getActivity(), message);
            }

            @Override
            public void onSuccess(Envelope data) {
                markPswSet();
            }
        });
    }

    //支付密码
    private void updatePayPsw(String psw) {
        ServiceClient.getInstance().changePayPassword(ticket, psw, new ActivityCallback<Envelope>(getActivity()) {

            @Override
            public void showError(int code, String message) {
                submitButton.stopLoading();
                ToastUtil.showMessageIn(getActivity(), message);
            }

            @Override
            public void onSuccess(Envelope data) {
                // The toast is chosen from the flag before it is set: if a pay password already
                // existed it reports a change, otherwise a new password. With no cached info no
                // toast is shown, but finishFlow still runs.
                UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                if (userCenterInfo != null) {
                    if (userCenterInfo.isSetPayPsw()) {
                        SensorsTracker.trackFunctionButtonClick("支付密码", "支付密码-修改支付密码成功");
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.modifySuccess));
                    } else {
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.payPasswordSetSuccess));
                    }
                }
                if (userCenterInfo != null) {
                    // The flag is saved so that later reads of the user center info show the pay
                    // password as set.
                    userCenterInfo.setSetPayPsw(true);
                    AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
                }
                finishFlow();
            }
        });
    }

    //标记密码
    private void markPswSet() {
        // Follows the pay password pattern: the message comes from the old flag, then the flag is
        // set and saved on whichever of the user center record and the valid login exist.
        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
        if (userCenterInfo != null) {
            if (userCenterInfo.isSetPsw()) {
                ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.modifySuccess));
            } else {
                ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.passwordSetSuccess));
            }
            userCenterInfo.setSetPsw(true);
            AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
        }
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            loginInfo.setSetPsw(true);
            AccountManager.getInstance().saveLogin(loginInfo);
        }
        finishFlow();
    }

    private void finishFlow() {
        // From goods info: back under the identity page (or the WeChat check), and from the pay
        // page's guide back to the pay page.
        if (fromTag.equals("fragment_tag_goods_info")) {
            host.removeFragment("PayPswSetGuideFragment");
            host.removeFragment(type.equals("type_update_pay_psw_wechat") ? "WechatQrcodeFragment" : "IdentifyUserFragment");
        } else {
            // Any other origin leaves the same way back does.
            navigateAfterSuccess();
        }
    }


    private void navigateAfterSuccess() {
        // These codes differ from submit's: type_update_pay_psw is 4 there and 2 here. Codes 0 to
        // 2 lead to the identity page or account management, 3 and 4 to the WeChat QR page or
        // account management, and type_forget_psw (5) or an unknown type steps back once.
        int action = -1;
        switch (type) {
            case "type_update_pay_psw":
                action = 2;
                break;
            case "type_update_psw_by_wechat":
                action = 3;
                break;
            case "type_forget_psw":
                action = 5;
                break;
            case "type_update_psw_by_psw":
                action = 1;
                break;
            case "type_update_psw_by_sms":
                action = 0;
                break;
            case "type_update_pay_psw_wechat":
                action = 4;
                break;
        }
        switch (action) {
            case 0:
            case 1:
            case 2:
                // Opened from goods info, the flow returns to the identity check page; otherwise
                // the stack is popped back to account management.
                if (fromTag.equals("fragment_tag_goods_info")) {
                    host.returnTo("IdentifyUserFragment");
                } else {
                    host.popUpTo("AccountManageFragment");
                }
                break;
            case 3:
            case 4:
                if (fromTag.equals("fragment_tag_goods_info")) {
                    host.returnTo("WechatQrcodeFragment");
                } else {
                    host.popUpTo("AccountManageFragment");
                }
                break;
            default:
                host.back();
                break;
        }
    }

}

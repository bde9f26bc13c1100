/*
 * Shows one page for changing the login password in two flows chosen by the fragment arguments.
 * The forget flow takes an account, a captcha and a new password and calls forgetPassword on the
 * service client. The other flow takes only a captcha and a new password and calls
 * resetPasswordByMobileCode. onCreateView reads the arguments before initViews wires the views,
 * because initViews picks titles, visibility and captcha binding from the mode flags. Each field's
 * change listener calls updateSubmitEnabled, and a submit click reaches resetPassword or
 * forgetPassword, which show loading on the button and hand the outcome to the host.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import sdk.account.AccountManager;
import app.sdk.util.ActivityCallback;
import app.sdk.util.DeviceUtils;
import app.sdk.util.DimenUtils;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;

/**
 * 修改登录密码
 */

public class ChangePasswordFragment extends InputFieldFragment {

    /**
     * Both modes come from the "forget" and "update_psw" arguments. In forget mode the three
     * fields hold account, captcha and password in that order. Otherwise only
     * captcha and password are shown.
     */
    public boolean forgetMode = false;
    /**
     * Only the title choice in initViews reads this flag, and forgetMode wins when both flags are
     * set.
     */
    public boolean updatePswMode = false;
    /**
     * These edit fields are looked up again on every initViews call. accountEdit is bound even
     * when its layout is hidden, so updateSubmitEnabled can read it in any mode.
     */
    public EditText captchaEdit;
    public EditText passwordEdit;
    public EditText accountEdit;
    public MuMuLoadingButton submitButton;
    /**
     * Kept across view re-creation so that the same inflated tree is reused instead of inflating a
     * new one.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout. A later call reuses rootView, which may still be
        // attached to its old parent, and a View can have only one parent, so it is detached
        // first. endViewTransition lets removeView take effect even if the parent is still
        // animating the view out.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.fragment_change_password, container, false);
        } else {
            ViewGroup parent = ((ViewGroup) rootView.getParent());
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        // Arguments are read on each creation. With no bundle, both flags keep their current
        // values, which are false on a fresh instance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            forgetMode = bundle.getBoolean("forget");
            updatePswMode = bundle.getBoolean("update_psw");
        }
        initViews();
        return rootView;
    }

    /**
     * Called from each field's text listener and once at the end of initViews. Example: in forget
     * mode with account "a", an empty captcha and password "x", the button is disabled. Outside
     * forget mode the account text is ignored.
     */
    public final void updateSubmitEnabled() {
        boolean enabled;
        if (forgetMode) {
            enabled = !TextUtils.isEmpty(accountEdit.getText()) && !TextUtils.isEmpty(captchaEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText());
        } else {
            enabled = !TextUtils.isEmpty(captchaEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText());
        }
        submitButton.setEnabled(enabled);
    }

    public final void initViews() {
        TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.change_password_title_bar);
        int resId;
        // Forget takes precedence over update_psw; with neither flag set, the plain password title
        // is used.
        if (forgetMode) {
            resId = ResourceIds.StringRes.title_forget_password;
        } else if (updatePswMode) {
            resId = ResourceIds.StringRes.title_update_password;
        } else {
            resId = ResourceIds.StringRes.title_password;
        }
        titleBarView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(resId));

        titleBarView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When handleClose returns true, the host has dealt with the close itself and this
                // page does nothing more. Otherwise forget mode posts a close message as the
                // result before the host finishes.
                if (host.handleClose()) {
                    return;
                }

                if (forgetMode) {
                    host.postResult(getString(ResourceIds.StringRes.close_message));
                }
                host.finish();
            }
        });

        TextView tipView = rootView.findViewById(ResourceIds.IdRes.tip_text);
        if (forgetMode) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(ResourceIds.StringRes.forget_tip);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // When the device needs the focus fix, each visible field calls requestLayout on every
        // focus change, whether focus is gained or lost.
        boolean needFix = DeviceUtils.needsFocusFix();

        MuMuEditTextLayout oldPasswordLayout = rootView.findViewById(ResourceIds.IdRes.old_password_layout);
        DimenUtils.setupEditLayout(oldPasswordLayout, getContext(), false);
        oldPasswordLayout.useAccountInput();
        // The account field sits in the layout named old_password_layout. It is found in every
        // mode but is only shown and listened to in forget mode.
        accountEdit = oldPasswordLayout.findViewById(ResourceIds.IdRes.edit_text);
        if (forgetMode) {
            oldPasswordLayout.setVisibility(View.VISIBLE);
            accountEdit.setHint(ResourceIds.StringRes.input_account);
            if (needFix) {
                accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        accountEdit.requestLayout();
                    }
                });
            }
            DimenUtils.addTextChangeListener(accountEdit, new DimenUtils.TextChangeListener() {
                @Override
                public void onChanged() {
                    updateSubmitEnabled();
                }
            });
        } else {
            oldPasswordLayout.setVisibility(View.GONE);
        }

        MuMuEditTextLayout newPasswordLayout = rootView.findViewById(ResourceIds.IdRes.new_password_layout);
        DimenUtils.setupEditLayout(newPasswordLayout, getContext(), true);
        newPasswordLayout.useCaptchaInput();
        // The middle layout carries the captcha field and the button that requests the code.
        captchaEdit = newPasswordLayout.findViewById(ResourceIds.IdRes.edit_text);
        captchaEdit.setHint(ResourceIds.StringRes.input_captcha);
        if (needFix) {
            captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    captchaEdit.requestLayout();
                }
            });
        }
        DimenUtils.addTextChangeListener(captchaEdit, new DimenUtils.TextChangeListener() {
            @Override
            public void onChanged() {
                updateSubmitEnabled();
            }
        });
        MuMuCaptchaButton captchaButton = newPasswordLayout.findViewById(ResourceIds.IdRes.captcha_button);
        // In forget mode the captcha button is tied to accountEdit; in the other mode it only gets
        // the scene. Both modes use the same scene, "psw_change".
        if (forgetMode) {
            captchaButton.bindPhoneInput(accountEdit, "psw_change");
        } else {
            captchaButton.setScene("psw_change");
        }

        MuMuEditTextLayout confirmPasswordLayout = rootView.findViewById(ResourceIds.IdRes.confirm_password_layout);
        DimenUtils.setupEditLayout(confirmPasswordLayout, getContext(), false);
        confirmPasswordLayout.usePasswordInput();
        // The last layout holds the new password that is sent on submit.
        passwordEdit = confirmPasswordLayout.findViewById(ResourceIds.IdRes.edit_text);
        passwordEdit.setHint(ResourceIds.StringRes.input_password);
        if (needFix) {
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    passwordEdit.requestLayout();
                }
            });
        }

        DimenUtils.addTextChangeListener(passwordEdit, new DimenUtils.TextChangeListener() {
            @Override
            public void onChanged() {
                updateSubmitEnabled();
            }
        });

        submitButton = rootView.findViewById(ResourceIds.IdRes.change_password_submit);
        submitButton.setText(ResourceIds.StringRes.confirm);
        // Forget mode goes through forgetPassword, which checks each field. The other path relies
        // on updateSubmitEnabled having required both fields.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captcha = captchaEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (forgetMode) {
                    String account = accountEdit.getText().toString();
                    forgetPassword(account, captcha, password);
                } else {
                    resetPassword(captcha, password);
                }
            }
        });

        // In forget mode this link only goes back to the previous page; otherwise it is hidden.
        TextView forgetPasswordView = rootView.findViewById(ResourceIds.IdRes.forget_password_text);
        if (forgetMode) {
            forgetPasswordView.setVisibility(View.VISIBLE);
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.goBack();
                }
            });
        } else {
            forgetPasswordView.setVisibility(View.GONE);
        }

        // Sets the initial button state, since no text listener has fired yet. On a fresh page
        // with empty fields, submit starts disabled.
        updateSubmitEnabled();
    }

    /**
     * Sends the captcha and password without checking them here. On error the loading state is
     * undone so the user can retry. On success the button stays loading because the page goes
     * back.
     */
    public final void resetPassword(String captcha, String password) {
        submitButton.showLoading();
        ServiceClient.getInstance().resetPasswordByMobileCode(captcha, password, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int errorCode, String msg) {
                submitButton.hideLoading();
                ToastUtil.showMessageIn(getActivity(), msg);
            }

            @Override
            public void onSuccess(Envelope response) {
                // The user-center record is looked up for the current uid. Whether it already had
                // a password before this call picks the message: modify_success plus a tracking
                // event if it had, set_success if not. If there is no record, no toast is shown.
                UserCenterInfo centerInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());

                if (centerInfo != null) {
                    if (centerInfo.isSetPsw()) {
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.modify_success));
                        SensorsTracker.trackFunctionButtonClick("登录密码", "登录密码-完成登录密码修改");
                    } else {
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.set_success));
                    }
                    // The flag is set only after the message is picked, so the check above sees
                    // the state from before this change.
                    centerInfo.setSetPsw(true);
                    AccountManager.getInstance().saveUserCenterInfo(centerInfo);
                }
                //设置用户登录信息是否已经设置密码信息
                LoginInfo info = AccountManager.getInstance().getValidLogin();
                if (info != null) {
                    info.setSetPsw(true);
                    AccountManager.getInstance().saveLogin(info);
                }

                host.goBack();
            }
        });
    }

    /**
     * Checks the fields in the order account, captcha, password. The first empty one shows its own
     * message and nothing is sent. Example: account "a" with an empty captcha and password shows
     * only the captcha message.
     */
    public final void forgetPassword(String account, String captcha, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showResource(ResourceIds.StringRes.account_empty);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showResource(ResourceIds.StringRes.input_captcha);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showResource(ResourceIds.StringRes.password_empty);
            return;
        }
        submitButton.showLoading();
        ServiceClient.getInstance().forgetPassword(account, captcha, password, new ActivityCallback<Envelope>(getActivity()) {
            @Override
            public void showError(int errorCode, String msg) {
                submitButton.hideLoading();
                ToastUtil.showMessageIn(getActivity(), msg);
            }

            @Override
            public void onSuccess(Envelope response) {
                // The page goes back first. The toast then uses showMessage, which takes no
                // activity, unlike the other toasts here.
                host.goBack();
                ToastUtil.showMessage(getString(ResourceIds.StringRes.modify_success));
            }
        });
    }

}

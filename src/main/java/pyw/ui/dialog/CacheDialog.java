/*
 * Account-and-password login dialog. The enter button checks both fields and hands them to
 * LoginManager, while the forget link treats the account field as a phone number and opens
 * PhoneCodeDialog in forget mode. Back and outside touches cannot close it; only the back icon or
 * a submitted login do.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import app.common.dialog.SdkDialog;
import app.util.DeviceUtil;
import app.widget.ToastUtil;
import login.session.LoginManager;
import sdk.platform.main.util.ResUtil;

/**
 * Logs in with an account and password (LoginManager.loginWithPassword: a failed login shows the
 * server's message and the account chooser again). "忘记密码" resets the password of a phone
 * account by SMS.
 */
public class CacheDialog extends SdkDialog {
    /**
     * Kept so forget can open PhoneCodeDialog on the same activity.
     */
    public Activity activity;
    public EditText accountInput;
    public EditText passwordInput;

    /**
     * mode is "cache" (opened from the chooser).
     */
    public CacheDialog(Activity activity, String mode) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_cache_login"));
        setCancelable(false);
        this.activity = activity;
        accountInput = findViewById(ResUtil.getId(getContext(), "pywx_et_login_account"));
        passwordInput = findViewById(ResUtil.getId(getContext(), "pywx_et_login_pwd"));
        findViewById(ResUtil.getId(getContext(), "pywx_iv_back")).setOnClickListener(v -> dismiss());
        findViewById(ResUtil.getId(getContext(), "pywx_btn_entergame")).setOnClickListener(v -> login());
        findViewById(ResUtil.getId(getContext(), "pywx_tv_forget")).setOnClickListener(v -> forget());
    }

    public final void login() {
        // The account is trimmed but the password is not, so spaces typed around a password are
        // sent as part of it.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage("请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage("请输入密码");
        } else {
            // Closed before the login call, so this dialog is already gone when LoginManager shows
            // the outcome of the login.
            dismiss();
            LoginManager.getInstance().loginWithPassword(account, password);
        }
    }

    public final void forget() {
        // Forgetting uses the account field itself as the phone number; anything
        // DeviceUtil.isMobileNumber rejects only shows a toast.
        String account = accountInput.getText().toString().trim();
        if (DeviceUtil.isMobileNumber(account)) {
            // This dialog stays open underneath; PhoneCodeDialog sends the first SMS as soon as it
            // is built.
            new PhoneCodeDialog(activity, account, "forget").show();
        } else {
            ToastUtil.showMessage("请输入绑定的手机号");
        }
    }
}

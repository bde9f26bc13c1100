/*
 * Sets a new password for an account, using a ticket passed in by the caller. The prompt names the
 * account. Typing changes the confirm button's colour and shows a clear icon, and an eye icon
 * toggles masking. Confirming sends account, ticket and password through ResetPasswordRequest. On
 * success it logs in with the new credentials through LoginManager; otherwise it shows the
 * response's message.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.model.InitResponse;

import app.common.dialog.SdkDialog;
import login.session.LoginManager;
import app.sdk.request.ResetPasswordRequest;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

//重置密码
public class ResetPasswordDialog extends SdkDialog {
    public EditText passwordInput;
    public Button confirmButton;
    public ImageView clearButton;
    public ImageView backButton;
    public ImageView eyeButton;
    public TextView phoneTip;
    /**
     * True while the password is masked; each tap on the eye icon flips it once.
     */
    public Boolean passwordHidden = true;
    public String account;
    public String ticket;

    public ResetPasswordDialog(Activity activity, String account, String ticket) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_reset_pwd"));
        setCancelable(false);
        this.account = account;
        this.ticket = ticket;
        initViews();
    }

    public final void initViews() {
        passwordInput =
                findViewById(ResUtil.getId(getContext(), "pywx_et_login_account"));
        phoneTip =
                findViewById(ResUtil.getId(getContext(), "pywx_tv_phone"));
        backButton =
                findViewById(ResUtil.getId(getContext(), "pywx_iv_back"));
        clearButton =
                findViewById(ResUtil.getId(getContext(), "pywx_iv_delete"));
        eyeButton =
                findViewById(ResUtil.getId(getContext(), "pywx_iv_eye"));
        confirmButton =
                findViewById(ResUtil.getId(getContext(), "pywx_btn_entergame"));
        clearButton.setVisibility(View.INVISIBLE);
        // The account is concatenated as given, so a null account would appear as the text "null".
        String accountStr = "请为您的帐号" + account + "设置新密码";
        phoneTip.setText(accountStr);

        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        eyeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold matches the confirm check: 6 characters turn the button
                // highlighted and are accepted, 5 turn it grey and are rejected. Only the colour
                // changes; the button stays clickable either way.
                if (s.toString().length() > 5) {
                    confirmButton.setBackgroundColor(Color.parseColor("#FFBC00"));
                } else {
                    confirmButton.setBackgroundColor(Color.parseColor("#FFAAAAAA"));
                }
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public View.OnClickListener clickListener = (v) -> {
        if (v == backButton) {
            dismiss();
        } else if (v == clearButton) {
            passwordInput.setText("");
        } else if (v == eyeButton) {
            if (passwordHidden) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // After the transformation method is swapped, the cursor is placed back at the end
                // of the text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                passwordHidden = !passwordHidden;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().toString().length());
                passwordHidden = !passwordHidden;
            }
        } else if (v == confirmButton) {
            String password = passwordInput.getText().toString();
            // The length is checked without trimming, so spaces count toward the six-character
            // minimum.
            if (password.length() > 5) {
                submitPassword(password);
            } else {
                ToastUtil.showMessage("密码格式不正确");
            }
        }
    };

    public final void submitPassword(String password) {
        // A null response is ignored, and the dialog is never dismissed here, not even after a
        // successful login call.
        new ResetPasswordRequest(new InitResponse()) {
            @Override
            public void onComplete(InitResponse response) {
                if (response != null) {
                    if (response.isOk()) {
                        // The new password is passed straight to login, with an empty callback
                        // body.
                        LoginManager.getInstance().login(account, password, new LoginManager.LoginCallback() {

                        });
                    } else {
                        ToastUtil.showMessage(response.getMsg());
                    }
                }
            }
        }.requestResetPassword(account, ticket, password);
    }
}

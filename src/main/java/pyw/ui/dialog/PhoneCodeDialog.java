/*
 * Phone code dialog. Building it sends the first SMS and starts a 60-second resend countdown on
 * the send button. On submit, forget mode closes this dialog and opens ResetPasswordDialog with
 * the phone and the typed code, while any other mode logs in through LoginManager with the code as
 * the password. sendCode and dismiss share the countdown timer: dismiss cancels it so its ticks
 * stop touching the button once the dialog is gone.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.sdk.model.SmsCodeResponse;

import app.common.dialog.SdkDialog;
import app.sdk.request.SmsCodeRequest;
import app.util.DeviceUtil;
import app.widget.ToastUtil;
import login.session.LoginManager;
import sdk.platform.main.util.ResUtil;

/**
 * Sends an SMS code to the phone and takes it back. Mode "regist": log in (or register) with
 * phone and code. Mode "forget": go on to set a new password with the code as the ticket.
 */
public class PhoneCodeDialog extends SdkDialog {
    public Activity activity;
    public String phone;
    public String mode;
    public EditText codeInput;
    public Button sendButton;
    public Button enterButton;
    /**
     * The latest countdown, held so dismiss can cancel it.
     */
    public CountDownTimer countDown;

    public PhoneCodeDialog(Activity activity, String phone, String mode) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_phone_code"));
        setCancelable(false);
        this.activity = activity;
        this.phone = phone;
        this.mode = mode;
        ((TextView) findViewById(ResUtil.getId(getContext(), "pywx_tv_phone")))
                .setText("验证码已发送至 " + DeviceUtil.maskString(phone, 3, 4));
        codeInput = findViewById(ResUtil.getId(getContext(), "pywx_et_code"));
        sendButton = findViewById(ResUtil.getId(getContext(), "pywx_btn_sms"));
        enterButton = findViewById(ResUtil.getId(getContext(), "pywx_btn_entergame"));
        if ("forget".equals(mode)) {
            enterButton.setText("下一步");
        }
        findViewById(ResUtil.getId(getContext(), "pywx_iv_back")).setOnClickListener(v -> dismiss());
        sendButton.setOnClickListener(v -> sendCode());
        enterButton.setOnClickListener(v -> submit());
        // The first code is sent at once, before the dialog is shown, so the send button starts
        // out disabled.
        sendCode();
    }

    /**
     * smstype 1 registers or logs in, 2 resets the password (as mobileRegister and
     * resetPassportNewPwd sign them).
     */
    public final void sendCode() {
        // Stays disabled until the countdown finishes, so a new code, and with it a new timer, can
        // be asked for only once per countdown.
        sendButton.setEnabled(false);
        // 60100 ms rather than 60000 so the first tick reads 60: the first onTick comes with about
        // 60100 ms left, and 60100 / 1000 = 60. Later ticks count down from 59, and onFinish
        // re-enables the button.
        countDown = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText("重新发送");
            }
        }.start();
        new SmsCodeRequest(new SmsCodeResponse()) {
            @Override
            public void onComplete(SmsCodeResponse response) {
                // Only failures are reported; a code that was sent changes nothing on screen
                // beyond the countdown already running.
                if (!response.isOk()) {
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        }.requestSmsCode(phone, "forget".equals(mode) ? "2" : "1");
    }

    public final void submit() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage("请输入验证码");
        } else if ("forget".equals(mode)) {
            // Dismissing here also cancels the countdown through the dismiss override.
            dismiss();
            new ResetPasswordDialog(activity, phone, code).show();
        } else {
            // The code goes in the password slot with LoginManager.smsCodeMarker in front of it;
            // this dialog stays open while the login runs.
            LoginManager.getInstance().login(phone, LoginManager.getInstance().smsCodeMarker + code,
                    new LoginManager.LoginCallback() {
                    });
        }
    }

    @Override
    public void dismiss() {
        // Guards a dismiss that comes before any countdown was created.
        if (countDown != null) {
            countDown.cancel();
        }
        super.dismiss();
    }
}

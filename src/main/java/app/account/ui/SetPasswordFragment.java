/*
 * Drives a password reset in two steps. First, requestSmsCode asks the server to text a code to
 * the phone number held by UserSession and locks the SMS button behind a 60 second countdown. Then
 * submitPassword sends the typed password and code through ResetPasswordTask. onClick routes the
 * SMS button, the eye icon that toggles masked display, the delete icon that clears the field, and
 * the ensure button. onDestroyView cancels the countdown timer so its ticks stop with the view.
 */
package app.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.ResetPasswordTask;
import app.sdk.request.SmsCodeRequest;
import login.session.UserSession;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

/**
 * Sets the account password using an SMS code sent to the session user's phone. The new password is
 * typed into the layout's pyw_et_phone field.
 */
public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {
    public EditText passwordInput;

    public EditText smsInput;

    public Button smsButton;

    public Button ensureButton;
    /**
     * Held so that a new countdown or onDestroyView can cancel the running one. It is null when
     * none runs.
     */
    public CountDownTimer countdownTimer;

    public ImageView deleteIcon;
    public ImageView eyeIcon;
    /**
     * True while the field is meant to be masked. It is flipped after each eye click.
     */
    public boolean passwordHidden = true;


    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_setpwd_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        passwordInput = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_phone"));
        smsInput = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_sms"));
        smsButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_sms"));
        ensureButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        deleteIcon = view.findViewById(ResUtil.getId(getActivity(), "pyw_iv_delete"));
        eyeIcon = view.findViewById(ResUtil.getId(getActivity(), "pywx_iv_eye"));

        ensureButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only ever shows the icon. Deleting the text by typing leaves it visible, and
                // only the delete click hides it again.
                if (editable.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == smsButton) {
            requestSmsCode();
        } else if (view == eyeIcon) {
            // When hidden, switches the field to plain text and swaps the eye image; otherwise it
            // goes back to masked dots with the other image.
            if (passwordHidden) {
                eyeIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "pywx_img_eyebi"));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                eyeIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "pywx_img_eyekai"));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end of the text after the display change.
            passwordInput.setSelection(passwordInput.getText().toString().length());
            passwordHidden = !passwordHidden;
        } else if (view == deleteIcon) {
            deleteIcon.setVisibility(View.GONE);
            passwordInput.setText("");
        }else {
            hideKeyboard(getActivity());
            submitPassword();
        }
    }

    /**
     * 提交密码
     */
    public final void submitPassword() {
        // Both values are trimmed, so leading and trailing spaces never reach the server and
        // whitespace-only input counts as empty. The password is checked before the code.
        String pwd = passwordInput.getText().toString().trim();
        String sms = smsInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessage("请先填写密码");
            return;
        }

        if (TextUtils.isEmpty(sms)) {
            ToastUtil.showMessage("请先填写验证码");
            return;
        }
        showLoading();
        new ResetPasswordTask(new HttpResponse()) {
            @Override
            public void onComplete(HttpResponse response) {
                SetPasswordFragment.this.dismissLoading();
                if (response.isOk()) {
                    ToastUtil.showMessage("设置完成");
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        }.resetPasswordBySms(pwd, sms);
    }

    /**
     * 请求验证码
     */
    public final void requestSmsCode() {
        // The countdown starts before the request and runs whatever the reply. The empty
        // onComplete means a failed send shows no message.
        String phoneNo = UserSession.getInstance().getUser().getPhoneNo();
        startCountdown();
        new SmsCodeRequest(new SmsCodeResponse()) {
            @Override
            public void onComplete(SmsCodeResponse response) {

            }
        }.requestSmsCode(phoneNo, "2");
    }

    public final void startCountdown() {
        // Made unclickable first, so repeated taps cannot send again until onFinish.
        smsButton.setClickable(false);
        // Cancelling any earlier timer keeps two from writing to the button.
        cancelCountdown();

        // 60100 ms rather than 60000 makes the first tick, fired at start, read 60100 / 1000 = 60
        // instead of 59. The display then counts down once per second.
        countdownTimer = new CountDownTimer(60100, 1000) {

            public void onTick(long millisUntilFinished) {
                smsButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                smsButton.setClickable(true);
                smsButton.setText("获取验证码");
            }
        }.start();
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so onTick and onFinish no longer touch the button after the view is
        // destroyed.
        cancelCountdown();
    }
}

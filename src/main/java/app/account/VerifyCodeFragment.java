/*
 * The tips text shows the stored mobile number. The send button starts a 120-second
 * CodeCountDownTimer as soon as the request is made. From then on the timer controls the button's
 * text, color and enabled state until it finishes or an error resets them. Submit checks the
 * captcha and then the password and calls resetPasswordByMobileCode, with submit hidden behind a
 * loading view until a reply arrives; success pops the page. onDestroy cancels any running timer.
 */
package app.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.view.FooterView;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import sdk.account.AccountManager;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

/**
 * Page that requests a code for the stored mobile number under scene "psw_change", then sends
 * the code and the new password to setPassword.
 */
public class VerifyCodeFragment extends InputFieldFragment {

    public EditText captchaEdit;
    public EditText passwordEdit;
    public Button submitButton;
    public LoadingView loadingView;

    /**
     * Null until the first send, and replaced by a new timer on each send. showError and onDestroy
     * read it.
     */
    public CodeCountDownTimer countDownTimer;
    public Button sendCodeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_verify_code, container, false);

        TitleBarView titleBarView = view.findViewById(ResourceIds.IdRes.title_bar);
        titleBarView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.popPage();
            }
        });
        titleBarView.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.popPage();
            }
        }, getString(ResourceIds.StringRes.title_action));

        FooterView footerView = view.findViewById(ResourceIds.IdRes.verify_code_footer);
        footerView.setLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.pushPage(ResetPasswordFragment.newInstance());
            }
        }, ResourceIds.StringRes.verify_code_footer_text);

        TextView tipsView = view.findViewById(ResourceIds.IdRes.mobile_tips);
        // The format string receives the mobile number taken from AccountManager.
        String tips = String.format(getString(ResourceIds.StringRes.mobile_tips_format), AccountManager.getInstance().getMobile());
        tipsView.setText(tips);

        captchaEdit = view.findViewById(ResourceIds.IdRes.verify_account_input);
        View captchaClearBtn = view.findViewById(ResourceIds.IdRes.verify_account_clear);
        setupClearButton(captchaEdit, captchaClearBtn);

        sendCodeButton = view.findViewById(ResourceIds.IdRes.send_code_button);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request uses the stored mobile number, not any typed input.
                ServiceClient.getInstance().sendMibaoMobileCode(AccountManager.getInstance().getMobile(), "psw_change", new ActivityCallback<Envelope>(getActivity()) {
                    @Override
                    public void showError(int errorCode, String msg) {
                        // An error stops the countdown and restores the send button at once, the
                        // same way onFinish does.
                        countDownTimer.cancel();
                        ToastUtil.showMessageIn(getActivity(), msg);
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.send_code_text));
                        sendCodeButton.setText(getString(ResourceIds.StringRes.send_code));
                    }

                    // Nothing to do on success: the countdown started below keeps running.
                    @Override
                    public void onSuccess(Envelope response) {
                    }

                });
                // These run right after the request is made, not when its reply comes, so the
                // button is disabled at once and no second send can start while counting. 120000
                // ms in 1000 ms steps gives a countdown of about two minutes.
                sendCodeButton.setEnabled(false);
                countDownTimer = new CodeCountDownTimer(120000, 1000);
                countDownTimer.start();
            }
        });

        passwordEdit = view.findViewById(ResourceIds.IdRes.password_input);
        View passwordClearBtn = view.findViewById(ResourceIds.IdRes.password_clear);
        View eyeBtn = view.findViewById(ResourceIds.IdRes.password_toggle);
        setupInputControls(passwordEdit, passwordClearBtn, eyeBtn);

        submitButton = view.findViewById(ResourceIds.IdRes.submit_button);
        loadingView = view.findViewById(ResourceIds.IdRes.submit_loading);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha is checked before the password; the first empty one shows its
                // message and no request is sent.
                String captcha = captchaEdit.getEditableText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.input_captcha));
                    return;
                }
                String password = passwordEdit.getEditableText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.input_password));
                    return;
                }
                // Submit is hidden while waiting so it cannot be pressed twice; showError shows it
                // again so the user can retry.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                ServiceClient.getInstance().resetPasswordByMobileCode(captcha, password, new ActivityCallback<Envelope>(getActivity()) {
                    @Override
                    public void showError(int errorCode, String msg) {
                        loadingView.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        ToastUtil.showMessageIn(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(Envelope response) {
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.modify_success));
                        host.popPage();
                    }

                });
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no further tick or finish callback touches sendCodeButton
        // after the fragment is destroyed. Null means no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public static VerifyCodeFragment newInstance() {
        return new VerifyCodeFragment();
    }

    /**
     * An inner class, not a static one, so it can reach sendCodeButton and the fragment's
     * resources.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns the send button to its idle color and text and enables it for another
            // request.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.send_code_text));
            sendCodeButton.setText(getString(ResourceIds.StringRes.send_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division: 119500 ms shows 119, and anything
            // under 1000 ms shows 0.
            sendCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.countdown_text));
            sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

}

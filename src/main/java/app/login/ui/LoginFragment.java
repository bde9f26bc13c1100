/*
 * Shows the login screen with two tabs, mobile plus SMS code and account plus password, and sends
 * the entered values to the service. onCreateView builds the view once, picks the starting tab and
 * values from the fragment arguments, the stored current login or a shared page account, and then
 * checks a radio button. Checking a tab runs switchLoginMode, which calls resetSmsMode or
 * resetAccountMode to refill the shared inputs. The login button calls loginWithSms or
 * loginWithPassword; both wait for LoginHelper.fetchDeviceId before calling ServiceClient, and a
 * successful password login is stored through saveLoginInfo.
 */
package app.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.ProtocolCheckBoxView;
import com.mumu.services.view.TitleBarView;
import com.mumu.services.view.webview.WebVerifier;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import sdk.account.AccountManager;
import app.prefs.SdkPrefs;
import api.service.ServiceClient;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;
import app.account.ChangePasswordFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.DimenUtils;
import app.sdk.util.Logger;
import app.sdk.util.RadioAnimator;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.sdk.util.SimpleTextWatcher;
import app.eventbus.EventBuses;
import app.eventbus.Subscribe;
import app.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pair of inputs serves both tabs: accountInput holds the mobile or the account and
 * passwordInput holds the SMS code or the password, depending on the checked radio button.
 */
public class LoginFragment extends InputFieldFragment implements SupportChecker {
    /**
     * Read from the default_account argument; when false, the stored current login is not used to
     * fill the inputs.
     */
    public boolean useDefaultAccount = true;

    public MuMuEditTextLayout passwordLayout;
    public RadioButton accountRadio;
    public TextView wechatLoginText;
    public TextView forgotPasswordText;
    public TextView shareLoginText;
    public View bottomDivider;

    public TextView signUpQuicklyText;
    public MuMuCaptchaButton captchaButton;
    public RadioButton mobileRadio;
    public MuMuEditTextLayout accountLayout;
    public EditText accountInput;
    public EditText passwordInput;
    public MuMuLoadingButton loginButton;

    /**
     * Values kept for the tab that is not shown, so that switching back can restore them; each
     * reset method saves the current accountInput text into the other tab's field before it
     * overwrites the input.
     */
    public String preferredMobile;
    public String preferredAccount;

    /**
     * The "from" argument; 2 makes the share link and the back key return to the previous fragment
     * instead of opening an account list or cancelling the login.
     */
    public int fromSource;
    public View rootView;

    /**
     * Account handed in through extra_shared_page_account; when not empty it overrides every other
     * source and forces the account tab.
     */
    public String sharedPageAccount;
    public ProtocolCheckBoxView protocolCheckBox;
    /**
     * Reset on every onCreateView and returned by the three CountdownListener links through
     * getStartTime.
     */
    public long openTime;
    /**
     * True until the tab is first shown with no preferred value; only that first time are the
     * prefer_mobile or prefer_id arguments read again as a fallback.
     */
    public boolean mobileFirstShow = true;
    public boolean accountFirstShow = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Updated even when the view is reused, so the link listeners read the time of the latest
        // view creation.
        openTime = SystemClock.elapsedRealtime();
        // The view is built only once and kept in rootView; later calls, for example when the
        // fragment comes back from the back stack, return the same view with its typed text.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.fragment_login,
                    container, false);
            TitleBarView titleBarView = rootView.findViewById(ResourceIds.id.title_bar);
            titleBarView.showCloseButton();
            titleBarView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onLoginCancel(getString(ResourceIds.string.login_cancel));
                    host.finish();
                }
            });

            // setChecked on either radio button later in this method also calls this listener, so
            // the initial tab choice fills the inputs through switchLoginMode.
            final RadioGroup modeGroup = rootView.findViewById(ResourceIds.id.login_mode_group);
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switchLoginMode(checkedId);
                }
            });

            mobileRadio = rootView.findViewById(ResourceIds.id.mobile_login_radio);
            mobileRadio.setText(ResourceIds.string.mobile_login_tab);
            accountRadio = rootView.findViewById(ResourceIds.id.account_login_radio);
            accountRadio.setText(ResourceIds.string.account_login_tab);
            wechatLoginText = rootView.findViewById(ResourceIds.id.wechat_login_text);
            wechatLoginText.setText(ResourceIds.string.wechat_login);
            wechatLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWechatLogin();
                }
            });

            accountLayout = rootView.findViewById(ResourceIds.id.account_input_layout);
            ViewGroup.LayoutParams accountParams = accountLayout.getLayoutParams();
            accountParams.height = DimenUtils.getScaledSize(getContext(), DimenUtils.INPUT_HEIGHT, false);
            accountLayout.setLayoutParams(accountParams);
            passwordLayout = rootView.findViewById(ResourceIds.id.password_input_layout);
            ViewGroup.LayoutParams passwordParams = passwordLayout.getLayoutParams();
            passwordParams.height = DimenUtils.getScaledSize(getContext(), DimenUtils.INPUT_HEIGHT, false);
            passwordLayout.setLayoutParams(passwordParams);
            accountInput = accountLayout.findViewById(ResourceIds.id.edit_text);
            ViewGroup.LayoutParams layoutParams = accountInput.getLayoutParams();
            layoutParams.height = DimenUtils.getScaledSize(getContext(), DimenUtils.INPUT_HEIGHT, false);
            // The same vertical padding is shared by both inputs; the password input also gets a
            // wider right padding that leaves room for the captcha button inside its layout.
            int padding = (int) getResources().getDimension(ResourceIds.dimen.input_padding_vertical);
            accountInput.setLayoutParams(layoutParams);
            accountInput.setPadding(accountInput.getPaddingLeft(), padding,
                    accountInput.getPaddingRight(), padding);
            accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getScaledSize(getContext(), DimenUtils.TEXT_SIZE, false));
            // Both inputs call updateLoginButton on each change, including changes made by setText
            // in the reset methods, so the button state follows tab switches too.
            accountInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateLoginButton();
                }
            });
            passwordInput = passwordLayout.findViewById(ResourceIds.id.edit_text);
            ViewGroup.LayoutParams passwordInputParams = passwordInput.getLayoutParams();
            passwordInputParams.height = DimenUtils.getScaledSize(getContext(), DimenUtils.INPUT_HEIGHT, false);
            passwordInput.setLayoutParams(passwordInputParams);
            // Start value of the right padding, matching the SMS tab; switchLoginMode replaces it
            // with the password padding on the account tab.
            int paddingRight = (int) getResources().getDimension(ResourceIds.dimen.sms_code_padding_right);
            passwordInput.setPadding(passwordInput.getPaddingLeft(), padding,
                    paddingRight, padding);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getScaledSize(getContext(), DimenUtils.TEXT_SIZE, false));
            passwordInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateLoginButton();
                }
            });

            // The account layout also contains a captcha button; it is sized like the other one
            // but stays hidden, since codes are only entered in the password layout.
            MuMuCaptchaButton accountCaptchaButton = accountLayout.findViewById(ResourceIds.id.captcha_button);
            ViewGroup.LayoutParams captchaLayoutParams = accountCaptchaButton.getLayoutParams();
            captchaLayoutParams.width = DimenUtils.getScaledSize(getContext(), DimenUtils.CAPTCHA_WIDTH, false);
            accountCaptchaButton.setLayoutParams(captchaLayoutParams);
            accountCaptchaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getScaledSize(getContext(), DimenUtils.TEXT_SIZE, false));
            accountCaptchaButton.setVisibility(View.GONE);

            captchaButton = passwordLayout.findViewById(ResourceIds.id.captcha_button);
            captchaLayoutParams = captchaButton.getLayoutParams();
            captchaLayoutParams.width = DimenUtils.getScaledSize(getContext(), DimenUtils.CAPTCHA_WIDTH, false);
            captchaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(getContext(), DimenUtils.TEXT_SIZE, false));
            captchaButton.setLayoutParams(captchaLayoutParams);
            // The captcha button in the password layout reads the mobile number from accountInput,
            // the same input that holds the account on the other tab.
            captchaButton.bindMobileInput(accountInput, "login");
            captchaButton.reset();

            signUpQuicklyText = rootView.findViewById(ResourceIds.id.sign_up_quickly_text);
            DimenUtils.setOnClickListener(signUpQuicklyText, new DimenUtils.CountdownListener() {
                @Override
                public void onClick() {
                    // Registration is blocked until the protocol box is checked; the password text
                    // is cleared before the registration fragment is shown.
                    if (!isProtocolChecked()) {
                        ToastUtil.showMessage(getString(ResourceIds.string.protocol_not_agreed));
                        return;
                    }
                    passwordInput.setText("");
                    SdkEventTracker.trackSimpleEvent("sign_quick_clicked");
                    host.showFragment(new PasswordRegisterFragment(), true, "SignUpQuicklyFragment");
                }

                @Override
                public long getStartTime() {
                    return openTime;
                }
            });

            bottomDivider = rootView.findViewById(ResourceIds.id.bottom_divider);
            forgotPasswordText = rootView.findViewById(ResourceIds.id.forget_password_text);
            DimenUtils.setOnClickListener(forgotPasswordText, new DimenUtils.CountdownListener() {
                @Override
                public void onClick() {
                    // The password or code is cleared before leaving this screen, so it is not
                    // left in the view that is kept in rootView.
                    passwordInput.setText("");
                    openResetPassword();
                }

                @Override
                public long getStartTime() {
                    return openTime;
                }
            });

            shareLoginText = rootView.findViewById(ResourceIds.id.share_login_text);
            DimenUtils.setOnClickListener(shareLoginText, new DimenUtils.CountdownListener() {
                @Override
                public void onClick() {
                    passwordInput.setText("");
                    // When this screen was itself opened from the account list (from 2), going
                    // back returns to that list instead of stacking a new one.
                    if (fromSource == 2) {
                        host.goBack();
                    } else {
                        openShareLogin();
                    }
                }

                @Override
                public long getStartTime() {
                    return openTime;
                }
            });

            View loginButtonContainer = rootView.findViewById(ResourceIds.id.login_button_container);
            loginButtonContainer.setPadding(0, DimenUtils.getScaledSize(getContext(), DimenUtils.BUTTON_TOP_PADDING, false), 0, 0);
            loginButton = rootView.findViewById(ResourceIds.id.login_button);
            ViewGroup.LayoutParams loginButtonLayoutParams = loginButton.getLayoutParams();
            loginButtonLayoutParams.height = DimenUtils.getScaledSize(getContext(), DimenUtils.INPUT_HEIGHT, false);
            loginButton.setLayoutParams(loginButtonLayoutParams);
            loginButton.setText(ResourceIds.string.login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountInput.clearFocus();
                    passwordInput.clearFocus();
                    // The tab is read at click time; when neither radio button is checked nothing
                    // happens.
                    int updatedId = modeGroup.getCheckedRadioButtonId();
                    if (updatedId == mobileRadio.getId()) {
                        loginWithSms();
                    } else if (updatedId == accountRadio.getId()) {
                        loginWithPassword();
                    }
                }
            });

            // Defaults when there are no arguments: no preferred values and the account tab; with
            // arguments present, tabChecked is recomputed below.
            boolean fromShare = false;
            boolean tabChecked = true;

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Missing keys fall back to defaults: default_account true, from 0, prefer_id 0; a
                // prefer_id of 0 is treated as absent.
                useDefaultAccount = bundle.getBoolean("default_account", true);
                fromSource = bundle.getInt("from", 0);
                preferredMobile = bundle.getString("prefer_mobile");
                sharedPageAccount = bundle.getString("extra_shared_page_account", "");
                int id = bundle.getInt("prefer_id");
                if (id != 0) {
                    preferredAccount = String.valueOf(id);
                }
                // fromShare is true when either a preferred mobile or a non-zero id was passed;
                // for example prefer_mobile empty and prefer_id 42 gives preferredAccount "42",
                // fromShare true and tabChecked true, so the account tab opens with 42.
                fromShare = !(TextUtils.isEmpty(preferredMobile) && id == 0);
                tabChecked = TextUtils.isEmpty(preferredMobile)
                        && !TextUtils.isEmpty(preferredAccount);
            }

            // The stored login fills the inputs only when the caller passed no preferred mobile or
            // id and did not turn off default_account. A password login preselects the account tab
            // with its uid, any other login that has a mobile the mobile tab with that mobile.
            if (!fromShare && useDefaultAccount) {
                LoginInfo currentLoginInfo = AccountManager.getInstance()
                        .getCurrentLogin();
                if (currentLoginInfo != null) {
                    if (currentLoginInfo.isLastSignInWithPassword()) {
                        preferredAccount = String.valueOf(currentLoginInfo.getUid());
                        tabChecked = true;
                    } else {
                        preferredMobile = currentLoginInfo.getMobile();
                        // A stored mobile moves the choice to the mobile tab; with an empty stored
                        // mobile the earlier choice stays, which is the account tab only when
                        // there were no arguments.
                        tabChecked = tabChecked && TextUtils.isEmpty(preferredMobile);
                    }
                }
            }

            // Applied last, so a shared page account wins over the arguments and the stored login.
            if (!TextUtils.isEmpty(sharedPageAccount)) {
                preferredAccount = sharedPageAccount;
                tabChecked = true;
            }

            // Checking the radio button triggers switchLoginMode, which writes preferredAccount or
            // preferredMobile into accountInput.
            if (tabChecked) {
                accountRadio.setChecked(true);
            } else {
                mobileRadio.setChecked(true);
            }
            protocolCheckBox = rootView.findViewById(ResourceIds.id.protocol_check_box);
            protocolCheckBox.setProtocolContentClickListener(new ProtocolCheckBoxView.ProtocolContentClickListener() {
                @Override
                public void onProtocolContentClick(String url) {
                    openUrl(url);
                }
            });
        } else {
            // A reused view may still be attached to the container of an earlier view;
            // endViewTransition ends any removal animation still holding it, and removeView
            // detaches it so it can be returned and added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        // Run on every call so the button matches the inputs whether the view was just built or
        // reused.
        updateLoginButton();
        // Unregister before register so repeated onCreateView calls leave one registration; the
        // subscription ends only in onDestroy, so events can arrive while another fragment is
        // shown on top.
        EventBuses.bus.unregister(this);
        EventBuses.bus.register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBuses.bus.unregister(this);
    }

    /**
     * 重置短信登录界面的UI
     */
    public final void resetSmsMode() {
        // Switching to the mobile tab saves the account just shown into preferredAccount, so
        // resetAccountMode can put it back; on the first tab selection the input is still empty,
        // so the field becomes an empty string.
        accountLayout.switchToMobileInput();
        if (accountInput.getText() != null) {
            preferredAccount = accountInput.getText().toString();
        }

        // 设置手机号
        if (!TextUtils.isEmpty(preferredMobile)) {
            accountInput.setText(preferredMobile);
        } else {
            // A preferred mobile may have been emptied by an earlier resetAccountMode, which saves
            // the empty input into it; this first-show branch reads prefer_mobile from the
            // arguments again so that value is not lost.
            if (mobileFirstShow) {
                mobileFirstShow = false;
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String mobile = bundle.getString("prefer_mobile");
                    if (!TextUtils.isEmpty(mobile)) {
                        accountInput.setText(mobile);
                    } else {
                        accountInput.setText("");
                    }
                } else {
                    accountInput.setText("");
                }
            } else {
                accountInput.setText("");
            }
        }
        // Only the hints, the input modes and the two footer views change; the captcha button
        // hidden by resetAccountMode is not made visible here.
        accountInput.setHint(ResourceIds.string.hint_mobile);
        passwordInput.setHint(ResourceIds.string.hint_sms_code);
        passwordInput.setText("");
        passwordLayout.switchToCaptchaInput();
        bottomDivider.setVisibility(View.GONE);
        forgotPasswordText.setVisibility(View.GONE);
    }

    /**
     * A saved account could not log in by itself (AccountListFragment): its mobile or uid goes
     * into the account tab, for a login with password.
     */
    @Subscribe
    public void onAccountSelected(AccountSelectedEvent event) {
        // Stored before the tab check so that, when the account tab is not checked yet, checking
        // it makes resetAccountMode fill the input with this value.
        preferredAccount = event.account;
        // setChecked(true) on a tab that is already checked does not call the change listener, so
        // this case sets the text directly.
        if (accountRadio.isChecked()) {
            accountInput.setText(preferredAccount);
        } else {
            accountRadio.setChecked(true);
        }
    }

    /**
     * 打开微信登录
     */
    public final void startWechatLogin() {
        SdkEventTracker.trackSimpleEvent("login_wechat_click");
        // The click is tracked before the protocol check, so blocked attempts are also counted.
        if (!isProtocolChecked()) {
            ToastUtil.showMessage(getString(ResourceIds.string.protocol_not_agreed));
            return;
        }

        Bundle bundle = new Bundle();
        // Passes from 1 to the QR login fragment; the password input is cleared before it is
        // shown.
        bundle.putInt("from", 1);
        Fragment fragment = new WechatQrFragment();
        fragment.setArguments(bundle);
        passwordInput.setText("");
        host.showFragment(fragment, true, "WechatQrcodeFragment");
    }

    /**
     * 打开重置密码操作
     */
    public final void openResetPassword() {
        Bundle bundle = new Bundle();
        // Opens the password change fragment in forget mode with identify type 0, theme 2 and the
        // reset password title.
        bundle.putBoolean("forget", true);
        bundle.putInt("identify_type", 0);
        bundle.putInt("theme", 2);
        bundle.putInt("title", ResourceIds.string.reset_password_title);
        Fragment fragment = new ChangePasswordFragment();
        fragment.setArguments(bundle);
        host.showFragment(fragment, true, "SetPasswordWithSmsCodeFragment");
    }

    /**
     * 重置密码登录界面的UI
     */
    public final void resetAccountMode() {
        // Switching to the account tab saves the mobile just shown into preferredMobile for
        // resetSmsMode to restore.
        if (accountInput.getText() != null) {
            preferredMobile = accountInput.getText().toString();
        }
        if (!TextUtils.isEmpty(preferredAccount)) {
            accountInput.setText(preferredAccount);
        } else {
            // Same first-show fallback as in resetSmsMode: prefer_id is read from the arguments
            // once, because preferredAccount may have been emptied by an earlier switch.
            if (accountFirstShow) {
                accountFirstShow = false;
                Bundle bundle = getArguments();
                if (bundle != null) {
                    int preferId = bundle.getInt("prefer_id");
                    if (preferId != 0) {
                        accountInput.setText(String.valueOf(preferId));
                    } else {
                        accountInput.setText("");
                    }
                } else {
                    accountInput.setText("");
                }
            } else {
                accountInput.setText("");
            }
        }
        accountInput.setHint(ResourceIds.string.hint_account);
        passwordInput.setHint(ResourceIds.string.hint_password);
        passwordInput.setText("");
        accountLayout.switchToAccountInput();
        passwordLayout.switchToPasswordInput();
        // Hides the captcha button in the password layout, since the password tab needs no SMS
        // code.
        captchaButton.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.VISIBLE);
        forgotPasswordText.setVisibility(View.VISIBLE);
    }

    /**
     * 打开切换账号操作
     */
    public final void openShareLogin() {
        Bundle bundle = new Bundle();
        // from 2 tells the account list that it was opened from this login screen.
        bundle.putInt("from", 2);
        Fragment fragment = new AccountListFragment();
        fragment.setArguments(bundle);
        host.showFragment(fragment, true, "ShareLoginFragment");
    }

    /**
     * 手机号登录
     */
    public final void loginWithSms() {
        // Checks stop at the first failure, in this order: empty mobile, empty code, protocol not
        // agreed, each with its own toast.
        final String mobile = accountInput.getText().toString();
        final String code = passwordInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showMessage(getString(ResourceIds.string.input_account_empty));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(getString(ResourceIds.string.sms_code_empty));
            return;
        }

        if (!isProtocolChecked()) {
            ToastUtil.showMessage(getString(ResourceIds.string.protocol_not_agreed));
            return;
        }

        // The button stays loading until showErrorAndStopLoading runs; success paths do not stop
        // it here.
        loginButton.startLoading();
        LoginHelper.fetchDeviceId(getActivity(), new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String device) {
                // The device id arrives asynchronously, so the fragment may have been detached;
                // without an activity there is no callback to build, and the request is dropped.
                if (getActivity() == null) {
                    return;
                }
                ServiceClient.getInstance().loginByMobile(mobile, code, new ActivityCallback<LoginEnvelope>(getActivity()) {
                    @Override
                    public void showError(int status, String message) {
                        showErrorAndStopLoading(message);
                    }

                    @Override
                    public String getVerifiedResponse(LoginEnvelope loginEnvelope) {
                        // Also called in onSuccess; the welcome toast only appears for a new
                        // registration without a password set.
                        showRegisterWelcome(loginEnvelope);
                        return LoginHelper.verifyWebLogin(LoginFragment.this.getActivity(), mobile, loginEnvelope);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope loginEnvelope) {
                        SdkPrefs.saveWebUrls(loginEnvelope);
                        SdkEventTracker.trackLogin(loginEnvelope.gameUid,
                                "login_success_sms");
                        // Login result handling for the SMS path is left to LoginHelper, which
                        // gets the mobile; saveLoginInfo is only used by the password path here.
                        LoginHelper.notifyLoginResult(host, mobile, loginEnvelope);
                        showRegisterWelcome(loginEnvelope);
                    }
                });
            }

            @Override
            public void onDeviceIdError(int status, String message) {
                showErrorAndStopLoading(message);
            }
        });

    }

    /**
     * 账号密码登录
     */
    public final void loginWithPassword() {
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(getString(ResourceIds.string.input_account_empty));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(getString(ResourceIds.string.password_empty));
            return;
        }

        if (!isProtocolChecked()) {
            ToastUtil.showMessage(getString(ResourceIds.string.protocol_not_agreed));
            return;
        }

        loginButton.startLoading();

        // Reports only the password length with a fixed label, never the password text.
        SensorsTracker.trackPasswordInput("\u5bc6\u7801\u767b\u5f55", password.length());

        LoginHelper.fetchDeviceId(getActivity(), new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String device) {
                if (getActivity() == null) {
                    return;
                }
                ServiceClient.getInstance().loginByAccount(account, password, new ActivityCallback<LoginEnvelope>(getActivity()) {
                    @Override
                    public void showError(int status, String message) {
                        showErrorAndStopLoading(message);
                    }

                    @Override
                    public String getVerifiedResponse(LoginEnvelope loginEnvelope) {
                        // The verification URL is built from the envelope URL and its ticket and
                        // opened by WebVerifier.
                        String ticketUrl = ServiceClient.getInstance()
                                .getTicketUrl(loginEnvelope.getUrl(), loginEnvelope.ticket);

                        // When verification cannot be cancelled and a user token is already
                        // present, the login is stored before verification starts; onSuccess
                        // stores it again with the same values.
                        if ((!loginEnvelope.cancelable)
                                && !TextUtils.isEmpty(loginEnvelope.userToken)) {
                            saveLoginInfo(LoginFragment.this.getActivity(), "", loginEnvelope);
                        }

                        return WebVerifier.verify(LoginFragment.this.getActivity(), ticketUrl, loginEnvelope.cancelable);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope loginEnvelope) {
                        SdkPrefs.saveWebUrls(loginEnvelope);
                        // The stored login has an empty mobile and lastSignInWithPassword true, so
                        // the next onCreateView with default_account preselects the account tab
                        // with this uid.
                        LoginInfo loginInfo = saveLoginInfo(LoginFragment.this.getActivity(), "", loginEnvelope);
                        SdkEventTracker.trackLogin(loginEnvelope.gameUid,
                                "login_success_pwd");
                        host.onLoginSuccess(loginInfo.convert());
                    }
                });
            }

            @Override
            public void onDeviceIdError(int status, String message) {
                showErrorAndStopLoading(message);
            }
        });
    }

    public final void updateLoginButton() {
        // Enabled only when both inputs have text; the login methods still check each field for
        // emptiness.
        loginButton.setEnabled(!TextUtils.isEmpty(accountInput.getText())
                && !TextUtils.isEmpty(passwordInput.getText()));
    }

    /**
     * 检测用户是否同意协议
     */
    public final boolean isProtocolChecked() {
        // Before the view is built the checkbox is null and the protocol counts as not agreed.
        if (protocolCheckBox != null) {
            return protocolCheckBox.isChecked();
        }
        return false;
    }

    public final void openUrl(String url) {
        Logger.d(url);
        H5LaunchActivity.launch(getActivity(), url);
    }

    public final void showErrorAndStopLoading(String message) {
        ToastUtil.showMessage(message);
        // Shared by both login paths for service errors and device id errors, so the button always
        // leaves its loading state on failure.
        loginButton.stopLoading();
    }

    /**
     * 切换用户使用不同登录方式
     */
    public final void switchLoginMode(int checkedId) {
        // Every tab that is not the newly checked one is animated as unchecked; an id matching
        // neither tab unchecks both and changes nothing else.
        if (checkedId != mobileRadio.getId()) {
            RadioAnimator.animateUnchecked(mobileRadio);
        }

        if (checkedId != accountRadio.getId()) {
            RadioAnimator.animateUnchecked(accountRadio);
        }

        // Starts from the current padding, so with an unknown id the comparison below finds no
        // change.
        int paddingRight = passwordInput.getPaddingRight();
        if (checkedId == mobileRadio.getId()) {
            paddingRight = (int) getResources().getDimension(ResourceIds.dimen.sms_code_padding_right);
            resetSmsMode();
            RadioAnimator.animateChecked(mobileRadio);

            //获取「手机号码登录页面」浏览事件
            try {
                JSONObject jo = new JSONObject();
                jo.put("page_type",1);
                UniversalSensorsDataAPI.d0().e("LoginPageView", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (checkedId == accountRadio.getId()) {
            paddingRight = (int) getResources().getDimension(ResourceIds.dimen.password_padding_right);
            resetAccountMode();
            RadioAnimator.animateChecked(accountRadio);

            //获取「账户登录页面」浏览事件
            try {
                JSONObject jo = new JSONObject();
                jo.put("page_type",2);
                UniversalSensorsDataAPI.d0().e("LoginPageView", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // setPadding is called only when the tab needs a different right padding, for example the
        // SMS padding changing to the password padding.
        if (paddingRight != passwordInput.getPaddingRight()) {
            passwordInput.setPadding(passwordInput.getPaddingLeft(),
                    passwordInput.getPaddingTop(),
                    paddingRight,
                    passwordInput.getPaddingBottom());
        }

    }

    /**
     * Builds a LoginInfo from the envelope, marks it as a prior and active password login, saves
     * it and makes it current, then passes gameUid and matrixToken to SDKApi.getInst().login;
     * returns the same object for the host.
     */
    public static LoginInfo saveLoginInfo(Activity activity, String mobile, LoginEnvelope loginEnvelope) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGameToken(loginEnvelope.gameToken);
        loginInfo.setGameUid(loginEnvelope.gameUid);
        loginInfo.setToken(loginEnvelope.userToken);
        loginInfo.setPlatformToken(loginEnvelope.platformToken);
        loginInfo.setUsername(loginEnvelope.nickName);
        loginInfo.setUid(loginEnvelope.uid);
        // The password path passes an empty string, so a login stored here carries no mobile.
        loginInfo.setMobile(mobile);
        loginInfo.setRegister(loginEnvelope.register);
        loginInfo.setBindMobile(loginEnvelope.bindMobile);
        loginInfo.setSetPsw(loginEnvelope.setPsw);
        loginInfo.setBindWechat(loginEnvelope.isBindWechat);
        loginInfo.setPriorLogin(true);
        loginInfo.setLogin(true);
        loginInfo.setLastSignInWithPassword(true);
        loginInfo.matrixToken = loginEnvelope.matrixToken;
        // Saved to the account list first, then set as the current login that onCreateView reads
        // on the next open.
        AccountManager.getInstance().saveLogin(loginInfo);
        AccountManager.getInstance().setCurrentLogin(loginInfo);

        SDKApi.getInst().login(activity, loginEnvelope.gameUid, loginEnvelope.matrixToken);

        //登录成功后「数据打标」
        UniversalSensorsDataAPI.d0().f(String.valueOf(loginEnvelope.uid));

        return loginInfo;
    }

    /**
     * 通过字段register判断是否是注册登录，true表示注册登录
     */
    public final void showRegisterWelcome(LoginEnvelope loginEnvelope) {
        // The toast is shown only for a registration that has no password set; a null envelope
        // shows nothing.
        if (loginEnvelope != null && loginEnvelope.register && !loginEnvelope.setPsw) {
            // Posted through the host so the toast runs on the UI thread whichever callback calls
            // this.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showResource(ResourceIds.string.register_welcome);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true; with from 2 the host goes back to the account list, otherwise the
        // login is cancelled with the cancel message.
        if (fromSource == 2) {
            host.goBack();
        } else {
            host.onLoginCancel(getString(ResourceIds.string.login_cancel));
        }
        return true;
    }
}

/*
 * Collects a new password twice, registers a quick account with it and then moves on to phone
 * binding. onCreateView builds the cached layout once. It sizes both input fields, their hidden
 * side buttons and the submit button through DimenUtils, and adds text watchers that keep submit
 * enabled only while both fields have text. A countdown that reads startTime sends the user back
 * when it finishes. A submit click checks the two passwords locally. register then fetches the
 * device id before calling the register service, and its callback either shows the error or pushes
 * the next screen.
 */
package app.login.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;
import com.mumu.services.view.TitleBarView;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import api.service.ServiceClient;
import app.account.MobileBindFormFragment;
import app.prefs.SdkPrefs;
import app.sdk.util.ActivityCallback;
import app.sdk.util.DimenUtils;
import app.sdk.util.ResourceIds;
import app.sdk.util.SensorsTracker;
import app.sdk.util.SimpleTextWatcher;
import app.widget.ToastUtil;
import sdk.impl.InputFieldFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration step where the user sets a password. On success the response's ticket and uid go to
 * a MobileBindFormFragment pushed on top of this screen.
 */
public class PasswordRegisterFragment extends InputFieldFragment {

    /**
     * Returned to the countdown by getStartTime, so it holds the elapsed-realtime of the latest
     * onCreateView. Elapsed realtime keeps counting through sleep and ignores wall-clock changes.
     */
    public long startTime;

    /**
     * These view fields point into the cached rootView and are assigned only on the first
     * onCreateView.
     */
    public EditText confirmEdit;
    public EditText passwordEdit;
    public TextView countdownText;

    public MuMuLoadingButton submitButton;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the cache check, so a reused view also gets a fresh start time.
        startTime = SystemClock.elapsedRealtime();

        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.fragment_password_register, container, false);
            TitleBarView titleBarView = rootView.findViewById(ResourceIds.IdRes.title_bar);
            titleBarView.setBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.goBack();
                }
            }, getString(ResourceIds.StringRes.register_back_text));
            titleBarView.setCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.cancelLogin(getString(ResourceIds.StringRes.login_cancelled));
                    host.finish();
                }
            });

            // Both wrapper layouts, their inner edit texts and the submit button all get
            // EDIT_HEIGHT converted to pixels. Text sizes use TEXT_SIZE converted the same way and
            // are applied as raw pixels.
            MuMuEditTextLayout passwordEditLayout = rootView.findViewById(ResourceIds.IdRes.password_layout);
            ViewGroup.LayoutParams editLp = passwordEditLayout.getLayoutParams();
            editLp.height = DimenUtils.toPx(getContext(), DimenUtils.EDIT_HEIGHT, false);
            passwordEditLayout.setLayoutParams(editLp);

            MuMuEditTextLayout confirmEditLayout = rootView.findViewById(ResourceIds.IdRes.confirm_password_layout);
            editLp = confirmEditLayout.getLayoutParams();
            editLp.height = DimenUtils.toPx(getContext(), DimenUtils.EDIT_HEIGHT, false);
            confirmEditLayout.setLayoutParams(editLp);

            passwordEdit = passwordEditLayout.findViewById(ResourceIds.IdRes.edit_text);
            editLp = passwordEdit.getLayoutParams();
            editLp.height = DimenUtils.toPx(getContext(), DimenUtils.EDIT_HEIGHT, false);
            passwordEdit.setLayoutParams(editLp);
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), DimenUtils.TEXT_SIZE, false));
            passwordEdit.setHint(ResourceIds.StringRes.password_hint);
            passwordEditLayout.refresh();
            passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A change to either field re-evaluates the submit button, so the button
                    // follows both fields as the user types.
                    updateSubmitState();
                }
            });

            confirmEdit = confirmEditLayout.findViewById(ResourceIds.IdRes.edit_text);
            editLp = confirmEdit.getLayoutParams();
            editLp.height = DimenUtils.toPx(getContext(), DimenUtils.EDIT_HEIGHT, false);
            confirmEdit.setLayoutParams(editLp);
            confirmEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), DimenUtils.TEXT_SIZE, false));
            confirmEdit.setHint(ResourceIds.StringRes.confirm_password_hint);
            confirmEditLayout.refresh();
            confirmEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateSubmitState();
                }
            });

            // The shared input layout contains a captcha button. Here it is sized like elsewhere
            // but set to GONE, so it takes no space in the row.
            MuMuCaptchaButton changePasswordBtn = passwordEditLayout.findViewById(ResourceIds.IdRes.captcha_button);
            ViewGroup.LayoutParams captchaBtnLp = changePasswordBtn.getLayoutParams();
            captchaBtnLp.width = DimenUtils.toPx(getContext(), DimenUtils.CAPTCHA_WIDTH, false);
            changePasswordBtn.setLayoutParams(captchaBtnLp);
            changePasswordBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), DimenUtils.TEXT_SIZE, false));
            changePasswordBtn.setVisibility(View.GONE);

            MuMuCaptchaButton changeConfirmBtn = confirmEditLayout.findViewById(ResourceIds.IdRes.captcha_button);
            captchaBtnLp = changeConfirmBtn.getLayoutParams();
            captchaBtnLp.width = DimenUtils.toPx(getContext(), DimenUtils.CAPTCHA_WIDTH, false);
            changeConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), DimenUtils.TEXT_SIZE, false));
            changeConfirmBtn.setLayoutParams(captchaBtnLp);
            changeConfirmBtn.setVisibility(View.GONE);

            countdownText = rootView.findViewById(ResourceIds.IdRes.countdown_text);
            // When the countdown finishes, host.goBack leaves this step.
            DimenUtils.bindCountdown(countdownText, new DimenUtils.CountdownListener() {
                @Override
                public void onFinish() {
                    host.goBack();
                }

                @Override
                public long getStartTime() {
                    return startTime;
                }
            });

            View bottomLayout = rootView.findViewById(ResourceIds.IdRes.content_layout);
            // Only a top padding is applied; left, right and bottom are set to zero.
            bottomLayout.setPadding(0, DimenUtils.toPx(getContext(), DimenUtils.TOP_PADDING, false), 0, 0);
            submitButton = rootView.findViewById(ResourceIds.IdRes.submit_button);
            editLp = submitButton.getLayoutParams();
            editLp.height = DimenUtils.toPx(getContext(), DimenUtils.EDIT_HEIGHT, false);
            submitButton.setLayoutParams(editLp);
            submitButton.setText(ResourceIds.StringRes.register_button_text);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: an empty password first, then a mismatch. For example,
                    // "abc" and "abd" show the mismatch message and nothing is sent. The
                    // comparison is exact, so a trailing space counts. The empty check backs up
                    // the disabled button state.
                    String password = passwordEdit.getText().toString();
                    String passwordRepeated = confirmEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showMessage(getString(ResourceIds.StringRes.password_empty));
                    } else if (!password.equals(passwordRepeated)) {
                        ToastUtil.showMessage(getString(ResourceIds.StringRes.password_mismatch));
                    } else {
                        // Only the password length goes to tracking, with a fixed label; the
                        // password text itself does not.
                        SensorsTracker.trackPasswordInput("密码注册", password.length());
                        register(password);
                    }
                }
            });
        } else {
            // Reuse the cached view: detach it from its previous parent first
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).endViewTransition(rootView);
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        // Runs on every onCreateView, so a reused view takes its button state from whatever text
        // the fields still hold.
        updateSubmitState();

        // Builds a page_type 5 object and passes it with the name LoginPageView. A JSONException
        // while building it is only printed, and the view is still returned.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_type", 5);
            UniversalSensorsDataAPI.d0().e("LoginPageView", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * The button enters its loading state before any network work. Both callback outcomes stop it
     * again, including a device-id failure, which is routed through showError.
     */
    public final void register(final String password) {
        submitButton.startLoading();
        final ActivityCallback<LoginEnvelope> callback = new ActivityCallback<LoginEnvelope>(host) {
            @Override
            public void showError(int code, String message) {
                submitButton.stopLoading();
                ToastUtil.showMessage(message);
            }

            @Override
            public void onSuccess(LoginEnvelope envelope) {
                submitButton.stopLoading();
                // The web urls are saved before the binding screen opens.
                SdkPrefs.saveWebUrls(envelope);
                String ticket = envelope.ticket;
                // Arguments for the binding screen: theme 1 and bind_type 1 are fixed, while
                // ticket and user_id come from the envelope. The screen is pushed with the tag
                // BindPhoneFragment.
                Bundle bundle = new Bundle();
                bundle.putInt("theme", 1);
                bundle.putInt("bind_type", 1);
                bundle.putString("ticket", ticket);
                bundle.putInt("user_id", envelope.uid);
                Fragment fragment = new MobileBindFormFragment();
                fragment.setArguments(bundle);
                PasswordRegisterFragment.this.host.showFragment(fragment, true, "BindPhoneFragment");

                // After the screen is pushed, the new uid is handed as text to the analytics API.
                UniversalSensorsDataAPI.d0().f(String.valueOf(envelope.uid));
            }
        };
        // The request carries the device id, so the device is registered first, as for a login.
        LoginHelper.fetchDeviceId(host, new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String deviceId) {
                ServiceClient.getInstance().registerQuickWithPassword(password, callback);
            }

            @Override
            public void onDeviceIdError(int code, String message) {
                // A device-id failure reuses the register callback's error path, so the button
                // stops loading and the message is shown the same way as for a register error.
                callback.showError(code, message);
            }
        });
    }

    /**
     * Enabled only when both fields are non-empty; TextUtils.isEmpty also treats null as empty.
     * Whether the two values match is checked only on click.
     */
    public final void updateSubmitState() {
        if (TextUtils.isEmpty(passwordEdit.getText()) || TextUtils.isEmpty(confirmEdit.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}

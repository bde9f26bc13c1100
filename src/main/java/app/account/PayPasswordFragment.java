/*
 * Checks the current pay password before opening the screen that changes it. The screen builds on
 * CaptchaFragment's layout: initViews hides the phone field and wires the password field and the
 * submit button. Every text change re-evaluates whether submit is enabled. Submit sends the
 * password to checkPayPassword: response code 2102 shows the remaining chances and can lock
 * submission, and any other non-null response opens PasswordFragment with the returned ticket.
 * fragmentTag is read from the arguments, forwarded to the next screen and decides where back
 * navigation returns.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.CheckPayPasswordEnvelope;
import com.mumu.services.view.MuMuEditTextLayout;
import com.mumu.services.view.MuMuLoadingButton;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

public class PayPasswordFragment extends CaptchaFragment implements SupportChecker {

    public EditText passwordInput;
    public MuMuLoadingButton submitButton;
    /**
     * Stays empty when no arguments are given, which makes navigateBack take its default route.
     */
    public String fragmentTag = "";
    public TextView errorText;
    /**
     * Once cleared by showRemainingChances it is never set again, so submit stays disabled for
     * this fragment's lifetime.
     */
    public boolean canSubmit = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass returns no view, the arguments are not read and no views are set up.
        if(view == null)
            return null;
        Bundle args = getArguments();
        if (null != args) {
            fragmentTag = args.getString(InputFieldFragment.formTag, "");
        }
        initViews(view);
        return view;
    }

    public final void openModifyPsw(String ticket) {
        Fragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        // The ticket from a successful check is handed over together with the forwarded formTag,
        // so the next screen can route back the same way.
        args.putString("ticket", ticket);
        args.putString("type", "type_update_pay_psw");
        args.putInt("theme", 2);
        args.putInt("center_title_id", ResourceIds.StringRes.modify_pay_password_title);
        args.putString(InputFieldFragment.formTag, fragmentTag);
        fragment.setArguments(args);

        host.showFragment(fragment, true, "ModifyPswFragment");
    }

    public final void initViews(View view) {

        layoutCaptchaInputs(STATE_NONE_EDIT);
        adjustCaptchaLayouts();
        hideErrorView();
        setHintText(ResourceIds.StringRes.verify_pay_password_tip);
        bindTitleBarListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });


        // The layout may lack this field, hence the null check before hiding it.
        MuMuEditTextLayout checkPhoneFiled = view.findViewById(ResourceIds.IdRes.phone_field);
        if (null != checkPhoneFiled) {
            checkPhoneFiled.setVisibility(View.GONE);
        }

        MuMuEditTextLayout passwordField = view.findViewById(ResourceIds.IdRes.password_field);
        passwordField.setPasswordMode();
        passwordInput = passwordField.findViewById(ResourceIds.IdRes.edit_text);
        passwordInput.setHint(ResourceIds.StringRes.pay_password_hint);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged acts, updating submit after each edit.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = view.findViewById(ResourceIds.IdRes.submit_button);
        submitButton.setText(ResourceIds.StringRes.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever text is present; updateSubmitState keeps the button disabled
                // while the field is empty.
                String password = passwordInput.getText().toString();
                verifyPassword(password);
            }
        });

        errorText = view.findViewById(ResourceIds.IdRes.error_tip);
    }

    /**
     * Always toasts the error, then puts the chances message in errorText or, when that view is
     * absent, in a second toast.
     */
    public final void showRemainingChances(int chances) {
        ToastUtil.showMessage("支付密码输入错误");
        String ss = "你还有"+chances+"次输入机会！";
        if(errorText != null) {
            errorText.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(ss);
            // Colors one character, at index 3, which is where the count starts after the
            // message's three-character prefix.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0068")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorText.setText(spannableString);
        } else {
            ToastUtil.showMessage(ss);
        }
        // A count of 0 or less disables submit and clears canSubmit, so later text changes cannot
        // enable it again.
        if (chances <= 0) {
            submitButton.setEnabled(false);
            canSubmit = false;
        }
    }

    public final void verifyPassword(String pwd) {
        // Both callbacks return early when the fragment is no longer added, so no views are
        // touched after it detaches.
        ServiceClient.getInstance().checkPayPassword(pwd, "pay_psw_change", new ActivityCallback<CheckPayPasswordEnvelope>(host) {
            @Override
            public void showError(int code, String msg) {
                if(!isAdded())
                    return ;
                // Clearing the input also runs updateSubmitState, which disables submit until new
                // text is typed.
                clearInput();
                ToastUtil.showMessage(msg);
            }

            @Override
            public void onSuccess(CheckPayPasswordEnvelope envelope) {
                if(!isAdded())
                    return ;
                if(envelope != null) {
                    // A null envelope is ignored, and any code other than 2102 is treated as
                    // success.
                    if(envelope.getCode() == 2102) {
                        showRemainingChances(envelope.remainChance);
                    } else {
                        // Hides a chances message left from an earlier failed attempt.
                        if(errorText != null)
                            errorText.setVisibility(View.GONE);
                        openModifyPsw(envelope.ticket);
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        navigateBack();
        // Always consumes the back press after navigating.
        return true;
    }

    public final void clearInput() {
        passwordInput.setText("");
        updateSubmitState();
    }

    public final void updateSubmitState() {
        // A missing input field counts as filled, so only canSubmit decides in that case.
        boolean canInput = null == passwordInput || !TextUtils.isEmpty(passwordInput.getText());
        submitButton.setEnabled(canSubmit && canInput);
    }

    public final void navigateBack() {
        // The goods-info tag returns to IdentifyUserFragment; every other tag, including the empty
        // default, goes back to AccountManageFragment.
        if (fragmentTag.equals("fragment_tag_goods_info")) {
            host.returnTo("IdentifyUserFragment");
        } else {
            host.backTo("AccountManageFragment");
        }
    }
}

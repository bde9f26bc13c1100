/*
 * Swaps the submit button for a loading view while updatePassword runs and pops the page on
 * success. Its footer link pushes a new VerifyCodeFragment, whose own footer pushes a new page of
 * this type. Switching back and forth between the two ways of changing the password therefore
 * stacks pages rather than returning to the earlier one.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.view.FooterView;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

/**
 * Page that sends the old and the new password to updatePassword. Both must be non-empty before
 * any request goes out.
 */
public class ResetPasswordFragment extends InputFieldFragment {

    /**
     * Bound to reset_account_input and reported empty with reset_account_empty; its text is passed
     * as the old password.
     */
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public Button submitButton;
    public LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_reset_password, container, false);
        TitleBarView titleBarView = view.findViewById(ResourceIds.IdRes.title_bar);
        // Close and the title action both pop this page.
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

        FooterView footerView = view.findViewById(ResourceIds.IdRes.reset_password_footer);
        footerView.setLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.pushPage(VerifyCodeFragment.newInstance());
            }
        }, ResourceIds.StringRes.reset_password_footer_text);

        oldPasswordEdit = view.findViewById(ResourceIds.IdRes.reset_account_input);
        View oldPasswordClearBtn = view.findViewById(ResourceIds.IdRes.reset_account_clear);
        // The old password field gets only a clear button. The new one also gets the toggle button
        // through setupInputControls.
        setupClearButton(oldPasswordEdit, oldPasswordClearBtn);

        newPasswordEdit = view.findViewById(ResourceIds.IdRes.password_input);
        View newPasswordClearBtn = view.findViewById(ResourceIds.IdRes.password_clear);
        View eyeBtn = view.findViewById(ResourceIds.IdRes.password_toggle);
        setupInputControls(newPasswordEdit, newPasswordClearBtn, eyeBtn);

        submitButton = view.findViewById(ResourceIds.IdRes.submit_button);
        loadingView = view.findViewById(ResourceIds.IdRes.submit_loading);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, so with both empty only the reset_account_empty
                // message appears.
                String oldPassword = oldPasswordEdit.getEditableText().toString();
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.reset_account_empty));
                    return;
                }
                String newPassword = newPasswordEdit.getEditableText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.input_password));
                    return;
                }
                // Hiding the button during the request blocks a second submit until showError
                // restores it.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                ServiceClient.getInstance().updatePassword(oldPassword, newPassword, new ActivityCallback<Envelope>(getActivity()) {
                    @Override
                    public void showError(int errorCode, String msg) {
                        // The reply may come after the page was left; nothing is shown then.
                        if (!isAdded()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        ToastUtil.showMessageIn(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(Envelope response) {
                        // getString would fail on a page that is no longer attached, so the reply
                        // is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The page is popped only after success. On error it stays, with the typed
                        // fields kept for another try.
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.modify_success));
                        host.popPage();
                    }

                });
            }
        });

        return view;
    }

    /**
     * Also used by the footer link in VerifyCodeFragment.
     */
    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

}

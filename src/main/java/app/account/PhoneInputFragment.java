/*
 * Asks for a phone number and sends it, together with the stored account token, to setPassword on
 * the service client. On success it shows a toast and pops the page.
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
import android.widget.ImageView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.TitleBarView;

import sdk.impl.InputFieldFragment;
import api.service.ServiceClient;
import sdk.account.AccountManager;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

public class PhoneInputFragment extends InputFieldFragment {

    /**
     * Assigned after the submit listener is set. This works because the listener reads the field
     * only at click time.
     */
    public EditText phoneEdit;
    public Button submitButton;
    public LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_phone_input, container, false);

        TitleBarView titleBarView = view.findViewById(ResourceIds.IdRes.title_bar);
        // Close pops the page, while the title action goes back through the host; these are two
        // different host calls.
        titleBarView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.popPage();
            }
        });
        titleBarView.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(ResourceIds.StringRes.title_action));

        submitButton = view.findViewById(ResourceIds.IdRes.phone_submit_button);
        loadingView = view.findViewById(ResourceIds.IdRes.phone_loading);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneEdit.getText().toString();
                // An empty number is rejected with a toast before any request is made or loading
                // state is shown.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.input_phone));
                    return;
                }
                // The button is hidden while the request runs, so it cannot be pressed twice;
                // showError brings it back.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                ServiceClient.getInstance().setPassword(AccountManager.getInstance().getToken(), phoneNum, new ActivityCallback<Envelope>(getActivity()) {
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
                        // Same guard as in showError: getString would fail on a page that is no
                        // longer attached, so the reply is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showMessageIn(getActivity(), getString(ResourceIds.StringRes.set_success));
                        host.popPage();
                    }

                });
            }
        });

        phoneEdit = view.findViewById(ResourceIds.IdRes.phone_input);
        ImageView leadIcon = view.findViewById(ResourceIds.IdRes.phone_icon);
        ImageView clearButton = view.findViewById(ResourceIds.IdRes.phone_clear);

        // The clear button clears the input; the icon shows or hides the password typed.
        setupInputControls(phoneEdit, clearButton, leadIcon);
        return view;
    }

    /**
     * Takes no arguments, and the page reads nothing from a bundle.
     */
    public static PhoneInputFragment newInstance() {
        return new PhoneInputFragment();
    }

}

/*
 * Shows a non-cancelable entry dialog where the user types a phone number to begin registration.
 * Edits to the input show or hide a clear icon. One shared click listener routes taps by view
 * identity: a number that DeviceUtil accepts as a mobile number opens PhoneCodeDialog, any other
 * text shows a toast. The clear icon empties the field, and the fast-register link opens
 * AccountHelpDialog. That link is shown only when the session's fast-register flag is 1.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.dialog.SdkDialog;
import login.session.SessionState;
import app.util.DeviceUtil;
import game.sdk.main.util.EventTracker;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

//入口界面
public class LoginStartDialog extends SdkDialog {
    public EditText accountInput;
    public Button enterButton;
    public Activity activity;
    public LinearLayout clearContainer;
    public TextView fastRegisterView;

    /**
     * setContentView runs before initViews because the findViewById lookups there search the
     * content just set; one tracking event is sent per construction.
     */
    public LoginStartDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_login_start"));
        setCancelable(false);
        this.activity = activity;
        initViews();
        EventTracker.getInstance().track(1, 1, 1);
    }

    public final void initViews() {
        enterButton =
                findViewById(ResUtil.getId(getContext(), "pywx_btn_entergame"));
        accountInput =
                findViewById(ResUtil.getId(getContext(), "pywx_et_login_account"));
        clearContainer =
                findViewById(ResUtil.getId(getContext(), "pywx_iv_delete"));
        fastRegisterView = findViewById(ResUtil.getId(getContext(), "pywx_fast_re"));
        // The link starts invisible and becomes visible only when the flag equals exactly 1; any
        // other value keeps it hidden but still taking layout space.
        fastRegisterView.setVisibility(View.INVISIBLE);
        if (SessionState.getInstance().getFastRegEnabled() == 1) {
            fastRegisterView.setVisibility(View.VISIBLE);
        }
        clearContainer.setVisibility(View.INVISIBLE);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for setText("") from the clear icon, so clearing the field hides
                // the icon again.
                if (s.toString().length() > 0) {
                    clearContainer.setVisibility(View.VISIBLE);
                } else {
                    clearContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener compares the tapped view by reference, so it must be attached to the same
        // instances stored in these fields.
        enterButton.setOnClickListener(clickListener);
        clearContainer.setOnClickListener(clickListener);
        fastRegisterView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run after the super call but before the constructor body, so this
     * listener already exists when initViews attaches it.
     */
    public View.OnClickListener clickListener = (v) -> {
        if (v == enterButton) {
            String account = accountInput.getText().toString();
            // The raw, untrimmed text is both checked and passed on to PhoneCodeDialog.
            if (DeviceUtil.isMobileNumber(account)) {
                EventTracker.getInstance().track(1, 16, 3);
                new PhoneCodeDialog(activity, account, "regist").show();
            } else {
                ToastUtil.showMessage("请输入正确的手机号码");
            }
        } else if (v == clearContainer) {
            accountInput.setText("");
        } else if (v == fastRegisterView) {
            new AccountHelpDialog(activity, "regist").show();
        }
    };
}

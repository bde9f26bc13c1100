/*
 * Requests an SMS code for its scene, then counts down. A tap reads the bound input and asks
 * LoginHelper for a device id. It then calls ServiceClient with the number and scene, or with the
 * scene alone when no input is bound. One ActivityCallback toasts the outcome of either request.
 * The button is disabled from the tap until the request fails or reset is called. On success a
 * CaptchaCountdown is started with this button and kept in countdown, so reset can stop it.
 */
package com.mumu.services.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.yhzrpyw.fenvonix.mumu.R;

import api.service.ServiceClient;
import app.login.ui.LoginHelper;
import app.sdk.util.ActivityCallback;
import app.sdk.util.CaptchaCountdown;
import app.sdk.util.ResourceIds;
import app.widget.ToastUtil;

/**
 * The "get code" button of the SMS code inputs. A tap asks the server to send a code of its scene
 * (login, mobi_change, ...): to the number typed in the bound input (mibao/mobile/code), or, with
 * no input bound, to the logged-in user's own mobile (user/mobile/code). Once sent it counts down
 * 60 seconds; greyed while disabled, marked selected once a countdown has ended.
 */
public class MuMuCaptchaButton extends TextView implements View.OnClickListener {
    private static final int ENABLED_COLOR = 0xFF1E9AFF;
    private static final int DISABLED_COLOR = 0xFF999999;
    private static final long COUNTDOWN_MS = 60000;

    /**
     * When null, onClick passes a null mobile and takes the sendMobileCode path.
     */
    public EditText mobileInput;
    /**
     * Sent unchanged with either request; it is set through one of the bind methods or setScene.
     */
    public String scene;
    public CaptchaCountdown countdown;

    public MuMuCaptchaButton(Context context) {
        this(context, null);
    }

    public MuMuCaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Keeps a label given in the layout XML and falls back to the get-code string only when
        // none was set.
        if (TextUtils.isEmpty(getText())) {
            setText(ResourceIds.UiStringRes.GET_CAPTCHA);
        }
        setTextColor(ENABLED_COLOR);
        setOnClickListener(this);
    }

    public void setEnabledAndColor(boolean enabled) {
        // The colour follows the enabled state, so the disabled button reads as greyed out.
        setEnabled(enabled);
        setTextColor(enabled ? ENABLED_COLOR : DISABLED_COLOR);
    }

    public void setCountDownEnd(boolean ended) {
        setSelected(ended);
    }

    /** Codes go to the number typed in mobileInput, for this scene. */
    public void bindMobileInput(EditText mobileInput, String scene) {
        this.mobileInput = mobileInput;
        this.scene = scene;
    }

    public void bindInput(EditText mobileInput, String scene) {
        bindMobileInput(mobileInput, scene);
    }

    public void bindPhoneInput(EditText mobileInput, String scene) {
        bindMobileInput(mobileInput, scene);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /** Ends a running countdown and offers "get code" again. */
    public void reset() {
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
        setText(ResourceIds.UiStringRes.GET_CAPTCHA);
        setEnabledAndColor(true);
        setCountDownEnd(false);
    }

    private Activity activity() {
        Context context = getContext();
        // Walks the ContextWrapper chain down to the Activity, since a view's context may be a
        // wrapper around it; the callback and the device id fetch both take the Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = activity();
        // Trimmed, so a number made only of spaces counts as empty. mobile is null only when no
        // input is bound, and that null later picks the request.
        final String mobile = mobileInput == null ? null : mobileInput.getText().toString().trim();
        if (mobileInput != null && TextUtils.isEmpty(mobile)) {
            ToastUtil.showMessage(getContext().getString(R.string.mumu_sdk_captcha_mobile_empty));
            return;
        }
        // Disabled before any request, so repeated taps cannot start a second send while one is in
        // flight; showError turns it back on.
        setEnabledAndColor(false);
        final ActivityCallback<Envelope> callback = new ActivityCallback<Envelope>(activity) {
            @Override
            public void onSuccess(Envelope data) {
                // The server's notice of where the code went, or a plain "sent".
                ToastUtil.showMessage(TextUtils.isEmpty(data.getMsg()) ? getContext().getString(R.string.mumu_sdk_captcha_sent) : data.getMsg());
                // 60000 ms in 1000 ms steps gives 60 ticks. The countdown is handed this button,
                // and keeping the reference lets reset stop it.
                countdown = new CaptchaCountdown(COUNTDOWN_MS, 1000, MuMuCaptchaButton.this).start();
            }

            @Override
            public void showError(int errCode, String message) {
                ToastUtil.showMessage(message);
                setEnabledAndColor(true);
            }
        };
        // A code request needs the device registered first, as every SDK request does.
        LoginHelper.fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdSuccess(String deviceId) {
                // A non-null mobile means an input is bound and was not empty (checked above), so
                // the code goes to that number.
                if (mobile != null) {
                    ServiceClient.getInstance().sendMibaoMobileCode(mobile, scene, callback);
                } else {
                    ServiceClient.getInstance().sendMobileCode(scene, callback);
                }
            }

            @Override
            public void onDeviceIdError(int code, String message) {
                // A device id failure goes through the same callback, so it is toasted and the
                // button re-enabled just as for a failed send.
                callback.showError(code, message);
            }
        });
    }
}

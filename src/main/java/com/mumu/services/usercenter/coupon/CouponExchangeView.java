/*
 * Compound view that inflates its own input and button and sends the trimmed code to
 * ServiceClient.exchangeCoupon. The button stays disabled while one request runs and is enabled
 * again on both success and error, so this view runs at most one exchange at a time. On error, the
 * server's message is shown as a toast as is.
 */
package com.mumu.services.usercenter.coupon;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mumu.services.api.envelope.CouponsEnvelope;
import com.mumu.services.api.envelope.CouponsExchangeEnvelope;
import com.yhzrpyw.fenvonix.mumu.R;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.widget.ToastUtil;

/**
 * The wallet's exchange-code input: sends the code and hands the coupon it gave to the listener.
 */
public class CouponExchangeView extends LinearLayout {

    public interface OnCouponExchangeListener {
        void onCouponExchanged(@NonNull CouponsEnvelope.Item item);
    }

    private final EditText codeInput;
    private final View exchangeButton;
    /**
     * Optional; without it, a successful exchange still clears the input and shows the toast.
     */
    private OnCouponExchangeListener listener;

    public CouponExchangeView(Context context) {
        this(context, null);
    }

    public CouponExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mumu_sdk_coupon_exchange, this);
        codeInput = findViewById(R.id.mumu_sdk_coupon_exchange_input);
        exchangeButton = findViewById(R.id.mumu_sdk_coupon_exchange_button);
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    public void setOnCouponExchangeListener(OnCouponExchangeListener listener) {
        this.listener = listener;
    }

    private void exchange() {
        String code = codeInput.getText().toString().trim();
        // The code is trimmed before this check, so one made only of spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showResource(R.string.mumu_sdk_uc_coupon_code_hint);
            return;
        }
        exchangeButton.setEnabled(false);
        // The cast needs the view to have been created with an Activity context; any other context
        // throws ClassCastException when the button is pressed.
        ServiceClient.getInstance().exchangeCoupon(code, new ActivityCallback<CouponsExchangeEnvelope>((Activity) getContext()) {
            @Override
            public void onSuccess(CouponsExchangeEnvelope envelope) {
                exchangeButton.setEnabled(true);
                codeInput.setText("");
                ToastUtil.showResource(R.string.mumu_sdk_coupon_success_exchange);
                // A success reply without a coupon still clears the input and shows the toast, but
                // the listener is not told.
                if (listener != null && envelope.coupon != null) {
                    listener.onCouponExchanged(envelope.coupon);
                }
            }

            @Override
            public void showError(int code, String message) {
                exchangeButton.setEnabled(true);
                ToastUtil.showMessage(message);
            }
        });
    }
}

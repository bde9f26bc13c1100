/*
 * Row view for one coupon, built from its inflated layout. bindDisplayOnly fills in the value,
 * name, minimum order and expiry and hides the status line. bind calls it first, then shows the
 * status line, enables the row only for SELECT or UN_SELECT, and marks it selected only for
 * SELECT. Amounts arrive in cents and are shown in yuan through yuan().
 */
package com.mumu.services.usercenter.coupon;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mumu.services.api.envelope.CouponsEnvelope;
import com.yhzrpyw.fenvonix.mumu.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One coupon row: its value, name, minimum order and expiry, and in the picker its state (or the
 * reason it cannot be used).
 */
public class CouponItemView extends LinearLayout {

    public enum Status {
        EXPIRED, DISABLE, SELECT, UN_SELECT
    }

    private final TextView valueText;
    private final TextView nameText;
    private final TextView conditionText;
    private final TextView timeText;
    private final TextView statusText;

    public CouponItemView(Context context) {
        super(context);
        inflate(context, R.layout.mumu_sdk_coupon_item, this);
        valueText = findViewById(R.id.mumu_sdk_coupon_value);
        nameText = findViewById(R.id.mumu_sdk_coupon_name);
        conditionText = findViewById(R.id.mumu_sdk_coupon_condition);
        timeText = findViewById(R.id.mumu_sdk_coupon_time);
        statusText = findViewById(R.id.mumu_sdk_coupon_status);
    }

    /** Yuan of an amount in cents: 250 gives "2.5". */
    public static String yuan(int cents) {
        // movePointLeft(2) divides by 100 exactly, and stripTrailingZeros drops the extra zeros,
        // so 199 gives "1.99". For 1000 the stripped value is 1E+1, and toPlainString still prints
        // it as "10".
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public void bindDisplayOnly(CouponsEnvelope.Item item) {
        Context context = getContext();
        valueText.setText(context.getString(R.string.mumu_sdk_coupon_par_value, yuan(item.getValue())));
        nameText.setText(item.getName());
        // A minimum of 0 or less shows the no-threshold text instead of a minimum amount.
        conditionText.setText(item.getMinPrice() > 0
                ? context.getString(R.string.mumu_sdk_coupon_minimum_payment, yuan(item.getMinPrice()))
                : context.getString(R.string.mumu_sdk_uc_coupon_no_threshold));
        timeText.setText(context.getString(R.string.mumu_sdk_coupon_valid_time,
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(item.getExpiredTime() * 1000))));
        statusText.setVisibility(View.GONE);
        // Enabled again here, so a row that bind() disabled for EXPIRED or DISABLE becomes
        // tappable once it is rebound for display only.
        setEnabled(true);
    }

    public void bind(CouponsEnvelope.Item item, Status status, String reason) {
        bindDisplayOnly(item);
        statusText.setVisibility(View.VISIBLE);
        setEnabled(status == Status.SELECT || status == Status.UN_SELECT);
        setSelected(status == Status.SELECT);
        switch (status) {
            case EXPIRED:
                statusText.setText(R.string.mumu_sdk_uc_coupon_expired);
                break;
            case DISABLE:
                // The caller's reason text is shown only for DISABLE; every other status ignores
                // it.
                statusText.setText(reason);
                break;
            case SELECT:
                statusText.setText(R.string.mumu_sdk_uc_coupon_selected);
                break;
            // UN_SELECT leaves the status line visible but empty.
            default:
                statusText.setText("");
        }
    }
}

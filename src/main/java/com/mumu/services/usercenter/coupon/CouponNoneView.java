/*
 * Text row for choosing no coupon. Each setSelect rebuilds its label, adding the selected text
 * after two spaces when selected. A click only tells the listener; the owner must call setSelect
 * itself to change the row's look.
 */
package com.mumu.services.usercenter.coupon;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The picker's "no coupon" row; selected while the order uses no coupon.
 */
public class CouponNoneView extends TextView {

    public interface OnNoneSelectedListener {
        void onNoneSelected();
    }

    public CouponNoneView(Context context) {
        super(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Starts unselected, so the label is set before any owner calls setSelect.
        setSelect(false);
    }

    /**
     * The listener must not be null, because the click calls it without a check.
     */
    public void setOnNoneSelectedListener(final OnNoneSelectedListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoneSelected();
            }
        });
    }

    public void setSelect(boolean selected) {
        setSelected(selected);
        String text = getContext().getString(R.string.mumu_sdk_user_center_coupon_not_use);
        setText(selected ? text + "  " + getContext().getString(R.string.mumu_sdk_uc_coupon_selected) : text);
    }
}

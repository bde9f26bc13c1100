/*
 * Subclass of CouponItemView that adds nothing, so its rows bind exactly like the parent's.
 */
package com.mumu.services.usercenter.coupon;

import android.content.Context;

/**
 * The coupon row of the pay screen's coupon picker.
 */
public class NewCouponItemView extends CouponItemView {
    public NewCouponItemView(Context context) {
        super(context);
    }
}

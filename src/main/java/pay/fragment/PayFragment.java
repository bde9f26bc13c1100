/*
 * Shows a payment page for one product, lets the user pick a payment channel and an optional
 * coupon, and then starts the payment. onCreateView reads the arguments and calls loadPayMethods;
 * when that succeeds, the channel rows are drawn and CouponController loads the order held in
 * host.payInfo, or reuses it if already there. Clicking a row, whether by hand or through
 * selectPayMethod, stores channel and methodKey and calls refreshPayAmount, which either checks
 * the coin balance or redraws the coupon and total labels. The confirm row checks a consume limit,
 * and payWithChannel then hands off to a QR fragment, PayDummyActivity or CoinPayFragment.
 * Activity results return through onActivityResult to onPayResult, which picks the next screen.
 */
package pay.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.PayDummyActivity;
import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.api.envelope.CouponsChoiceEnvelope.Order;
import com.mumu.services.api.envelope.PayMethodEnvelope;
import com.mumu.services.api.envelope.PayMethodEnvelope.PayMethod;
import com.mumu.services.core.Const;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.usercenter.sdkcoinview.PayMethodView;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.NewTitleBarView;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;

import sdk.account.AccountManager;
import app.prefs.SdkPrefs;
import api.service.ServiceClient;
import app.net.http.ActivityApiCallback;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;
import app.ralmenix.RalmeNixManager;
import app.account.CoinHelpFragment;
import app.account.CoinPayFragment;
import app.account.PayOrderFragment;
import app.account.PaySuccessFragment;
import app.coupon.ui.CouponChoiceFragment;
import app.coupon.ui.WebDialogFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.core.util.R;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.widget.MessageDialog;
import app.widget.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import static com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum.ALIAPPPAY;
import static com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum.ALISUPERQRPAY;
import static com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum.SDKCOINPAY;
import static com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum.WEIXINH5PAY;
import static com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum.WEIXINQRPAY;

public class PayFragment extends InputFieldFragment implements SupportChecker {
    /**
     * Coin balance from the last pay-method envelope, stored by storeEnvelope and compared against
     * the price in coins by showCoinAmount.
     */
    private int coinBalance;

    /**
     * Packs the four values into the argument bundle that onCreateView reads back; a missing
     * payType there defaults to 1.
     */
    public static PayFragment newInstance(String name, String title, String price,
                                          int payType) {

        PayFragment fragment = new PayFragment();

        Bundle args = new Bundle();
        args.putString(USER_NAME, name);
        args.putString(PRODUCT_NAME, title);
        args.putString(PRICE, price);
        args.putInt(PAY_TYPE, payType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Row click handler bound per channel in renderPayMethods; selectPayMethod also runs it
     * through performClick, so a default choice takes the same path as a user tap.
     */
    private class PayMethodClickListener implements View.OnClickListener {
        private SDKChannelEnum channel;
        private String methodKey;

        public PayMethodClickListener(SDKChannelEnum channel, String keyStr) {
            this.channel = channel;
            this.methodKey = keyStr;
        }

        @Override
        public void onClick(View v) {
            // Clearing every row before selecting this one keeps at most one row shown as
            // selected.
            resetPayMethodViews();
            ((PayMethodView) v).select();
            // Storing the key in payInfo lets renderPayMethods reselect the same method the next
            // time the list is drawn, ahead of the server default.
            if (host != null && host.payInfo != null) {
                host.payInfo.setDescription(methodKey);
            }
            // Channel and methodKey are always set together here, and the confirm row does nothing
            // until both are non-null.
            PayFragment.this.channel = channel;
            PayFragment.this.methodKey = methodKey;

            // Redraws totals for the new channel; for SDKCOINPAY this also sets payState and may
            // disable the confirm row.
            refreshPayAmount();
        }

    }

    private static final String USER_NAME = "USER_NAME";
    private static final String PRODUCT_NAME = "PRODUCT_NAME";
    private static final String PRICE = "PRICE";
    private static final String PAY_TYPE = "PAY_TYPE";
    /**
     * payType value for buying coins; any other value is handled as an ordinary purchase and
     * mapped to 1 by getPayTypeCode.
     */
    private static final int PAY_COIN_TYPE = 2;
    /**
     * Request codes that tell onActivityResult whether a result came from PayDummyActivity or from
     * the coupon picker.
     */
    private static final int REQ_CALL_PAY = 1;
    private static final int REQ_CHOICE_COUPON = 2;
    /**
     * Result codes that onPayResult switches on; they must match the value PayDummyActivity puts
     * under "pay_result_code".
     */
    private static final int SDK_PAY_FAIL = 0;
    private static final int SDK_PAY_SUCCESS = 1;
    private static final int SDK_PAY_PAYING = 2;
    private static final int SDK_PAY_CANCEL = 3;
    private ImageView couponIcon;
    private TextView totalLabel;
    private TextView chargeButton;
    private TextView couponLabel;
    private TextView discountLabel;
    private TextView deductionLabel;
    private TextView helpButton;
    private View contentView;
    private View emptyView;
    private LoadingView loadingView;
    private View couponArrow;

    /**
     * 0 for non-coin channels, 1 when the coin balance covers the price, 2 when it does not; the
     * confirm handler shows a balance toast for state 2.
     */
    private int payState = 0;

    private LinearLayout payMethodContainer;
    private View confirmButton;
    /**
     * Price kept as the argument string, in yuan, and parsed again wherever coins or cents are
     * needed.
     */
    private String price;
    /**
     * Selected channel and method key, both null until a row is clicked.
     */
    private SDKChannelEnum channel;
    private String methodKey;
    private int payType;
    private CouponController controller = new CouponController();
    /**
     * Kept across view recreation so onCreateView can reuse the inflated layout instead of
     * inflating it again.
     */
    private View rootView;

    /**
     * Keeps the coupon order in host.payInfo in step with the coupon, discount, total and charge
     * labels.
     */
    private class CouponController {

        /**
         * Does nothing without payInfo. It picks one of three layouts: coin amount for SDKCOINPAY,
         * coupon pricing when there is an order and this is not a coin purchase, and the plain
         * price otherwise.
         */
        private void refreshCouponView() {
            if (host.payInfo == null) {
                return;
            }
            Order order = host.payInfo.getOrder();
            if (channel == SDKChannelEnum.SDKCOINPAY) {
                try {
                    double yuan = Double.parseDouble(price);
                    // Coins are price times 100, rounded, for example "6.00" gives 600. If the
                    // price does not parse, the labels are left as they were.
                    int coin = (int) Math.round(100 * yuan);
                    showCoinAmount(coin);
                } catch (Exception e) {
                }
            } else {
                // Coin purchases never show coupon pricing, even when an order is cached.
                if (null != order && payType != PAY_COIN_TYPE) {
                    // A null coupon id means no coupon is applied; the label then shows the coupon
                    // hint or the discount hint, depending on hasUsableCoupon, which loadCoupons
                    // set.
                    if (order.getCouponId() == null) {
                        discountLabel.setText(getString(
                                order.hasUsableCoupon() ? R.string.mumu_pay_coupon_label : R.string.mumu_pay_discount_label));
                        setCouponTextStyle(!order.hasUsableCoupon(), true);
                        updateDeductionText(false, false, false, 0);
                        totalLabel.setText(getString(R.string.mumu_pay_total, price));
                        chargeButton.setText(getString(R.string.mumu_pay_total, price));
                    } else {
                        // An empty but non-null id is also treated as no coupon applied, but it
                        // still uses the coupon label in dark text.
                        if (TextUtils.isEmpty(order.getCouponId())) {
                            discountLabel.setText(getString(R.string.mumu_pay_coupon_label));
                            setCouponTextStyle(false, true);
                            updateDeductionText(false, false, false, 0);
                            totalLabel.setText(getString(R.string.mumu_pay_total, price));
                            chargeButton.setText(getString(R.string.mumu_pay_total, price));
                        } else {
                            // Amounts are in cents. For example, shouldPay 590 and deductPrice 100
                            // show 5.9 as the total and -1.0 in the discount label. A shouldPay of
                            // zero or less is shown as 0.01.
                            int shouldPay = (order.getShouldPay() <= 0) ? 1 : order.getShouldPay();
                            float deduction = (order.getDeductPrice() <= 0) ?
                                    0.0f : order.getDeductPrice() / 100.0f;
                            setCouponTextStyle(false, true);
                            totalLabel.setText(getString(R.string.mumu_pay_should_pay, shouldPay / 100.0f));
                            chargeButton.setText(getString(R.string.mumu_pay_should_pay, shouldPay / 100.0f));

                            // The deduction is passed negated so the discount label reads as a
                            // subtraction; the rebate line is shown only when it is positive.
                            discountLabel.setText(getString(R.string.mumu_pay_should_pay, -deduction));
                            if (deduction > 0) {
                                updateDeductionText(false, false, true, deduction);
                            } else {
                                updateDeductionText(false, false,false, 0);
                            }
                        }
                    }
                } else {
                    // Reached when there is no order or this is a coin purchase; it shows the list
                    // price with grey text and no coupon icon.
                    discountLabel.setText(getString(R.string.mumu_pay_discount_label));
                    setCouponTextStyle(true, true);
                    updateDeductionText(false, false,false, 0);
                    totalLabel.setText(getString(R.string.mumu_pay_total, price));
                    chargeButton.setText(getString(R.string.mumu_pay_total, price));
                    if (payType == PAY_COIN_TYPE) {
                        // For coin purchases with payCoin above zero, a positive freeCoin replaces
                        // the coupon row with a red tip carrying both counts; otherwise only the
                        // arrow is hidden.
                        if (null != host && null != host.payInfo && null != host.payInfo.getParams() && host.payInfo.getParams().payCoin > 0) {
                            if (host.payInfo.getParams().freeCoin > 0) {
                                couponLabel.setText(getString(R.string.mumu_pay_coin_tip, host.payInfo.getParams().payCoin, host.payInfo.getParams().freeCoin));
                                couponLabel.setTextColor(couponLabel.getResources().getColor(R.color.mumu_text_red));
                                discountLabel.setVisibility(View.GONE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                couponArrow.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Price is sent in cents, for example "6.00" becomes 600. The request is made only when
         * payInfo has no order yet, so an order chosen earlier survives a reload of the pay
         * methods.
         */
        private void loadCoupons() {
            if (host.payInfo == null) {
                return;
            }
            if (host.payInfo.getOrder() == null) {
                ServiceClient.getInstance().fetchCouponChoices(
                        (int) Math.round(Double.valueOf(price) * 100), payType,
                        new ActivityApiCallback<CouponsChoiceEnvelope>(PayFragment.this.getActivity()) {
                            // The isAdded check stops late replies from touching views after the
                            // fragment has left its activity.
                            public void onSuccess(CouponsChoiceEnvelope envelope) {
                                if (!isAdded()) {
                                    return;
                                }
                                CouponsChoiceEnvelope.Order order = envelope
                                        .getOrderInfo();
                                // Marks whether the order has any usable coupon, which drives the
                                // hint label in refreshCouponView.
                                if (order != null) {
                                    order.setHasUsableCoupon(envelope
                                            .getUsableCount() > 0);
                                }
                                // Stored even when the envelope has no order; a null order shows
                                // the plain-price layout.
                                host.payInfo.setOrder(envelope.getOrderInfo());
                                refreshCouponView();
                            }

                            @Override
                            public void onErrorReply(Object o) {
                                // An error reply is handled exactly as a success, on the
                                // assumption that the object is a CouponsChoiceEnvelope.
                                onSuccess((CouponsChoiceEnvelope) o);
                            }

                            @Override
                            public void interceptError(String message) {
                                if (!isAdded()) {
                                    return;
                                }
                                super.interceptError(message);
                                // On error the cached order is cleared, so the page falls back to
                                // the plain price with no coupon data.
                                host.payInfo.setOrder(null);
                                refreshCouponView();
                            }

                        });
            } else {
                refreshCouponView();
            }
        }

        /**
         * Handles the coupon picker result; an extra that is missing or not an Order leaves the
         * current order and labels as they are.
         */
        private void onCouponSelected(Intent data) {
            if (host.payInfo == null) {
                return;
            }
            Serializable obj = data.getSerializableExtra("select_coupon");
            if (obj instanceof Order) {
                host.payInfo.setOrder((Order) (obj));
                refreshCouponView();
            }
        }

        /**
         * Grey text and a hidden icon when there is no coupon to pick, dark text and a visible
         * icon otherwise; the second flag is not read.
         */
        private void setCouponTextStyle(boolean noCoupon, boolean showDrawable) {
            if (noCoupon) {
                discountLabel.setTextColor(getContext().getResources().getColor(R.color.mumu_text_gray));
                couponIcon.setVisibility(View.GONE);
            } else {
                discountLabel.setTextColor(getContext().getResources().getColor(R.color.mumu_text_deep_black));
                couponIcon.setVisibility(View.VISIBLE);
            }
        }

        private void openCouponPicker() {
            if (host.payInfo == null) {
                return;
            }
            Fragment fragment = CouponChoiceFragment.newInstance(price, host.payInfo.getOrder());
            // The target fragment and REQ_CHOICE_COUPON route the picker's result back to
            // onActivityResult and from there to onCouponSelected.
            fragment.setTargetFragment(PayFragment.this, REQ_CHOICE_COUPON);
            host.showFragmentAnimated(fragment, R.anim.mumu_translate_right_in,
                    R.anim.mumu_translate_left_out, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only on RESULT_OK; any other result code is ignored. A missing
        // "pay_result_code" gives -1, which onPayResult logs as unsupported.
        if (requestCode == REQ_CALL_PAY && resultCode == Activity.RESULT_OK) {
            int code = data.getIntExtra("pay_result_code", -1);
            String msg = data.getStringExtra("pay_result_msg");
            SDKChannelEnum channel = (SDKChannelEnum) data.getSerializableExtra("pay_result_channel");
            onPayResult(channel, code, msg);
        } else if (requestCode == REQ_CHOICE_COUPON && resultCode == Activity.RESULT_OK) {
            controller.onCouponSelected(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments are read on each view creation, so price and payType are set again before
        // anything uses them.
        host.setContentSize(getResources().getDimensionPixelOffset(R.dimen.mumu_dimen_dialog_content_width_large),
                getResources().getDimensionPixelOffset(R.dimen
                        .mumu_width_dialog_content_min_500));

        String userName = getArguments().getString(USER_NAME, "");
        String title = getArguments().getString(PRODUCT_NAME, "");
        price = getArguments().getString(PRICE, "");
        payType = getArguments().getInt(PAY_TYPE, 1);
        // Marks the host as mid-payment until onPayResult or a cancel changes the status.
        host.setPayStatus(Const.PayStatus.PAYING);

        host.setPayType(payType);

        // The page view is tracked only on first inflation, not when a kept view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mumu_layout_fm_pay, container, false);
            if (null != host.payInfo && host.payInfo.getParams() != null && !TextUtils.isEmpty(host.payInfo.getParams().productId)) {
                SensorsTracker.trackPayPageView(host, host.payInfo.getParams().productId, title);
            }
        } else {
            // A reused view must be taken from its old parent before it is returned; ending the
            // pending transition first lets the removal take effect right away.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }


        NewTitleBarView titleBar = rootView.findViewById(R.id.mumu_tv_title);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在支付页面右上角的点击事件
                SdkEventTracker.trackSimpleEvent("payment_cancel");
                host.finishWithResult(Const.PayResult.CANCELED);
            }
        });

        TextView accountView = rootView.findViewById(R.id.mumu_text_account);
        accountView.setText(String.format(getString(R.string.mumu_pay_account),
                String.valueOf(AccountManager.getInstance().getUid())));

        TextView nicknameView = rootView.findViewById(R.id.mumu_text_income_name);
        // The nickname line shows only for a valid login with a bound mobile number.
        if (null != AccountManager.getInstance().getValidLogin() && AccountManager.getInstance().getValidLogin().isBindMobile()) {
            nicknameView.setText(String.format(getString(R.string.mumu_pay_nickname), userName));
        }else{
            nicknameView.setVisibility(View.GONE);
        }

        TextView titleView = rootView.findViewById(R.id.mumu_text_income_title_name);
        titleView.setText(title);

        TextView priceView = rootView.findViewById(R.id.tv_pay_amount);
        priceView.setText(getString(R.string.mumu_pay_rmb, price));

        contentView = rootView.findViewById(R.id.mumu_pay_content);
        loadingView = rootView.findViewById(R.id.mumu_loading_view);
        confirmButton = rootView.findViewById(R.id.mumu_pay_confirm);
        emptyView = rootView.findViewById(R.id.mumu_empty_view);
        payMethodContainer = rootView.findViewById(R.id.mumu_pay_method_container);

        couponLabel = rootView.findViewById(R.id.mumu_tv_coupon);
        couponArrow = rootView.findViewById(R.id.mumu_arrow);
        couponIcon = rootView.findViewById(R.id.mumu_arrow_to);
        discountLabel = rootView.findViewById(R.id.mumu_tv_discount);
        totalLabel = rootView.findViewById(R.id.mumu_tv_total);
        chargeButton = rootView.findViewById(R.id.mumu_tv_charge);
        deductionLabel = rootView.findViewById(R.id.mumu_tv_deduction);
        helpButton = rootView.findViewById(R.id.mumu_btn_help);

        // Shared by the coupon label, discount label and icon; it does nothing while paying with
        // coins or buying coins, where coupons do not apply.
        View.OnClickListener couponClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channel == SDKChannelEnum.SDKCOINPAY || payType == PAY_COIN_TYPE) {
                    return;
                }
                SdkEventTracker.trackSimpleEvent("payment_coupon");
                controller.openCouponPicker();
            }
        };
        couponLabel.setOnClickListener(couponClick);
        discountLabel.setOnClickListener(couponClick);
        couponIcon.setOnClickListener(couponClick);

        // This button is made visible only by the error path in loadPayMethods, so it works as a
        // retry.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayMethods();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });

        // Starts the fetch-render-coupon chain each time the view is created.
        loadPayMethods();
        return rootView;
    }

    /**
     * Type code sent to checkConsumeLimit: 2 for coin purchases, 1 for any other payType.
     */
    private int getPayTypeCode() {
        return payType == PAY_COIN_TYPE ? 2 : 1;
    }

    /**
     * 重制所有支付方式
     */
    private void resetPayMethodViews() {
        // Only PayMethodView children are cleared; any other child is skipped.
        int c = payMethodContainer.getChildCount();
        if (c <= 0) {
            return;
        }
        for (int i = 0; i < c; i++) {
            View v = payMethodContainer.getChildAt(i);
            if (v instanceof PayMethodView) {
                PayMethodView pv = (PayMethodView) v;
                pv.unselect();
            }
        }
    }

    /**
     * 为确定按钮指定点击事件
     */
    private void bindConfirmButton() {
        // Bound again on each render, replacing the earlier listener on the confirm row.
        if (null != rootView) {
            rootView.findViewById(R.id.mumu_confirm_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a row has set both channel and methodKey, a tap does nothing.
                    if (methodKey != null && channel != null) {
                        // Paying with coins and no payment password set sends the user to the
                        // password guide instead of paying.
                        if (needsPaymentPassword(channel)) {
                            //设置支付密码
                            host.showFragmentWithTag(CoinHelpFragment.newInstance(), true, "PayPswSetGuideFragment");
                        } else {
                            // payState 2 comes from showCoinAmount when the balance is below the
                            // price in coins.
                            if (channel == SDKCOINPAY && payState == 2) {
                                //余额不足
                                ToastUtil.showResource(R.string.mumu_tip_charge_balance_not_enough);
                                SdkEventTracker.trackSimpleEvent(
                                        "not_sufficient_funds_with_coin");

                            } else { //支付收费
                                // Loading stays visible until the consume-limit callback returns,
                                // whether it passes or not.
                                loadingView.startLoading();
                                loadingView.setVisibility(View.VISIBLE);
                                // The amount comes from payInfo params, not from the price
                                // argument, and assumes payInfo and its params are present.
                                RalmeNixManager.INSTANCE.checkConsumeLimit(
                                        host.payInfo.getParams().price, getPayTypeCode(), new RalmeNixManager.ConsumeCallback() {
                                            @Override
                                            public void onResult(boolean passed, String tip) {
                                                loadingView.setVisibility(View.INVISIBLE);
                                                loadingView.stopLoading();
                                                if (passed) {
                                                    // Reads the channel field when the callback runs, so
                                                    // this is the channel selected at that moment.
                                                    payWithChannel(channel);
                                                } else {
                                                    RalmeNixManager.INSTANCE.showWarningPage(host, tip, false);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides all four areas so each caller can then show exactly one of them.
     */
    private void hideContent() {
        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 计算支付金额
     * <p/>
     * 注意这里有两种类型支付金额： 1：sdkCoin ,2: 其他方式支付需要计算是否有优惠
     */
    private void refreshPayAmount() {
        // Amount in coins, price times 100; a price that does not parse gives 0. The value is used
        // only on the coin branch.
        int amount = 0;
        try {
            amount = (int) Math.round(Double.parseDouble(price) * 100);
        } catch (Exception e) {
            //just catch parse exception
        }
        // For SDKCOINPAY, an amount of 0 still counts as too little when coinBalance is 0.
        if (channel == SDKCOINPAY) {
            //当选择的是coin支付方式时

            //校验余额
            showCoinAmount(amount);
        } else {
            //其他支付方式
            payState = 0;
            // Enables the confirm row again, since an earlier coin selection may have disabled it.
            rootView.findViewById(R.id.mumu_confirm_ll).setEnabled(true);
            controller.refreshCouponView();
        }
    }

    /**
     * Opens the FAQ address from ServiceClient in a web dialog.
     */
    private void openHelpPage() {
        String url = ServiceClient.getInstance().getScreenTimeFaqUrl();
        Logger.d(url);
        WebDialogFragment.showUrl(getActivity(), url);
    }

    /**
     * Always consumes the back press and asks first. The negative button, labelled yes, cancels
     * the payment; the positive button, labelled no, has no listener, so the dialog just closes.
     */
    @Override
    public boolean onBackPressed() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.mumu_pay_back_alert));
        builder.setNegativeButton(R.string.mumu_pay_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //点击系统返回键的取消支付按钮
                host.finishWithResult(Const.PayResult.CANCELED);
            }
        });
        builder.setPositiveButton(R.string.mumu_pay_no, null);
        builder.show();
        return true;
    }

    /**
     * Shows only the loading view while methods are fetched. On success the rows are drawn first
     * and coupons loaded after; on error only the retry button is left visible.
     */
    private void loadPayMethods() {
        hideContent();
        loadingView.setVisibility(View.VISIBLE);
        ServiceClient.getInstance().fetchPayMethods(payType, new ActivityCallback<PayMethodEnvelope>(getActivity()) {

            @Override
            public void onSuccess(PayMethodEnvelope result) {
                if (!isAdded()) {
                    return;
                }
                renderPayMethods(result);
                // Runs after renderPayMethods, whose default selection may already have drawn the
                // labels; refreshCouponView redraws them once the order is known.
                controller.loadCoupons();
            }

            @Override
            public void showError(int code, String info) {
                if (!isAdded()) {
                    return;
                }
                // Hides the loading view and all content, leaving just the retry button.
                hideContent();
                confirmButton.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Copies the coin balance; skipped when the envelope is null or no view has been created.
     */
    private void storeEnvelope(PayMethodEnvelope envelope) {
        if (null == envelope || null == rootView) {
            return;
        }
        // This must happen before selectPayMethod in renderPayMethods, because selecting
        // SDKCOINPAY compares the price against this balance.
        this.coinBalance = envelope.coinBalance;
    }

    /**
     * The parameter hides the channel field; the confirm handler passes the selected channel.
     */
    private void payWithChannel(final SDKChannelEnum channel) {
        //点击到发起支付时
        if (payType == PAY_COIN_TYPE) {
            SensorsTracker.trackMuCoinRecharge(host, host.payInfo);
        }
        SensorsTracker.trackInGamePayment(host, host.payInfo, channel, payType);

        // Channels not listed below start nothing.
        switch (channel) {
            // QR channels replace this page with a QR fragment for the matching pay channel.
            case ALISUPERQRPAY:
            case WEIXINQRPAY:
                host.replaceFragment(PayQrCodeFragment.newInstance(Const.toPayChannel(channel), payType));
                break;
            // These two start PayDummyActivity for a result; the three key strings here are the
            // ones onActivityResult reads back.
            case ALIAPPPAY:
            case WEIXINH5PAY:
                startPayActivity(this, REQ_CALL_PAY, channel, "pay_result_code",
                        "pay_result_msg", "pay_result_channel");
                break;
            case SDKCOINPAY: //点击到sdkCoin支付时
                try {
                    double yuan = Double.parseDouble(price);
                    // Same conversion as refreshCouponView: "6.00" becomes 600 coins. A price that
                    // does not parse opens nothing.
                    int coins = (int) Math.round(100 * yuan);
                    host.showFragment(CoinPayFragment.newInstance(coins, host.payInfo.getParams().productName), true);
                } catch (Exception e) {
                    //do nothing, price string not able to parse to a float value.
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null envelope, no items, or no supported and enabled items shows the empty view. Otherwise
     * supported methods fill the existing rows in order, and any rows left over are hidden.
     */
    private void renderPayMethods(PayMethodEnvelope envelope) {
        if (null == envelope) {
            hideContent();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        //本地保存数据
        storeEnvelope(envelope);

        // The confirm row is bound whenever an envelope arrives, even if no method can be shown.
        bindConfirmButton();


        ArrayList<PayMethod> items = envelope.items;
        if (null == items || 0 == items.size()) {
            hideContent();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        //排除不支持的支付方式
        ArrayList<PayMethod> supportedItems = new ArrayList<>();
        // A method is kept only if its key is in SUPPORTED_PAY_METHOD and it is enabled.
        for (PayMethod method : items) {
            if (PayMethod.SUPPORTED_PAY_METHOD.contains(method.key)
                    && method.enabled) {
                supportedItems.add(method);
            }
        }
        if (0 == supportedItems.size()) {
            hideContent();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Rows come from the layout and are never added here, so at most c methods are shown and
        // the rest are dropped.
        int c = payMethodContainer.getChildCount();
        for (int i = 0; i < c; i++) {
            View v = payMethodContainer.getChildAt(i);
            v.setVisibility(View.INVISIBLE);
        }
        // Index of the next free row. It goes up only for keys with a branch below, so an unknown
        // key does not use up a row.
        int currentIndex = 0;
        for (PayMethod method : supportedItems) {
            if (currentIndex >= c) {
                break;
            }
            PayMethodView pv = (PayMethodView) payMethodContainer.getChildAt(currentIndex);
            pv.setVisibility(View.VISIBLE);

            ImageView iv = pv.findViewById(R.id.mumu_pay_method_icon);
            TextView tv = pv.findViewById(R.id.mumu_pay_method_text);

            pv.setLabel(method.label);
            if ("payment_alipay_app".equals(method.key)) {
                pv.setPayMethodKey(method.key);
                iv.setImageResource(R.drawable.mumu_ic_zfb);
                tv.setText(method.name);
                pv.setOnClickListener(new PayMethodClickListener(ALIAPPPAY, method.key));
                pv.setVisibility(View.VISIBLE);
            } else if ("payment_alipay_qrcode".equals(method.key)) {
                pv.setPayMethodKey(method.key);
                iv.setImageResource(R.drawable.mumu_ic_zfb);
                tv.setText(method.name);
                pv.setOnClickListener(new PayMethodClickListener(ALISUPERQRPAY, method.key));
                pv.setVisibility(View.VISIBLE);
            } else if ("payment_weixin_qrcode".equals(method.key)) {
                pv.setPayMethodKey(method.key);
                iv.setImageResource(R.drawable.mumu_ic_wx);
                tv.setText(method.name);
                pv.setOnClickListener(new PayMethodClickListener(WEIXINQRPAY, method.key));
                pv.setVisibility(View.VISIBLE);
            } else if ("payment_weixin_h5".equals(method.key)) {
                pv.setPayMethodKey(method.key);
                iv.setImageResource(R.drawable.mumu_ic_wx);
                tv.setText(method.name);
                pv.setOnClickListener(new PayMethodClickListener(WEIXINH5PAY, method.key));
                pv.setVisibility(View.VISIBLE);
            } else if ("payment_sdk_coin".equals(method.key)) {
                pv.setPayMethodKey(method.key);
                iv.setImageResource(R.drawable.mumu_ic_pay_coin);
                tv.setText(method.name);
                pv.setOnClickListener(new PayMethodClickListener(SDKCOINPAY, method.key));
                pv.setVisibility(View.VISIBLE);
            } else {
                // An unmatched key leaves the row visible with only its label set; the next method
                // written to the same index overwrites it.
                continue;
            }
            currentIndex++;
        }

//        隐藏没用到的view
        if (currentIndex < c && currentIndex > 0) {

            // Unused rows become GONE, for example rows 2 and 3 when two methods fill a four-row
            // container. With no rows filled they stay INVISIBLE and the empty view is shown
            // instead.
            for (int i = currentIndex; i < c; i++) {
                PayMethodView v = (PayMethodView) payMethodContainer.getChildAt(i);
                v.setVisibility(View.GONE);
            }
        }

        /**
         * 判断服务器是否返回默认支付方式
         */
        String descr = envelope.defaultChoice;
        // 如果本地缓存了支付方式，则优先使用缓存的数据进行赋值
        if (this.host != null && this.host.payInfo != null
                && !TextUtils.isEmpty(this.host.payInfo.getDescription())) {
            // The method the user picked last, kept by the click listener, takes priority over the
            // server's default choice.
            descr = this.host.payInfo.getDescription();
        }
        // Selecting here runs the click listener, which sets channel and methodKey and draws the
        // totals before the content is shown.
        selectPayMethod(descr);

        // Content is shown only if at least one row was filled.
        if (currentIndex == 0) {
            hideContent();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hideContent();
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 默认选中相应的支付方式
     */
    private void selectPayMethod(String key) {
        // An empty key or an empty container selects nothing, so channel stays as it was.
        if (TextUtils.isEmpty(key) || payMethodContainer == null
                || payMethodContainer.getChildCount() <= 0) {
            return;
        }
        // Every child is cast to PayMethodView, and only the first row with a matching key is
        // clicked.
        for (int i = 0; i < payMethodContainer.getChildCount(); i++) {
            PayMethodView v = (PayMethodView) payMethodContainer.getChildAt(i);
            if (TextUtils.equals(key, v.getPayMethodKey())) {
                // performClick runs PayMethodClickListener, so selecting this way updates state
                // just as a tap does.
                v.performClick(); //模拟点击方式
                return;
            }
        }
    }

    /**
     * True only for SDKCOINPAY when the user center info exists and has no payment password;
     * missing info gives false.
     */
    private boolean needsPaymentPassword(SDKChannelEnum channel) {
        if (channel == SDKCOINPAY) {
            UserCenterInfo userCenterInfo =
                    AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
            if (null != userCenterInfo && !userCenterInfo.isSetPayPsw()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the PayDummyActivity options from payInfo params and the cached order, and starts it
     * for a result on the given fragment.
     */
    public void startPayActivity(Fragment target, int requestCode, SDKChannelEnum channel, String resultCodeKey,
                                 String resultMsgKey, String resultChannelKey) {
        // Throws IllegalArgumentException if payInfo is absent or its isValid check fails.
        if (null == host.payInfo || !host.payInfo.isValid()) {
            throw new IllegalArgumentException("pay param is invalid");
        }
        PayInfo.PayParams params = host.payInfo.getParams();
        Order order = host.payInfo.getOrder();
        // Coin purchases drop the order, so no coupon id or rebate is sent.
        if (payType == PAY_COIN_TYPE) {
            order = null;
        }
        PayDummyActivity.Option option = new PayDummyActivity.Option();
        option.SDKChannel = channel;
        option.customData = params.customData;
        option.serverId = params.serverId;
        option.roleId = params.roleId;
        option.callbackUrl = params.callbackUrl;
        option.orderId = params.orderId;
        option.price = params.price;
        option.productId = params.productId;
        option.productName = params.productName;
        option.resultCodeKey = resultCodeKey;
        option.resultMsgKey = resultMsgKey;
        option.resultChannelKey = resultChannelKey;
        // Without an order, the coupon id is null and the rebate 0; otherwise the rebate is the
        // order's deduction in cents.
        option.couponId = order != null ? order.getCouponId() : null;
        option.couponRebate = order != null ? order.getDeductPrice() : 0;
        option.payType = payType;
        PayDummyActivity.startForResult(target, requestCode, option);
    }


    /**
     * Routes a PayDummyActivity result code: success and failure open result screens, while paying
     * and cancel finish the host with a matching result. Other codes, including -1, are only
     * logged.
     */
    public void onPayResult(SDKChannelEnum channel, int code, String msg) {

        Logger.d(String.format(Locale.getDefault(),
                "matrixSDK callback pay : [code : %d], [msg: %s]", code, msg));
        // Converted once here; it is used by both the success and failure result screens.
        Const.PayChannel payChannel = Const.toPayChannel(channel);
        SensorsTracker.trackPayApiCall(host, code, msg);

        switch (code) {
            case SDK_PAY_SUCCESS:
                //支付成功页面
                host.setPayStatus(Const.PayStatus.SUCCESS);
                // After buying coins, the order screen is shown when a payment password is set,
                // and the plain success screen otherwise.
                if(payType==PAY_COIN_TYPE){

                    UserCenterInfo userCenterInfo =
                            AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                    if (null != userCenterInfo && userCenterInfo.isSetPayPsw()) {
                        host.showFragment(PayOrderFragment.newInstance(), true);
                    }else{
                        host.showFragment(PaySuccessFragment.newInstance(), true);
                    }
                }else{
                    host.replaceFragment(PayResultFragment.create(
                            payChannel, Const.PayResult.SUCCESS, msg));
                }
                //触发第三方支付统计
                String key = null;
                // The order id is added to the event properties only when present and non-empty.
                HashMap<String, Object> properties = new HashMap<>();
                if (null != host.payInfo && null != host.payInfo.getParams() && !TextUtils.isEmpty(host.payInfo.getParams().orderId)) {
                    properties.put("payment_order_id",host.payInfo.getParams().orderId);
                }
                // ALIAPPPAY has its own event key, and WEIXINAPPPAY and WEIXINH5PAY share one;
                // other channels send no channel event.
                if (SDKChannelEnum.ALIAPPPAY.equals(channel)) {
                    key = "payment_alipay_app";
                    SdkEventTracker.trackEventWithParams(key, properties);
                } else if (SDKChannelEnum.WEIXINAPPPAY.equals(channel) ||
                        SDKChannelEnum.WEIXINH5PAY.equals(channel)) {
                    key = "payment_weixin_h5";
                    SdkEventTracker.trackEventWithParams(key, properties);
                }

                // Coin purchases send this extra event on top of any channel event.
                if(payType==PAY_COIN_TYPE){
                    SdkEventTracker.trackEventWithParams("buy_coin_success", properties);
                }

                break;

            // Shows the failure screen, then records FAILED status on the host.
            case SDK_PAY_FAIL:
                //失败页面
                host.replaceFragment(PayResultFragment.create(
                        payChannel, Const.PayResult.FAILED, msg));
                host.setPayStatus(Const.PayStatus.FAILED);
                break;

            // Cancel and paying both close the flow through finishWithResult, with different
            // results.
            case SDK_PAY_CANCEL:
                //取消支付
                host.finishWithResult(Const.PayResult.CANCELED);

                break;
            case SDK_PAY_PAYING:
                host.finishWithResult(Const.PayResult.PAYING);
                break;

            default:
                Logger.error("pay code not supported");
        }
    }

    /**
     * Shows the price in coins and compares it with coinBalance. For example, a price of 600 coins
     * with a balance of 500 is too little: the confirm row is disabled, the charge button becomes
     * an underlined recharge link, and payState becomes 2.
     */
    private void showCoinAmount(int coins) {
        this.discountLabel.setText(getString(R.string.mumu_pay_coin_discount_label));
        controller.setCouponTextStyle(true, true);
        totalLabel.setText(getString(R.string.mumu_prop_by_coin, String.valueOf(coins)));
        chargeButton.setText(getString(R.string.mumu_prop_by_coin, String.valueOf(coins)));

        // Enough means the balance covers the price and is not zero, so a zero balance never
        // counts as enough.
        if (coinBalance >= coins && coinBalance != 0) {
            rootView.findViewById(R.id.mumu_confirm_ll).setEnabled(true);
            // Clears any recharge listener left from an earlier check where the balance was too
            // low.
            chargeButton.setOnClickListener(null);
            updateDeductionText(true, true, false, 0);
            payState = 1;
        } else {
            chargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkEventTracker.trackSimpleEvent("charge_btn_clicked");

                    // With chargeEntry 0, the web wallet opens and the payment is cancelled; any
                    // other value hands CHARGE_SDK_COIN to the host.
                    if (host.chargeEntry == 0) {
                        H5LaunchActivity.launch(host, SdkPrefs.getWebWalletUrl());
                        host.finishWithResult(Const.PayResult.CANCELED);
                    } else {
                        host.handlePayResult(Const.PayResult.CHARGE_SDK_COIN);
                    }
                }
            });

            rootView.findViewById(R.id.mumu_confirm_ll).setEnabled(false);
            SpannableString content = new SpannableString(getString(R.string.mumu_coin_balance_26));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0); //下划线
            chargeButton.setText(content);
            updateDeductionText(true, false, false,0);
            // Read by the confirm handler to show the balance toast instead of paying.
            payState = 2;
        }
    }

    /**
     * userCoin chooses between the coin line and the coupon-rebate line; enoughCoin and hasRebate
     * then decide whether that line is shown.
     */
    private void updateDeductionText(boolean userCoin, boolean enoughCoin, boolean hasRebate, float deduction) {
        // Reset to yellow on every call so the red from a low balance does not carry over to the
        // rebate text.
        deductionLabel.setTextColor(getResources().getColor(R.color.mumu_text_yellow));
        // Coins: hidden when the balance is enough, red recharge hint when it is not.
        if (userCoin) {
            if (enoughCoin) {
                deductionLabel.setText("");
                deductionLabel.setVisibility(View.GONE);
            } else {
                deductionLabel.setText(getString(R.string.mumu_rebate_charge));
                deductionLabel.setTextColor(getResources().getColor(R.color.mumu_text_red));
                deductionLabel.setVisibility(View.VISIBLE);
            }
        } else {
            // Money path: shows the rebate amount only when hasRebate is set, and hides the line
            // otherwise.
            if (hasRebate) {
                deductionLabel.setText(getString(R.string.mumu_rebate_money, deduction));
                deductionLabel.setVisibility(View.VISIBLE);
            } else {
                deductionLabel.setText("");
                deductionLabel.setVisibility(View.GONE);
            }
        }
    }


}

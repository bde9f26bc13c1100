/*
 * Shows a discounted purchase screen with a running countdown and hands the order to Alipay.
 * onCreate reads the countdown length and the PayInfo from the launching Intent and works out
 * discountRate from the session's discount. initViews then fills the price fields, rewrites the
 * PayInfo amount when a discount applies and starts PayCountDownTimer. A pay click submits the
 * order through PaymentOrderTask, decrypts the returned order string and runs PayTask on a worker
 * thread; its result comes back through mHandler, which closes the screen. The countdown's
 * remaining milliseconds are saved under the user's name in a SuperUser record when the screen is
 * destroyed or the count ends.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.entity.SuperUser;
import com.taldedor.sdk.model.OrderResponse;
import com.taldedor.sdk.ui.widget.BorderLabelTextView;

import pyw.app.sdk.pay.PayResult;
import com.alipay.sdk.app.PayTask;
import login.session.SessionState;
import login.session.UserSession;
import app.net.DecryptStringRequest;
import app.net.RequestManager;
import app.sdk.request.PaymentOrderTask;
import pyw.ui.dialog.LoadingDialog;
import pyw.ui.dialog.WebPageDialog;
import app.util.DeviceUtil;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Map;

/**
 * Expects to be opened through start, which supplies both extras that onCreate parses; payInfo
 * must be set before initViews runs because initViews reads its amount.
 */
public class SuperPayActivity extends FragmentActivity implements
        View.OnClickListener {

    private TextView moneyText;  // 原金额
    private TextView designText;  // 道具名称
    private TextView payMoneyText;  // 支付金额
    private TextView discountMoneyText;  // 优惠金额
    private TextView serviceRuleText;  // 服务协议
    private TextView renewRuleText;  // 自动续费协议
    private View backView;  // 关闭按钮
    private Button payButton;  // 支付按钮
    /**
     * Number of tenths of the price to pay, from 0 to 10 for discounts of 0 to 100; 0 means the
     * session had no discount and is treated like 10, full price.
     */
    private float discountRate = 0;

    /**
     * Show the hour, minute and second strings from formatTime on each tick.
     */
    private BorderLabelTextView hourView,minuteView,secondView;

    // 倒计时总时长（毫秒）
    private int totalDuration = 12*3600*1000;
    /**
     * Created and started in initViews and cancelled in onDestroy; its onTick keeps
     * remainingMillis current.
     */
    private PayCountDownTimer countDownTimer;

    /**
     * Read from the "payInfoZ" extra; initViews may replace its amount with the discounted price,
     * and that changed object is what the pay click submits.
     */
    PayInfo payInfo = null;
    /**
     * Built on the thread that creates the activity, so results posted from the worker thread in
     * startPayCheck are handled on that thread, where views and finish can be used.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Result map of PayTask.payV2 as sent by startPayCheck.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Both branches below only log, and the screen closes whatever the status is,
                    // so the outcome is not shown to the user here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.d("px","222 该笔订单是否真实支付成功，需要依赖服务端的异步通知。");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.d("px","333该笔订单真实的支付结果，需要依赖服务端的异步通知。");
                    }
                    // The loading dialog was already dismissed when the order came back, so this
                    // call normally finds it hidden and does nothing.
                    dismissDialog();
                    finish();
                    break;
                }
                // No other message kind is sent by this class.
                default:
                    Log.d("px","111 该笔订单是否真实支付成功，需要依赖服务端的异步通知。");
                    break;
            }
        }

    };

    /**
     * Does nothing when no dialog has been made yet or it is already hidden, so it can be called
     * more than once per payment.
     */
    protected void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
    /**
     * Must run after setContentView and after payInfo and discountRate are set in onCreate; fills
     * the price labels, wires the click targets and starts the countdown with totalDuration.
     */
    private void initViews() {
        moneyText = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_tv_money"));
        designText = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_tv_design"));
        TextView discountText = findViewById(ResUtil.getId(SuperPayActivity.this, "pywx_tv_discount"));
        payMoneyText = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_tv_pay_money"));
        discountMoneyText = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_tv_discount_money"));

        // Formats discounted prices with at most two decimals, rounding halves up; for 9.99 at
        // rate 8.5 the pay amount 8.4915 shows as 8.49 and the discount 1.4985 as 1.5.
        NumberFormat priceFormat = NumberFormat.getNumberInstance();
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);  // 设置保留规则

        // The amount string must be a plain number, or parseFloat throws NumberFormatException.
        float amount = Float.parseFloat(payInfo.getAmount());
        // Example: amount 30 at rate 8 gives payAmount 24, shown as pay ¥24 and discount ¥6.
        float payAmount = amount * discountRate / 10;

        // The original price label appends ".00" to the raw amount string, so an amount of "30"
        // shows as ¥30.00.
        moneyText.setText("¥" + payInfo.getAmount()+".00");
        designText.setText("购买道具：充值" + "-" + amount +"元");
        // Rates 0 (no session discount) and 10 (a discount of 0) both charge the full amount and
        // leave payInfo unchanged.
        if (discountRate == 0 || discountRate == 10)
        {
            discountMoneyText.setText("- ¥" + 0);
            payMoneyText.setText("¥" + payInfo.getAmount());
        }
        else
        {
            payMoneyText.setText("¥" + priceFormat.format(payAmount));
            discountMoneyText.setText("- ¥" + priceFormat.format(amount - payAmount));
            // The order is submitted with the discounted amount, in the formatter's text form.
            payInfo.setAmount("" + priceFormat.format(payAmount));
        }
        serviceRuleText = findViewById(ResUtil.getId(SuperPayActivity.this, "rule"));
        renewRuleText = findViewById(ResUtil.getId(SuperPayActivity.this, "rule1"));
        payButton = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_btn_ensure"));
        backView = findViewById(ResUtil.getId(SuperPayActivity.this, "pyw_v_back"));

        // All four click targets go to onClick, which tells them apart by identity.
        payButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        serviceRuleText.setOnClickListener(this);
        renewRuleText.setOnClickListener(this);

        hourView = findViewById(ResUtil.getId(SuperPayActivity.this, "h"));
        minuteView = findViewById(ResUtil.getId(SuperPayActivity.this, "m"));
        secondView = findViewById(ResUtil.getId(SuperPayActivity.this, "s"));

        // 创建并启动计时器
        countDownTimer = new PayCountDownTimer(totalDuration, 1000);
        // Ticks every 1000 ms, and each tick updates the labels and remainingMillis.
        countDownTimer.start();
    }

    /**
     * Only passes the result on; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the close view, the pay button and the two agreement labels, the only views given
     * this listener.
     */
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
        else if (v == payButton)
        {
            // A new dialog is made on every pay click; dismissDialog hides it when the order
            // response arrives.
            loadingDialog = new LoadingDialog(SuperPayActivity.this, "请稍后");
            loadingDialog.show();
            // submitPayment is given payInfo, possibly carrying the discounted amount from
            // initViews; onComplete runs when the order request answers.
            new PaymentOrderTask(new OrderResponse()) {
                @Override
                public void onComplete(OrderResponse orderResponse) {
                    dismissDialog();

                    if (orderResponse.isOk()) {
                        // The order string comes back encrypted; once the queued request decrypts
                        // it, the plain text goes to startPayCheck, while decryption errors are
                        // dropped and the screen stays open with no message.
                        DecryptStringRequest request = new DecryptStringRequest(
                                orderResponse.orderResult,
                                s -> {
                                    // 处理解密后的支付订单
                                    startPayCheck(s);
                                },
                                volleyError -> {
                                    // 不处理错误
                                });

                        RequestManager.getInstance().addToRequestQueue(request);
                    } else {
                        // On a failed order only a toast is shown and the screen stays open.
                        ToastUtil.showMessage(orderResponse.getErrorMsg());
                    }
                }
            }.submitPayment(payInfo, SuperPayActivity.this);
        }
        else if (v == serviceRuleText)
        {
            // Agreement pages open in a WebPageDialog over this screen rather than in a new
            // activity.
            openWebPage("https://privacy.sdkvendor.example/202309/11858service.html");
        }
        else if (v == renewRuleText)
        {
            openWebPage("https://privacy.sdkvendor.example/202309/11858renew.html");
        }
    }

    /**
     * Window features must be requested before setContentView, which is why the title and
     * fullscreen settings come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Picks the landscape or portrait layout; both must contain every id that initViews looks
        // up.
        final boolean isLandscape = DeviceUtil.isLandscape(SuperPayActivity.this);
        if (isLandscape) {
            setContentView(ResUtil.getLayoutId(SuperPayActivity.this, "pywx_dialog_pay"));
        } else {
            setContentView(ResUtil.getLayoutId(SuperPayActivity.this, "pywx_dialog_pay_p"));
        }

        // The "payInfo" extra holds the countdown length in milliseconds as a string, as put by
        // start, and replaces the 12-hour default; it must parse as an int.
        totalDuration = Integer.parseInt(getIntent().getStringExtra("payInfo"));// 倒计时时长
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfoZ");

        // With no discount in the session, discountRate stays 0 and the full price is shown.
        if (!TextUtils.isEmpty(SessionState.getInstance().getDiscount())) {

            // A discount of "20" gives (100 - 20) / 10 = 8. Set before initViews, which reads
            // it.
            discountRate = (100 - Float.parseFloat(SessionState.getInstance().getDiscount()))/10;  // 折扣率
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stores the last ticked remaining time, as a string of milliseconds, under the current
        // user's name, then stops the timer so it no longer ticks after the screen is gone.
        super.onDestroy();
        String remainingTimeString = remainingMillis +"";
        SDKUser user = UserSession.getInstance().getUser();
        SuperUser superUser = new SuperUser(user.getUserName(),remainingTimeString);
        superUser.save();
        // 释放资源
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs the Alipay payment with the decrypted order string; payV2 returns only when the payment
     * flow ends, so it runs on a new thread and its result map is posted to mHandler.
     */
    private void startPayCheck(String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SuperPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }

    // 自定义倒计时
    public class PayCountDownTimer extends CountDownTimer {
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Converts the remaining time to whole seconds before formatting, so 43,199,400 ms shows
         * as 11, 59, 59.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 更新剩余时间
            remainingMillis = millisUntilFinished;

            // 将剩余时间转换为时、分、秒格式进行显示
            String[] result = formatTime(millisUntilFinished/1000);
            hourView.setText(result[0]);
            minuteView.setText(result[1]);
            secondView.setText(result[2]);
        }

        /**
         * When the count reaches zero, stores the same value as the 12*3600*1000 default under the
         * user's name instead of zero.
         */
        @Override
        public void onFinish() {
            // 倒计时结束时的操作
            SDKUser user = UserSession.getInstance().getUser();
            SuperUser superUser = new SuperUser(user.getUserName(),"43200000");
            superUser.save();
        }
    }

    /**
     * Last remaining time reported by onTick and read by onDestroy; stays 0 until a tick has run.
     */
    private long remainingMillis;

    private void openWebPage(String url) {
        WebPageDialog webPageDialog = new WebPageDialog(SuperPayActivity.this, url);
        webPageDialog.show();
    }

    /**
     * Splits a count of seconds into two-digit hour, minute and second strings; 3725 gives "01",
     * "02", "05". Hours are not capped, so 360000 seconds gives "100".
     */
    public String[] formatTime(long second){
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        second = (second % 3600) % 60;

        String hourStr = hour == 0 ? "00" : hour >= 10 ? hour + "" : "0" + hour;
        String minuteStr = minute == 0 ? "00" : minute >= 10 ? minute + "" : "0" + minute;
        String secondStr = second == 0 ? "00" : second >= 10 ? second + "" : "0" + second;
        return new String[] { hourStr , minuteStr , secondStr };
    }

    /**
     * Puts the duration string under the "payInfo" key and the PayInfo under "payInfoZ", matching
     * what onCreate reads back.
     */
    public static void start(PayInfo payInfo,String durationMs, Activity activity) {
        Intent intent = new Intent(activity, SuperPayActivity.class);
        intent.putExtra("payInfo", durationMs);
        intent.putExtra("payInfoZ", payInfo);
        activity.startActivity(intent);
    }

    /**
     * The what value that tags payment results sent from startPayCheck to mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Created on each pay click and null until the first one, which is why dismissDialog checks
     * it.
     */
    private LoadingDialog loadingDialog;
}

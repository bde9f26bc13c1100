/*
 * Drives a QR-code payment screen. On view creation it shows a loading state and calls startPay,
 * which logs the current account into SDKApi and starts a payment. The pay callback either hands a
 * QR url to onQrCodeUrl or sends a final code to onPayResult. onQrCodeUrl turns the url into a
 * bitmap, through QrCodeLoader for ALIPAY_QR_CODE or a background AsyncTask for WEIXIN_QR_CODE,
 * and then showQrCode or showErrorView picks which view is visible. The host's payInfo.paying flag
 * is shared state: it is set before pay is called, gates every pay callback and answers
 * canQueryStatus.
 */
package pay.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.core.Const;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.NewTitleBarView;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.utils.ImageUtils;

import sdk.account.AccountManager;
import app.account.qr.QrCodeLoader;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;
import app.account.PayOrderFragment;
import app.account.PaySuccessFragment;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.widget.MessageDialog;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayQrCodeFragment extends InputFieldFragment implements SupportChecker {
    /**
     * Holds the in-flight bitmap task of the WEIXIN_QR_CODE path, so a newer url or onDestroy can
     * cancel it; it stays null until that path first runs.
     */
    public AsyncTask<Void, Void, Bitmap> qrTask;
    /**
     * Bound in onCreateView; the initial state, showErrorView and showQrCode each leave exactly
     * one of loadingView, qrContainer and errorView visible.
     */
    public ImageView qrImageView;
    public View loadingView;
    public View qrContainer;
    public View errorView;
    public TextView statusText;

    /**
     * Set directly by newInstance, and refilled from the PAY_CHANNEL argument in onCreateView when
     * null, as after re-creation.
     */
    public Const.PayChannel payChannel;
    /**
     * Read from the PAY_TYPE argument in startPay; 2 marks a "point" purchase, which gets no
     * coupons and takes its own route on success.
     */
    public int payType;


    /**
     * The arguments carry PAY_TYPE and PAY_CHANNEL, so a re-created fragment knows its channel.
     */
    public static PayQrCodeFragment newInstance(Const.PayChannel payChannel, int payTypeFromOutside) {
        PayQrCodeFragment payQrCodeFragment = new PayQrCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAY_TYPE", payTypeFromOutside);
        bundle.putSerializable("PAY_CHANNEL", payChannel);
        payQrCodeFragment.setArguments(bundle);
        // Setting the field too means the first onCreateView need not read the bundle.
        payQrCodeFragment.payChannel = payChannel;
        return payQrCodeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("PAY_QR_CODE", ": enter into pay page");
        if (payChannel == null) {
            payChannel = (Const.PayChannel) getArguments().getSerializable("PAY_CHANNEL");
        }
        View qrPageView = inflater.inflate(ResourceIds.LayoutIds.fragment_pay_qr_code, container, false);
        tuneActionBar(qrPageView);

        TextView title = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_title);
        title.setText(getString(payChannel.getTitleId()));
        qrImageView = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_image);
        loadingView = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_loading);
        qrContainer = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_content);
        errorView = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_error);
        statusText = qrPageView.findViewById(ResourceIds.IdRes.pay_qr_hint);

        // Start in the loading state; the pay callback later replaces it with the QR code or the
        // error view.
        loadingView.setVisibility(View.VISIBLE);
        qrContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // startPay throws if host.payInfo is missing or invalid or no valid login exists, so those
        // must hold before this view is created.
        startPay(payChannel, new Const.QrCodeUrlListener() {
            @Override
            public void onUrl(String qrUrl) {
                onQrCodeUrl(qrUrl);
            }
        });

        return qrPageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a late bitmap never touches the
        // views of a destroyed fragment.
        if (qrTask != null) {
            qrTask.cancel(true);
        }
    }

    private void tuneActionBar(View container) {
        NewTitleBarView titleBar = container.findViewById(ResourceIds.IdRes.title_bar);
        titleBar.init();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPayment();
            }
        });
    }

    public final void showErrorView() {
        loadingView.setVisibility(View.GONE);
        qrContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes with PAYING, the same result as pay code 2, not with CANCELED as for code 3.
     */
    public final void cancelPayment() {
        if (host.payInfo != null) {
            host.payInfo.resetPaying();
        }
        host.finishWithResult(Const.PayResult.PAYING);
    }

    public void startPay(Const.PayChannel payChannel, Const.QrCodeUrlListener listener) {
        // call SDK pay
        PayInfo payInfo = host.payInfo;
        // Checked first, so nothing reaches the SDK for an order that is missing or invalid.
        if (payInfo == null || !payInfo.isValid()) {
            throw new IllegalArgumentException("pay param is invalid");
        }

        PayInfo.PayParams payParams = host.payInfo.getParams();
        CouponsChoiceEnvelope.Order order = host.payInfo.getOrder();
        // Without arguments, payType keeps its previous value.
        if (getArguments() != null) {
            payType = getArguments().getInt("PAY_TYPE");
        }

        // The SDK session is set from the current game uid and token before pay; a missing login
        // aborts with an exception.
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo == null) {
            throw new RuntimeException("loginInfo should not be null in this step");
        }
        SDKApi.getInst().login(getActivity(), loginInfo.getGameUid(), loginInfo.matrixToken);

        SDKPayConfig config = new SDKPayConfig();
        config.setProductCount(1);
        config.setServerId(payParams.serverId);
        config.setRoleId(payParams.roleId);
        config.setReserved(payParams.customData);
        config.setNotifyUrl(payParams.callbackUrl);
        config.setProductType(getPayTypeName(payType));
        // Coupons are attached only for non-point purchases with a selected coupon; for example
        // payType 0 with a coupon id gives a one-element array holding user_coupon_id and
        // coupon_rebate.
        if (payType != 2 && order != null && !TextUtils.isEmpty(order.getCouponId())) {
            JSONArray couponJsonArray = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("user_coupon_id", order.getCouponId());
                object.put("coupon_rebate", order.getDeductPrice());
                couponJsonArray.put(object);
            } catch (Exception e) {
            }
            // If building the object throws, the array is still set, but empty.
            config.setCoupons(couponJsonArray);
        }


        // Set before pay so the first callback and the first canQueryStatus already see true.
        host.payInfo.paying = true;
        Log.d("PAY_QR_CODE ", ": call pay func");
        // The price string must parse as a double; the currency is fixed to CNY and the channel is
        // mapped to the SDK's enum.
        SDKApi.getInst().pay(getActivity(),
                Const.toSdkChannel(payChannel),
                payParams.orderId,
                Double.parseDouble(payParams.price),
                "CNY",
                payParams.productId,
                payParams.productName,
                config,
                new SDKPayCallBack() {
                    @Override
                    public void payCallBack(int code, String msg, String ext) {
                        Log.d("PAY_QR_CODE", " : payCallBack  = " + host.payInfo.paying);
                        // Callbacks that arrive once paying is false are dropped without any
                        // screen change.
                        if (host.payInfo.paying) {
                            // code 4 carries the QR code url in ext
                            if (code == 4) {
                                Log.d("PAY_QR_CODE", " : " + ext);
                                listener.onUrl(ext);
                            } else {
                                // Any other code is handled by onPayResult as a final or unknown
                                // result.
                                Logger.d("other pay code: " + code);
                                onPayResult(Const.toSdkChannel(payChannel), code, msg);
                            }
                        }
                    }
                },
                new SDKQrStatusCallBack() {

                    @Override
                    public boolean canQueryStatus() {
                        Logger.d("canQueryStatus : " + host.payInfo.paying);
                        // Answers with the same paying flag that gates payCallBack.
                        return host.payInfo.paying;
                    }
                });
    }

    /**
     * Maps a final SDK code to the next step: 1 is success, 0 shows a failure screen, 3 finishes
     * as CANCELED, 2 finishes as PAYING, and anything else is only logged.
     */
    public void onPayResult(SDKChannelEnum sdkChannel, int code, String msg) {
        Logger.d(String.format(Locale.getDefault(), "matrixSDK callback pay : [code : %d], [msg: %s]", code, msg));
        Const.PayChannel channel = Const.toPayChannel(sdkChannel);
        SensorsTracker.trackPayApiCall(host, code, msg);

        switch (code) {
            case 1:
                host.setPayStatus(Const.PayStatus.SUCCESS);
                // On success, a point purchase goes to PayOrderFragment when the user has a pay
                // password set and to PaySuccessFragment otherwise; other purchases go to
                // PayResultFragment.
                if (payType == 2) {
                    HashMap<String, Object> mapForTracking = new HashMap<>();
                    PayInfo payInfo = host.payInfo;
                    if (payInfo != null && payInfo.getParams() != null && !TextUtils.isEmpty(host.payInfo.getParams().orderId)) {
                        mapForTracking.put("payment_order_id", host.payInfo.getParams().orderId);
                    }
                    SdkEventTracker.trackEventWithParams("buy_coin_success", mapForTracking);
                    UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                    if (userCenterInfo != null && userCenterInfo.isSetPayPsw()) {
                        host.showFragment(PayOrderFragment.newInstance(), true);
                    } else {
                        host.showFragment(PaySuccessFragment.newInstance(), true);
                    }
                } else {
                    host.replaceFragment(PayResultFragment.create(channel, Const.PayResult.SUCCESS, msg));
                }
                // Tracked on every success under a name chosen by channel; a channel other than
                // the two QR ones sends no event.
                HashMap<String, Object> mapForTracking = new HashMap<>();
                PayInfo payInfo = host.payInfo;
                if (payInfo != null && payInfo.getParams() != null) {
                    mapForTracking.put("payment_order_id", host.payInfo.getParams().orderId);
                }
                if (payChannel == Const.PayChannel.ALIPAY_QR_CODE) {
                    SdkEventTracker.trackEventWithParams("payment_alipay_qrcode", mapForTracking);
                } else if (payChannel == Const.PayChannel.WEIXIN_QR_CODE) {
                    SdkEventTracker.trackEventWithParams("payment_weixin_qrcode", mapForTracking);
                }
                break;
            case 0:
                host.replaceFragment(PayResultFragment.create(channel, Const.PayResult.FAILED, msg));
                host.setPayStatus(Const.PayStatus.FAILED);
                break;
            case 3:
                host.finishWithResult(Const.PayResult.CANCELED);
                break;
            case 2:
                host.finishWithResult(Const.PayResult.PAYING);
                break;
            default:
                Logger.warn("pay code not supported");
        }
    }

    /**
     * Turns the url from the pay callback into the QR image on the path for the current channel;
     * an empty url or any other channel shows the error view.
     */
    @SuppressLint("StaticFieldLeak")
    public final void onQrCodeUrl(final String url) {
        Log.d("PAY_QR_CODE", " : onGetQrCodeUrl  = " + url + "    mPayChannel = " + payChannel);
        if (TextUtils.isEmpty(url)) {
            showErrorView();
            return;
        }
        if (payChannel == Const.PayChannel.ALIPAY_QR_CODE) {
            QrCodeLoader qrCodeLoader = new QrCodeLoader(getActivity());
            qrCodeLoader.load(url, new QrCodeLoader.QrCodeListener() {
                @Override
                public void onLoaded(Bitmap pic) {
                    SdkEventTracker.trackSimpleEvent("payment_qrcoe_ali");
                    showQrCode(pic);
                    SensorsTracker.trackQrCodeLoading(host, true, "payment_qrcoe_ali");
                }

                @Override
                public void onFailed() {
                    showErrorView();
                    SensorsTracker.trackQrCodeLoading(host, false, "payment_qrcoe_ali");
                }
            }, null);
        } else if (payChannel == Const.PayChannel.WEIXIN_QR_CODE) {
            // Read on the main thread before the task starts; the bitmap is square, this many
            // pixels per side.
            final int qrSize = host.getResources().getDimensionPixelSize(ResourceIds.DimenIds.pay_qr_size);
            // The older task is cancelled so its result cannot overwrite the image for this newer
            // url.
            if (qrTask != null) {
                qrTask.cancel(true);
            }
            Log.d("PAY_QR_CODE", " : start Get QrCodeUrl  start");
            qrTask = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ImageUtils.createQRBitmapFromStr(url, qrSize, qrSize);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    onBitmapReady(bitmap);
                }

                protected void onBitmapReady(Bitmap bitmap) {
                    Log.d("PAY_QR_CODE", " : start Get QrCodeUrl  end");
                    // A null bitmap means generation failed, so the error view is shown.
                    if (bitmap != null) {
                        SdkEventTracker.trackSimpleEvent("payment_qrcoe_wechat");
                        showQrCode(bitmap);
                        SensorsTracker.trackQrCodeLoading(host, true, "payment_qrcoe_wechat");
                    } else {
                        showErrorView();
                        SensorsTracker.trackQrCodeLoading(host, false, "payment_qrcoe_wechat");
                    }
                }
            };
            qrTask.execute();
        } else {
            showErrorView();
        }
    }

    public final void showQrCode(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
        // The hint is formatted with the channel's display name.
        statusText.setText(getString(ResourceIds.StringRes.pay_qr_hint, getString(payChannel.getNameId())));
        loadingView.setVisibility(View.GONE);
        qrContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Consumes back and asks first: the negative button cancels through cancelPayment, while the
     * positive one only closes the dialog and the QR stays.
     */
    @Override
    public boolean onBackPressed() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setMessage(getString(ResourceIds.StringRes.pay_qr_cancel_message));
        builder.setNegativeButton(ResourceIds.StringRes.pay_qr_cancel_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelPayment();
            }
        });
        builder.setPositiveButton(ResourceIds.StringRes.pay_qr_cancel_continue, null);
        builder.show();
        return true;
    }

    /**
     * Only 2 maps to "point"; every other type sends an empty product type.
     */
    public final String getPayTypeName(int param) {
        switch (param) {
            case 2:
                return "point";
            default:
                return "";
        }
    }
}

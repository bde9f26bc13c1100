/*
 * Pays for an order with platform coins after the user enters a six-digit code. The coin pay
 * layout is reused from CodeInputFragment. Submitting sends the code with the host's order
 * parameters to createPayOrder. Reply code 2102 updates the remaining chances and clears the
 * fields. Any other non-null reply stores an orderId and starts pollTask on the main looper.
 * pollTask asks fetchPayResult every 500 ms until the status is 4 (shows the success result), 2 or
 * 3 (shows the error). onStop cancels pending polls and makes in-flight replies be ignored.
 */
package app.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mumu.services.api.envelope.SdkCoinPayOrderEnvelope;
import com.mumu.services.api.envelope.SdkCoinPayOrderResultEnvelope;
import com.mumu.services.core.Const;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds.DimenIds;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;
import pay.fragment.PayResultFragment;

import java.util.HashMap;

public class CoinPayFragment extends CodeInputFragment {
    public String orderId;
    public View goodsInfoView;
    public TextView statusText;
    /**
     * Bound to the main looper, so pollTask and every UI change it makes run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared in onStop and set again in onStart. Poll replies that arrive in between are dropped.
     */
    public boolean polling = true;

    public CoinPayFragment() {
        // Setting layoutType here, before onCreateView, makes the parent inflate the coin pay
        // layout.
        layoutType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        goodsInfoView = root.findViewById(IdRes.action_button);
        statusText = root.findViewById(IdRes.status_text);
        showGoodsInfo();
        // chancesExhausted lives on the fragment instance. A view rebuilt after all chances were
        // used therefore shows zero remaining chances again and stays disabled. The 5 is only
        // passed through as errorCount, which updateStatus does not read.
        if (chancesExhausted) {
            updateStatus(5, 0);
        }
        goodsInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdentifyUserFragment.startPayPswChange(host, "fragment_tag_goods_info", true);
            }
        });
        Bundle args = getArguments();
        // Without arguments, no submit action, price, or name is installed, so the submit button
        // does nothing.
        if (args != null) {
            final int value = args.getInt("good_value_for_sdk");
            final String name = args.getString("good_name_for_sdk");
            // showMessage attaches the submit handler and sets a confirm label. The setText
            // further down replaces that label with the coin pay label.
            showMessage(host.getResources().getString(StringRes.coin_pay_message), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent when the host has no pay parameters. The params' price must
                    // parse as a float.
                    if (host.payInfo != null && host.payInfo.getParams() != null) {
                        // This disables the button before the request, so repeated taps cannot
                        // send a second order while waiting.
                        showWaitingText(host.getResources().getString(StringRes.coin_pay_waiting));
                        ServiceClient.getInstance().createPayOrder(
                                value, getCode(), host.payInfo.getParams().orderId,
                                host.payInfo.getParams().productId, host.payInfo.getParams().productName,
                                1, Float.parseFloat(host.payInfo.getParams().price), host.payInfo.getParams().callbackUrl,
                                host.payInfo.getParams().serverId, host.payInfo.getParams().roleId, null,
                                new ActivityCallback<SdkCoinPayOrderEnvelope>(host) {
                                    @Override
                                    public void onSuccess(SdkCoinPayOrderEnvelope envelope) {
                                        // The reply can arrive after the fragment is detached, and
                                        // touching its views or resources then would fail.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (envelope != null) {
                                            // Wrong code: show the remaining chances
                                            if (envelope.getCode() == 2102) {
                                                CoinPayFragment.this.updateStatus(envelope.errorCount, envelope.remainChance);
                                                clearCodes();
                                                return;
                                            }
                                            // The order id inside data wins when non-empty;
                                            // otherwise the top-level orderId is used. If both are
                                            // empty, pollTask falls back to the error text instead
                                            // of polling.
                                            if (envelope.data != null
                                                    && !TextUtils.isEmpty(envelope.data.orderId)){
                                                orderId = envelope.data.orderId;
                                            } else {
                                                orderId = envelope.orderId;
                                            }
                                            handler.post(pollTask);
                                        }
                                    }

                                    @Override
                                    public void showError(int status, String msg) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        ToastUtil.showMessage(msg);
                                        clearCodes();
                                        // enableSubmit is a no-op once chances are exhausted, so
                                        // only the label changes then.
                                        showErrorText(getString(StringRes.pay_now));
                                    }
                                });
                    }
                }
            });
            // Runs once when the view is built. The button gets the coin pay height and label, and
            // the goods value and name rows become visible.
            ViewGroup.LayoutParams params = submitButton.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(DimenIds.coin_pay_button_height);
            submitButton.setLayoutParams(params);
            submitButton.setText(host.getResources().getString(StringRes.coin_pay_submit));
            TextView tvValue = root.findViewById(IdRes.goods_value_text);
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(String.format("%s", value));
            TextView tvName = root.findViewById(IdRes.goods_name_text);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
        }
        return root;
    }

    /**
     * The value and name travel in the arguments Bundle so they survive fragment recreation.
     * onCreateView reads them back under the same keys.
     */
    public static CoinPayFragment newInstance(int value, String name) {
        CoinPayFragment newFragment = new CoinPayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("good_value_for_sdk", value);
        bundle.putString("good_name_for_sdk", name);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public final void showWaitingText(String string) {
        disableSubmit();
        submitButton.setText(string);
    }

    public final void showErrorText(String message) {
        enableSubmit();
        submitButton.setText(message);
    }

    /**
     * This clears the fields and restores the submit label. With remainChance of 0 or more, it
     * shows the remaining chances as HTML and reports the shown text to the tracker. With zero it
     * also locks submitting through chancesExhausted. A negative remainChance skips the status and
     * tracking.
     */
    public final void updateStatus(int errorCount, int remainChance) {
        clearCodes();
        submitButton.setText(host.getResources().getString(StringRes.coin_pay_submit));
        if (remainChance >= 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(Html.fromHtml(host.getResources().getString(
                    StringRes.coin_pay_remaining_chances, remainChance)));
            if (remainChance == 0) {
                chancesExhausted = true;
                disableSubmit();
            }
            if (statusText.getText() != null) {
                String result = statusText.getText().toString();
                if (!TextUtils.isEmpty(result)) {
                    SensorsTracker.trackPayApiCall(host, 0, result);
                } else {
                    // Reached only when the shown status text is empty; a fixed fallback message
                    // is reported instead.
                    SensorsTracker.trackPayApiCall(host, 0, "平台币支付失败");
                }
            }
        }
    }

    public final void showGoodsInfo() {
        goodsInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This reports whether the user ever typed a digit on this screen, as tracked by
        // hasEntered.
        SensorsTracker.trackMuCoinPasswordEntry(host, hasEntered);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling is re-allowed here, but pollTask is not reposted. A poll cancelled in onStop
        // only resumes when a later submit posts it again.
        polling = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        polling = false;
        // Removes any delayed poll still queued. polling = false covers a request already in
        // flight.
        handler.removeCallbacks(pollTask);
    }

    // Polls the order result until it succeeds or fails
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // An empty orderId means there is nothing to poll, so the button is re-enabled with
            // the pay label instead.
            if (TextUtils.isEmpty(orderId)) {
                showErrorText(getString(StringRes.pay_now));
            } else {
                ServiceClient.getInstance().fetchPayResult(orderId, new ActivityCallback<SdkCoinPayOrderResultEnvelope>(host) {
                    @Override
                    public void onSuccess(SdkCoinPayOrderResultEnvelope envelope) {
                        if (!isAdded()) {
                            return;
                        }
                        // Drops replies that land between onStop and onStart, so a stopped screen
                        // neither navigates nor re-polls.
                        if (!polling) {
                            return;
                        }
                        if (envelope != null && envelope.data != null) {
                            int state = envelope.data.status;
                            // State 4 ends in the success result, and states 2 and 3 end in an
                            // error. Any other state, such as 1, schedules another poll 500 ms
                            // later. A null envelope or data ends polling without any UI change.
                            if (state == 4) {
                                SensorsTracker.trackPayApiCall(host, 1, "");
                                HashMap<String, Object> params = new HashMap<>();
                                if (host.payInfo != null
                                        && host.payInfo.getParams() != null
                                        && !TextUtils.isEmpty(host.payInfo.getParams().orderId)) {
                                    params.put("payment_order_id", host.payInfo.getParams().orderId);
                                }
                                SdkEventTracker.trackEventWithParams("funds_with_coin_pay_success", params);
                                // The coin pay screen is popped before the result is shown, so
                                // backing out of the result does not return to it.
                                host.getSupportFragmentManager().popBackStackImmediate();
                                host.showResult(PayResultFragment.create(Const.PayChannel.SDK_COIN, Const.PayResult.SUCCESS, envelope.getMsg()));
                            } else if (state == 3 || state == 2) {
                                ToastUtil.showMessage(envelope.getMsg());
                                showErrorText(getString(StringRes.pay_now));
                                SensorsTracker.trackPayApiCall(host, 0, envelope.getMsg());
                            } else {
                                handler.postDelayed(pollTask, 500);
                            }
                        }
                    }

                    @Override
                    public void showError(int statusCode, String errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failed poll request is reported and shown, but it is neither retried
                        // nor re-enables the submit button.
                        SensorsTracker.trackPayApiCall(host, 0, errorMessage);
                        ToastUtil.showMessage(errorMessage);
                    }
                });
            }
        }
    };
}

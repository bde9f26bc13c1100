/*
 * Lets the user type a custom cash amount and converts it to platform coins at a rate from the
 * arguments. An InputFilter limits the text to a non-negative number below 1000000 with at most
 * two decimals. A text watcher keeps the coin preview and amountInput current. Tapping confirm
 * recomputes the coins and rejects zero. It then sends createRechargeOrder and passes the returned
 * order to LaunchActivity.startPay. The static helpers accept an amount when Integer.parseInt
 * succeeds, or when Double.parseDouble succeeds and the text contains a dot.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.mumu.services.view.MuMuLoadingButton;

import java.math.BigDecimal;
import java.util.HashMap;

import api.service.ServiceClient;
import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SimpleTextWatcher;
import app.widget.ToastUtil;
import sdk.impl.InputFieldFragment;

public class CustomRechargeFragment extends InputFieldFragment {
    /**
     * Coins per unit of currency, read from the arguments in onCreateView. It stays 0 without
     * arguments, which makes every computed amount 0.
     */
    public int rate;
    public MuMuLoadingButton confirmButton;
    public String coinText = "0Mu币";
    /**
     * Last full text of the amount field, written in afterTextChanged. The confirm button reads
     * this, not the view.
     */
    public String amountInput;
    public int customChoiceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext())
                .inflate(LayoutIds.fragment_custom_recharge, container, false);
        View backButton = root.findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });

        View quitButton = root.findViewById(IdRes.close_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.isProcessing()) {
                    return;
                }
                host.finish();
            }
        });

        // The watcher is installed before rate is read from the arguments. It only uses rate when
        // text changes, which happens after onCreateView returns.
        initAmountInput(root);
        initConfirmButton(root);
        Bundle args = getArguments();
        if (args != null) {
            rate = args.getInt("rate");
            customChoiceId = args.getInt("custom_choice_id");
        }
        EditText autoCompleteTextView = root.findViewById(IdRes.amount_input);
        autoCompleteTextView.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String sourceText = source.toString();
                String destText = dest.toString();

                // 验证删除等按键
                if (TextUtils.isEmpty(sourceText)) {
                    // An empty source is a deletion. Returning "" keeps the deletion as it is.
                    return "";
                }

                // 首位输入小数点时补成0.
                if (sourceText.equals(".") && destText.length() == 0) {
                    return "0.";
                }

                // 首位输入0时补成0.
                if (sourceText.equals("0") && destText.length() == 0) {
                    return "0.";
                }

                // 光标在首位时不允许输入0
                int cursor = autoCompleteTextView.getSelectionStart();
                // Example: the field holds "5" with the cursor at the start. Typing 0 is rejected,
                // so "05" cannot appear.
                if (sourceText.equals("0") && cursor == 0) {
                    return "";
                }
                try {
                    // 拼出输入后的完整内容
                    String temp = destText.substring(0, dend) + sourceText + destText.substring(dend, destText.length());
                    // Example: "99999" plus a 9 gives 999999 and is allowed; one more 9 gives
                    // 9999999 and is rejected.
                    if (Double.parseDouble(temp) >= 1000000) {
                        // 限制数值小于1000000
                        return "";
                    } else {
                        // 保留2位小数的逻辑
                        if (destText.contains(".")) {
                            String[] splits = temp.split("\\.");
                            if (splits.length == 2 && splits[1].length() > 2) {
                                return "";
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("custom recharge sdk coin parse edit view content fail");
                }
                // Returning null accepts the source text unchanged.
                return null;
            }
        } } );
        return root;
    }

    public final void initAmountInput(View root) {
        final TextView coinDisplay = root.findViewById(IdRes.coin_amount_text);
        coinDisplay.setText("0Mu币");
        final AutoCompleteTextView amountInputView = root.findViewById(IdRes.amount_input);
        amountInputView.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        if (isValidAmount(s.toString())) {
                            coinText = computeCoins(s.toString(), rate) + "Mu币";
                        } else {
                            coinText = "0Mu币";
                        }
                        coinDisplay.setText(coinText);
                    } catch (Exception ignored) {
                    }
                } else {
                    coinText = "0Mu币";
                    coinDisplay.setText("0Mu币");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                amountInput = s.toString();
            }
        });
    }

    /**
     * Examples: "12" and "1." are valid, "abc" is not, and "1e5" is not, since it parses but has
     * no dot and is too odd for parseInt.
     */
    public static boolean isValidAmount(String string) {
        return isInteger(string) || isDecimal(string);
    }

    /**
     * Integers are multiplied as int. Decimals use BigDecimal and truncate toward zero, so "1.25"
     * at rate 10 gives 12.50, and then 12. The decimal branch reads the rate field instead of the
     * parameter; every caller here passes that field.
     */
    public final int computeCoins(String amount, int rate) {
        int ret = 0;
        if (isValidAmount(amount)) {
            if (isInteger(amount)) {
                ret = Integer.parseInt(amount) * rate;
            } else {
                BigDecimal decimalAmount = new BigDecimal(amount);
                BigDecimal decimalRate = new BigDecimal(String.valueOf(this.rate));
                ret = decimalAmount.multiply(decimalRate).intValue();
            }
        }
        return ret;
    }

    public static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static boolean isDecimal(String string) {
        try {
            Double.parseDouble(string);
            if (string.contains(".")) {
                return true;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    public final void initConfirmButton(View root) {
        confirmButton = root.findViewById(IdRes.submit_button);
        confirmButton.setText(StringRes.pay_now);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored, with no message, when nothing was typed or the text is not a
                // valid amount.
                if (!TextUtils.isEmpty(amountInput)) {
                    if (isValidAmount(amountInput)) {
                        try {
                            int coins = computeCoins(amountInput, rate);
                            // Small amounts can truncate to zero coins, as can a rate of 0. For
                            // example, "0.05" at rate 10 gives 0.50, which becomes 0, so it is
                            // rejected with a message.
                            if (coins == 0) {
                                ToastUtil.showMessage(getString(StringRes.coin_amount_zero));
                                return;
                            }
                            // The server gets the typed amount as a double, the computed coins,
                            // and the choice id from the arguments.
                            ServiceClient.getInstance().createRechargeOrder(Double.parseDouble(amountInput), coins, customChoiceId,
                                    new ActivityCallback<SdkCoinRechargeOrderEnvelope>(host) {
                                @Override
                                public void onSuccess(SdkCoinRechargeOrderEnvelope envelope) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (envelope != null && envelope.data != null) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("by_coin_product_id", envelope.data.productId);
                                        params.put("by_coin_product_name", envelope.data.productName);
                                        params.put("by_coin_product_price", amountInput);
                                        SdkEventTracker.trackEventWithParams("by_coin_pay_page", params);
                                        // The recharge is paid through the regular pay flow with
                                        // the new order's id, product, notify URL and the typed
                                        // amount as price. The final 2 is passed as given.
                                        LaunchActivity.startPay(host, envelope.data.orderId, String.valueOf(envelope.data.productId),
                                                envelope.data.productName, amountInput,
                                                envelope.data.notify_url, null, "", "", 2);
                                    } else {
                                        ToastUtil.showMessage(getString(StringRes.recharge_order_failed));
                                    }
                                }

                                @Override
                                public void showError(int status, String msg) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    ToastUtil.showMessage(msg);
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    public static CustomRechargeFragment newInstance(int currentRate, int choiceId) {
        Bundle args = new Bundle();
        args.putInt("rate", currentRate);
        args.putInt("custom_choice_id", choiceId);
        CustomRechargeFragment fragment = new CustomRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

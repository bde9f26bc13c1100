/*
 * Shows the outcome of a payment taken from PAY_RESULT, with icon, colour and text for SUCCESS or
 * FAILED. On success, the host PaymentActivity's PayParams may override the title and text. The
 * result button, and the title bar back for SUCCESS and FAILED, run proceedAfterPay, which may
 * first open a mobile binding step before telling the host the payment is complete. The system
 * back button instead finishes with the result directly.
 */
package pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.core.Const;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.NewTitleBarView;

import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;
import app.account.IdentifyUserFragment;
import app.account.MobileBindFormFragment;
import app.sdk.util.ResourceIds;

/**
 * Final success or failure screen. The arguments carry PAY_RESULT, so a re-created fragment knows
 * its result.
 */
public class PayResultFragment extends InputFieldFragment implements SupportChecker {

    /**
     * Set by create and refilled from the arguments when null; the switch in onCreateView throws
     * NullPointerException if it is still null.
     */
    public Const.PayResult payResult;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (payResult == null) {
            payResult = (Const.PayResult) getArguments().getSerializable("PAY_RESULT");
        }
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_pay_result, container, false);

        NewTitleBarView titleBar = view.findViewById(ResourceIds.IdRes.title_bar);
        titleBar.init();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar does nothing for any other result, such as PAYING.
                if (payResult == Const.PayResult.SUCCESS || payResult == Const.PayResult.FAILED) {
                    proceedAfterPay();
                }
            }
        });

        ImageView ivPayResult = view.findViewById(ResourceIds.IdRes.pay_result_icon);
        TextView tvResultTitle = view.findViewById(ResourceIds.IdRes.pay_result_text);
        switch (payResult) {
            case SUCCESS:
                ivPayResult.setImageResource(ResourceIds.DrawableIds.pay_success);
                tvResultTitle.setTextColor(getResources().getColor(ResourceIds.ColorRes.pay_success_text));
                tvResultTitle.setText(ResourceIds.StringRes.pay_success);
                break;
            case FAILED:
                ivPayResult.setImageResource(ResourceIds.DrawableIds.pay_failed);
                tvResultTitle.setTextColor(getResources().getColor(ResourceIds.ColorRes.pay_failed_text));
                tvResultTitle.setText(ResourceIds.StringRes.pay_failed);
                break;
            // Other results keep the layout's default icon and text.
            default:
                break;
        }

        view.findViewById(ResourceIds.IdRes.pay_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAfterPay();
            }
        });

        if (payResult == Const.PayResult.SUCCESS) {
            TextView title = view.findViewById(ResourceIds.IdRes.pay_result_title);
            // Same view id as tvResultTitle above, so a non-empty resultContent replaces the
            // success text set in the switch.
            TextView content = view.findViewById(ResourceIds.IdRes.pay_result_text);
            FragmentActivity activity = getActivity();
            // Overrides apply only when the host is a PaymentActivity with params; empty strings
            // keep the defaults.
            if (activity instanceof PaymentActivity) {
                PaymentActivity pa = (PaymentActivity) activity;
                PayInfo payInfo = pa.payInfo;
                if (payInfo != null) {
                    PayInfo.PayParams params = payInfo.getParams();
                    if (params != null) {
                        if (!TextUtils.isEmpty(params.resultTitle)) {
                            title.setText(params.resultTitle);
                        }
                        if (!TextUtils.isEmpty(params.resultContent)) {
                            content.setText(params.resultContent);
                        }
                    }
                }
            }
        }
        return view;
    }

    /**
     * Only result is kept, in the field and the arguments, and it must be non-null.
     */
    public static PayResultFragment create(Const.PayChannel payChannel, Const.PayResult result, String data) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAY_RESULT", result);
        fragment.setArguments(bundle);
        fragment.payResult = result;
        return fragment;
    }

    public final void proceedAfterPay() {
        // Stays false unless the binding step is shown, and is passed inverted to completePay.
        boolean interruptForward = false;
        if (payResult == Const.PayResult.SUCCESS) {
            UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
            // Binding is required only on success, when the user centre info asks for it after pay
            // and no mobile is bound yet; the identify screen then names MobileBindFormFragment as
            // next, with bind_type 3.
            if (userCenterInfo != null && userCenterInfo.isBindMobileAfterPay()) {
                if (!userCenterInfo.isBindMobile()) {
                    interruptForward = true;
                    Bundle identifyBundle = new Bundle();
                    identifyBundle.putInt("title", ResourceIds.StringRes.bind_mobile_title);
                    identifyBundle.putInt("identify_type", 1);
                    identifyBundle.putString("next_fragment", MobileBindFormFragment.class.getName());
                    identifyBundle.putInt("bind_type", 3);
                    Fragment identifyFragment = new IdentifyUserFragment();
                    identifyFragment.setArguments(identifyBundle);
                    host.showFragment(identifyFragment, true, "IdentifyUserFragment");
                }
            }
        }
        host.completePay(payResult, !interruptForward);
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the title bar back, this finishes for every result and skips proceedAfterPay and
        // its binding check.
        host.finishWithResult(payResult);
        return true;
    }
}

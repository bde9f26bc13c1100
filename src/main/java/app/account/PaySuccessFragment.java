/*
 * The payment-success screen. When built, it fills its title and content from the hosting
 * PaymentActivity's resultTitle and resultContent, if non-empty. Close goes to host.goBack unless
 * the host is processing. The goods-info entry and action button are wired in onResume. The action
 * button finishes the host with a SUCCESS result, and the entry opens the pay-password change
 * flow. rootView keeps the inflated view so onResume can reach those children.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.core.Const;
import com.mumu.services.view.NewTitleBarView;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import pay.fragment.PayInfo;
import sdk.impl.InputFieldFragment;

public class PaySuccessFragment extends InputFieldFragment {
    /**
     * Set in onCreateView and read in onResume. It relies on the view being created before the
     * first resume.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext())
                .inflate(LayoutIds.fragment_pay_success, container, false);
        NewTitleBarView titleBarView = rootView.findViewById(IdRes.title_bar);
        titleBarView.initView();
        titleBarView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.isProcessing()) {
                    return;
                }
                host.goBack();
            }
        });
        TextView titleTv = rootView.findViewById(IdRes.success_title_text);
        TextView contentTv = rootView.findViewById(IdRes.success_content_text);
        FragmentActivity activity = getActivity();
        if (activity instanceof PaymentActivity) {
            PayInfo info = ((PaymentActivity) activity).payInfo;
            if (info != null && info.getParams() != null) {
                PayInfo.PayParams payParams = info.getParams();
                if (payParams != null) {
                    // A non-empty resultTitle replaces the default success title and a non-empty
                    // resultContent replaces the default content; empty values leave the layout's
                    // defaults.
                    if (!TextUtils.isEmpty(payParams.resultTitle)) {
                        titleTv.setText(payParams.resultTitle);
                    }
                    if (!TextUtils.isEmpty(payParams.resultContent)) {
                        contentTv.setText(payParams.resultContent);
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wiring in onResume runs on every resume. Each time, the new listener replaces the
        // previous one on the same view, so handlers never stack.
        View goodsInfoView = rootView.findViewById(IdRes.goods_info_entry);
        goodsInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdentifyUserFragment.startPayPswChange(host, "fragment_tag_goods_info", false);
            }
        });

        View btn = rootView.findViewById(IdRes.action_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host ends with a SUCCESS pay result; no further checks are made at this
                // point.
                host.finishWithResult(Const.PayResult.SUCCESS);
            }
        });
    }

    /**
     * The Bundle is empty. getArguments() is therefore non-null, though this fragment never reads
     * it.
     */
    public static PaySuccessFragment newInstance() {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
}

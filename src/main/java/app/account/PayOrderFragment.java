/*
 * A pay-order result screen. Its close button is ignored while the host is processing and
 * otherwise calls host.goBack. The title and content texts are replaced with the hosting
 * PaymentActivity's resultTitle and resultContent, if those are non-empty. Otherwise, and under
 * any other host activity, the layout's own texts stay. The SupportChecker back check always
 * returns true.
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
import com.mumu.services.view.NewTitleBarView;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import pay.fragment.PayInfo;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

public class PayOrderFragment extends InputFieldFragment implements SupportChecker {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_pay_order, container, false);
        NewTitleBarView titleBarView = root.findViewById(IdRes.title_bar);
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
        TextView titleTv = root.findViewById(IdRes.order_title_text);
        TextView contentTv = root.findViewById(IdRes.order_content_text);
        FragmentActivity activity = getActivity();
        // The pay parameters are read from the activity directly, and only when it is a
        // PaymentActivity. Under any other host, the layout's default texts remain.
        if (activity instanceof PaymentActivity) {
            PayInfo info = ((PaymentActivity) activity).payInfo;
            if (info != null && info.getParams() != null) {
                PayInfo.PayParams payParams = info.getParams();
                if (payParams != null) {
                    // Each text is replaced only when its parameter is non-empty, so a missing
                    // title still leaves the content replaceable, and the reverse.
                    if (!TextUtils.isEmpty(payParams.resultTitle)) {
                        titleTv.setText(payParams.resultTitle);
                    }
                    if (!TextUtils.isEmpty(payParams.resultContent)) {
                        contentTv.setText(payParams.resultContent);
                    }
                }
            }
        }
        return root;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public static PayOrderFragment newInstance() {
        return new PayOrderFragment();
    }
}

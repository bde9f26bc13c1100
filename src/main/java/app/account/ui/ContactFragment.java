/*
 * Shows customer service contact details fetched by CustomerServiceTask and opens a QQ chat with
 * the listed number. onViewCreated looks up the views, wires the contact button to openQq and
 * starts loadContactInfo. The reply from loadContactInfo fills the QQ, hours and phone fields,
 * each with a fixed prefix. openQq later reads the number back out of qqTv by stripping that same
 * "QQ: " prefix, so the two prefixes must stay identical.
 */
package app.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.model.ContactInfoResponse;

import app.sdk.request.CustomerServiceTask;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

public class ContactFragment extends BaseFragment {
    public Button contactButton;

    public TextView qqTv;
    public TextView timeTv;
    public TextView phoneTv;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_contact_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactButton = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_contact"));

        contactButton.setOnClickListener(this::openQq);

        TextView versionTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_version"));
        versionTv.setText("version: 3.0.1");

        qqTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_qq"));
        timeTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_time"));
        phoneTv = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_phone"));
        /**
         * 获取服务中心信息
         */
        loadContactInfo();
    }

    /**
     * On failure the three fields keep their layout text and only the error message is shown.
     */
    public final void loadContactInfo() {
        new CustomerServiceTask(new ContactInfoResponse()) {
            @Override
            public void onComplete(ContactInfoResponse response) {
                if (response.isOk()) {
                    qqTv.setText("QQ: " + response.qq);
                    timeTv.setText("服务时间: " + response.time);
                    phoneTv.setText("电话: " + response.phone);
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        }.requestCustomerService();
    }

    /**
     * 打开QQ
     */
    public final void openQq(View view) {
        // Example: a field reading "QQ: 12345" yields "12345". If the reply has not arrived yet,
        // whatever text the layout holds is used unchanged.
        String qq = qqTv.getText().toString().replace("QQ: ", "");
        String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq
                + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
        Log.d("px", "url=" + url);
        // startActivity throws ActivityNotFoundException when nothing handles the mqqwpa scheme.
        // That case, like any other exception here, ends in a toast instead of a crash.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtil.showMessage("请安装QQ");
        }
    }

}

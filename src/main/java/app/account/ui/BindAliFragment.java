/*
 * Binds an Alipay account to the user. It reads a real name and an account from two inputs, checks
 * that both are non-empty, and sends them with BindAlipayTask. A loading dialog covers the
 * request. On success the submit button is disabled and relabeled and the listener is told the
 * step is finished; otherwise the server error is shown as a toast.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.BindAlipayTask;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

public class BindAliFragment extends BaseFragment {

    /**
     * Real-name input, bound to the view whose id is "pyw_et_phone".
     */
    public EditText mEtName;
    /**
     * Account input, bound to the view whose id is "pyw_et_sms".
     */
    public EditText mEtAccount;
    public Button mBtnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_bindali_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void bindViews(View view){
        mEtName = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_phone"));
        mEtAccount = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_sms"));
        mBtnSubmit = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind(v);
            }
        });

    }

    public final void submitBind(View v){
        String account = mEtAccount.getText().toString().trim();
        // Input is trimmed first, so whitespace alone counts as empty. The account is checked
        // before the name.
        if(account.length()<1){
            ToastUtil.showMessage("请输入支付宝账号");
            return;
        }

        String name = mEtName.getText().toString().trim();
        if(name.length()<1){
            ToastUtil.showMessage("请填写真实姓名");
            return;
        }

        hideKeyboard(getActivity());
        showLoading();
        BindAlipayTask task = new BindAlipayTask(new HttpResponse()){
            @Override
            public void onComplete(HttpResponse response) {
                dismissLoading();

                // Success locks the button for the rest of this view's life and then notifies the
                // listener. On failure the button stays usable for another try.
                if(response.isOk()){
                    mBtnSubmit.setEnabled(false);//绑定过之后不能修改
                    mBtnSubmit.setClickable(false);
                    mBtnSubmit.setText("已绑定");
                    notifyFinished();
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }

            }
        };
        task.bindAlipay(name, account);
    }

}

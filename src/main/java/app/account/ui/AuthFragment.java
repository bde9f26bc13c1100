/*
 * Lets the user submit a real name and an ID number for identity verification, or shows a verified
 * panel instead. bindViews wires the submit button and swaps to the verified panel at once if the
 * session user is already verified. submitAuth checks the two fields and sends them with
 * IdentityVerifyTask. On success it updates the session user and swaps panels; otherwise it shows
 * the server error in the tips text.
 */
package app.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.AuthResponse;

import app.sdk.request.IdentityVerifyTask;
import login.session.UserSession;
import sdk.platform.main.util.ResUtil;

public class AuthFragment extends BaseFragment {

    /**
     * Name input, bound to the view whose id is "pyw_et_phone".
     */
    public EditText mEtName;
    /**
     * ID number input, bound to the view whose id is "pyw_et_sms".
     */
    public EditText mEtId;
    public TextView mTvTips;
    public View mAuthedLayout;
    public LinearLayout mBased;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_auth_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


    public final void bindViews(View view){
        mEtName = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_phone"));
        mEtId = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_sms"));
        mTvTips = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_tips"));
        Button btnOk = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        mAuthedLayout = view.findViewById(ResUtil.getId(getActivity(), "pyw_layout_authed"));
        mBased = view.findViewById(ResUtil.getId(getActivity(), "pyw_auth_bg"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth(v);
            }
        });

        // An already verified user sees the verified panel straight away, and the form is hidden.
        if(UserSession.getInstance().getUser().isVerifyed()){
            mAuthedLayout.setVisibility(View.VISIBLE);
            mBased.setVisibility(View.GONE);
        }
    }

    public final void submitAuth(View v){
        String name = mEtName.getText().toString().trim();
        String id = mEtId.getText().toString().trim();

        // The name is checked before the ID number, so if both are empty only the name prompt
        // appears.
        if(TextUtils.isEmpty(name)){
            mTvTips.setText("请输入真实姓名");
            mTvTips.setVisibility(View.VISIBLE);
            return;
        }

        if(TextUtils.isEmpty(id)){
            mTvTips.setText("请输入身份证号");
            mTvTips.setVisibility(View.VISIBLE);
            return;
        }

        // No loading dialog is shown while this request runs.
        hideKeyboard(getActivity());
        IdentityVerifyTask task = new IdentityVerifyTask(new AuthResponse()){
            @Override
            public void onComplete(AuthResponse response) {
                if(response.isOk()){
                    // Marks the shared session user as verified and stores the immaturity value
                    // from the response, so later reads of the session see the new state.
                    SDKUser user = UserSession.getInstance().getUser();
                    user.setVerifyed(true);
                    user.setImmaturity(response.immaturity);
                    mAuthedLayout.setVisibility(View.VISIBLE);
                    mBased.setVisibility(View.GONE);
                } else {
                    mTvTips.setVisibility(View.VISIBLE);
                    mTvTips.setText(response.getErrorMsg());
                }
            }
        };
        task.verifyIdentity(name, id);
    }

}

/*
 * Binds a phone number to the user through SMS verification and offers a gift code once binding
 * succeeds. Tapping the code button checks the phone field, starts a 60-second countdown that
 * blocks resending, and requests an SMS. Submitting checks the phone and code fields, then chains
 * two requests: CheckPassportTask returns is_passport, which bindPhone passes to BindPassportTask.
 * A successful bind stores the phone on the session user, reveals the gift panel and notifies the
 * listener. Gift details load separately when the view is created, and the gift icon is fetched on
 * a background thread.
 */
package app.account.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.model.CheckPassportResponse;
import com.taldedor.sdk.model.GiftInfo;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.BindPassportTask;
import app.sdk.request.CheckPassportTask;
import app.sdk.request.GiftCodeTask;
import app.sdk.request.SmsCodeRequest;
import login.session.UserSession;
import pyw.ui.dialog.MessageDialog;
import sdk.platform.main.util.BitmapLoader;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    public EditText    mEtPhone;
    public EditText    mEtCheckCode;
    public Button      mBtnGetCode;
    public Button      mBtnEnsure;
    public Button      mBtnGetGift;

    public View        mLayoutGift;

    public TextView    mTvGiftName;
    public TextView    mTvGiftDesc;
    public ImageView   mIvGiftIcon;

    /**
     * Kept so that a running countdown can be cancelled before a new one starts and when the view
     * is destroyed.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set from the gift response, and null until it arrives.
     */
    public String          mGiftCode;
    /**
     * Set by a successful bind, so a gift response that arrives later still reveals the panel.
     */
    public boolean         bindSuccessed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtil.getLayoutId(getActivity(), "pywx_fragment_bindphone_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Gift loading starts right away, independent of binding; the panel stays hidden until
        // bindSuccessed is set.
        loadGiftInfo();
    }

    public final void bindViews(View view){
        mEtPhone        = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_phone"));
        mEtCheckCode    = view.findViewById(ResUtil.getId(getActivity(), "pyw_et_sms"));
        mBtnGetCode     = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_sms"));
        mBtnEnsure      = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_ensure"));
        mBtnGetGift     = view.findViewById(ResUtil.getId(getActivity(), "pyw_btn_getgift"));
        mTvGiftName     = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_gift_name"));
        mTvGiftDesc     = view.findViewById(ResUtil.getId(getActivity(), "pyw_tv_desc"));
        mIvGiftIcon     = view.findViewById(ResUtil.getId(getActivity(), "pyw_iv_gift_icon"));
        mLayoutGift     = view.findViewById(ResUtil.getId(getActivity(), "pyw_layout_gift"));

        mBtnEnsure.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mBtnGetGift.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnEnsure){
            submitBind();
        } else if(v == mBtnGetCode){
            String phone = mEtPhone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastUtil.showMessage("请填写手机号");
                return;
            }
            // The countdown starts before the request and does not depend on its result.
            startCountdown();
            requestSmsCode();
        } else if(v == mBtnGetGift){
            // The button is relabeled, made unclickable and greyed whether or not copyGiftCode
            // found a code to copy.
            copyGiftCode();
            mBtnGetGift.setText("已领取");
            mBtnGetGift.setClickable(false);
            mBtnGetGift.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "pywx_shape_15radius_aaaaaa"));
        }
    }
    public final void copyGiftCode(){
        if(mGiftCode == null) return;
        ClipboardManager cm = (ClipboardManager)
                getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // Puts the code on the system clipboard with the label "simple text", then tells the user
        // where to use it.
        cm.setPrimaryClip(ClipData.newPlainText("simple text", mGiftCode));

        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.showMessage("温馨提示","礼包码已复制\n请前往游戏福利大厅使用");
    }
    public final void submitBind(){
        String phone = mEtPhone.getText().toString().trim();

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showMessage("请填写手机号");
            return;
        }

        String code = mEtCheckCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            ToastUtil.showMessage("请填写验证码");
            return;
        }
        hideKeyboard(getActivity());
        showLoading();
        // The loading dialog opened here is closed by checkPassport on failure, or by bindPhone
        // when the bind completes, so it covers both requests.
        checkPassport(phone);
    }

    public final void requestSmsCode(){

        String phone = mEtPhone.getText().toString().trim();
        SmsCodeRequest codeTask = new SmsCodeRequest(new SmsCodeResponse()){

            // The SMS result is not handled, so a failed send is not reported to the user.
            @Override
            public void onComplete(SmsCodeResponse response) {

            }
        };
        codeTask.requestSmsCode(phone, "3");
    }

    public final void cancelCountdown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            // Clearing the field lets a later call see that no timer is running.
            countDownTimer = null;
        }
    }

    public final void startCountdown(){

        // Taps are blocked through clickability, not enabled state, until onFinish restores it.
        mBtnGetCode.setClickable(false);

        cancelCountdown();

        // The extra 100 ms makes the first tick read 60 rather than 59. At start
        // millisUntilFinished is about 60100, and 60100/1000 is 60. Later ticks show 59 down to 1,
        // then onFinish makes the button clickable again.
        countDownTimer = new CountDownTimer(60 * 1000 + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText("重新发送("+millisUntilFinished/1000+")");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setClickable(true);
                mBtnGetCode.setText("获取验证码");
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so that its callbacks no longer touch the destroyed view's button.
        cancelCountdown();
    }

    /**
     * 加载礼包信息，绑定成功后才显示礼包
     */
    public final void loadGiftInfo(){
        GiftCodeTask codeTask = new GiftCodeTask(new GiftInfo()){
            @Override
            public void onComplete(GiftInfo response) {
                showGiftInfo(response);
            }
        };
        codeTask.requestGiftCode();
    }

    public final void checkPassport(final String phone){
        CheckPassportTask task = new CheckPassportTask(new CheckPassportResponse()){
            @Override
            public void onComplete(CheckPassportResponse response) {

                if(response.isOk()){
                    // Only a successful check moves on to binding, and the loading dialog stays
                    // open into bindPhone.
                    bindPhone(response.is_passport);
                } else {
                    dismissLoading();
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        };
        task.requestCheckPassport(phone);
    }

    public final void bindPhone(boolean is_passport){
        BindPassportTask task = new BindPassportTask(new HttpResponse()){
            @Override
            public void onComplete(HttpResponse response) {
                dismissLoading();

                if(response.isOk()){
                    // The session user gets the phone number as the input reads when the response
                    // arrives.
                    UserSession.getInstance().getUser().setPhoneNo(mEtPhone.getText().toString().trim());
                    ToastUtil.showMessage("绑定成功");
                    mBtnEnsure.setEnabled(false);
                    mLayoutGift.setVisibility(View.VISIBLE);
                    bindSuccessed = true;

                    //绑定成功，通知结束
                    notifyFinished();
                } else {
                    ToastUtil.showMessage(response.getErrorMsg());
                }

            }
        };
        // Phone and code are read from the inputs again here, not passed in from the values
        // checked in submitBind.
        task.bindPassport(mEtPhone.getText().toString().trim(), is_passport, mEtCheckCode.getText().toString().trim());
    }

    public final void showGiftInfo(final GiftInfo response){

        // Covers the case where binding finished before the gift info arrived; otherwise bindPhone
        // shows the panel.
        if(bindSuccessed) mLayoutGift.setVisibility(View.VISIBLE);

        mTvGiftName.setText(response.gift_name);
        mTvGiftDesc.setText(response.gift_info);

        mGiftCode = response.gift_code;

        //加载Icon
        loadGiftIcon(response.gift_icon);
    }

    public final void loadGiftIcon(final String url){
        // The bitmap is loaded off the main thread, and the ImageView is updated only inside
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapLoader.loadBitmap(getActivity(), url);
                // The screen may be left during the download; then there is no host to show it on.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvGiftIcon.setImageBitmap(bitmap);
                    }
                });

            }
        }).start();
    }


}

/*
 * Lets the current user bind a phone number and then claim a gift code. Sending a code starts a
 * 60-second resend countdown and then the SMS request. Submitting checks the phone with
 * CheckPassportTask and, on success, binds with its is_passport flag and the typed code. A
 * successful bind stores the number on the session user, locks the inputs and the bind button, and
 * reveals the gift section, whose name, text, code and icon were requested when the dialog was
 * built. Claiming copies the code to the clipboard and turns the bind button into a close button,
 * and dismiss cancels the countdown.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.model.CheckPassportResponse;
import com.taldedor.sdk.model.GiftInfo;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;
import app.common.dialog.SdkDialog;
import login.session.UserSession;
import app.sdk.request.BindPassportTask;
import app.sdk.request.CheckPassportTask;
import app.sdk.request.GiftCodeTask;
import app.sdk.request.SmsCodeRequest;
import sdk.platform.main.util.BitmapLoader;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

/**
 * 绑定手机界面
 */
public class BindPhoneDialog extends SdkDialog implements View.OnClickListener {
    private Button bindButton;
    private Button sendSmsButton;
    private EditText smsCodeInput;
    private EditText phoneInput;
    private Button getGiftButton;
    private TextView giftDescView;
    private TextView giftNameView;
    private ImageView giftIconView;

    private View giftLayout;
    /**
     * Held so it can be cancelled on resend, on a refused SMS request and on dismiss.
     */
    private CountDownTimer smsCountDown;
    /**
     * Set from the gift response; it stays null if that response fails, and copyGiftCode then does
     * nothing.
     */
    private String giftCode;
    private boolean giftShown = false;     //兑换码展示情况
    private boolean giftClaimed = false;         //礼包是否已领取


    public BindPhoneDialog(Activity activity){
        super(activity, ResUtil.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        // Builds the views and sends the gift request at once, so gift data can arrive before the
        // user binds.
        initView();
    }

    private void initView(){
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_bind_phone"));
        phoneInput = findViewById(ResUtil.getId(getContext(),"pyw_et_phone"));
        smsCodeInput = findViewById(ResUtil.getId(getContext(),"pyw_et_sms"));
        sendSmsButton = findViewById(ResUtil.getId(getContext(),"pyw_btn_sms"));
        bindButton = findViewById(ResUtil.getId(getContext(),"pyw_btn_ensure"));
        getGiftButton = findViewById(ResUtil.getId(getContext(),"pyw_btn_getgift"));
        giftNameView = findViewById(ResUtil.getId(getContext(),"pyw_tv_gift_name"));
        giftDescView = findViewById(ResUtil.getId(getContext(),"pyw_tv_desc"));
        giftIconView = findViewById(ResUtil.getId(getContext(),"pyw_iv_gift_icon"));
        giftLayout = findViewById(ResUtil.getId(getContext(),"pyw_layout_gift"));
        bindButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        getGiftButton.setOnClickListener(this);
        loadGiftInfo();
    }

    /**
     * 请求礼包信息
     */
    private void loadGiftInfo(){
        GiftCodeTask giftCodeTask = new GiftCodeTask(new GiftInfo()){
            @Override
            public void onComplete(GiftInfo response) {
                // Every response goes to applyGiftInfo, which ignores failed ones.
                applyGiftInfo(response);
            }
        };
        giftCodeTask.requestGiftCode();
    }

    @Override
    public void dismiss() {
        // Stops the countdown so it no longer updates the resend button after closing.
        cancelSmsCountDown();
        super.dismiss();
    }



    @Override
    public void onClick(View v) {
        if(v == bindButton){
            // After the gift is claimed, the bind button acts as a close button.
            if(giftClaimed){
                dismiss();
            }else {
                submitPhone();
            }
        }else if(v == sendSmsButton){
            // Only emptiness is checked here, and the number is sent as typed.
            String phoneNumber = phoneInput.getText().toString().trim();
            if(TextUtils.isEmpty(phoneNumber)){
                ToastUtil.showMessage("请填写手机号");
            }else {
                // The countdown starts before the request is sent; a refused request ends it and
                // shows the server's message.
                startSmsCountDown();
                sendSmsCode();
            }
        }else if(v == getGiftButton){
            copyGiftCode();
            giftClaimed = true;
            // A successful bind disabled this button, so it is re-enabled here as the close
            // button.
            bindButton.setText("关闭");
            bindButton.setEnabled(true);
            getGiftButton.setText("已领取");
            // Made not clickable rather than disabled, with its background swapped to show it is
            // done.
            getGiftButton.setClickable(false);
            getGiftButton.setBackgroundResource(ResUtil.getDrawableId(getContext(), "pywx_shape_15radius_aaaaaa"));
            //当绑定且领取礼包时 才可以返回游戏

        }
    }

    /**
     * 倒计时 重复发送
     */
    private void startSmsCountDown(){
        sendSmsButton.setClickable(false);
        // Cancels any running countdown first so two timers never update the button.
        cancelSmsCountDown();
        // With 60100 ms and 1000 ms ticks, the first tick sees about 60100 ms left and shows 60,
        // so the count starts at 60 instead of 59.
        smsCountDown = new CountDownTimer(60100,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendSmsButton.setText("重新发送("+(millisUntilFinished/1000)+")");
            }

            @Override
            public void onFinish() {
                // Restores the button the same way a refused SMS request does.
                sendSmsButton.setClickable(true);
                sendSmsButton.setText("获取验证码");
            }
        };
        smsCountDown.start();
    }

    /**
     * 关闭重新发送验证码的倒计时
     */
    private void cancelSmsCountDown(){
        if(smsCountDown != null){
            smsCountDown.cancel();
            // Cleared so later cancel calls do nothing.
            smsCountDown = null;
        }
    }

    /**
     * 提交手机号码
     */
    private void submitPhone(){
        String phoneNumber = phoneInput.getText().toString().trim();
        String code = smsCodeInput.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            ToastUtil.showMessage("请填写手机号");
        }else if(TextUtils.isEmpty(code)){
            ToastUtil.showMessage("请填写验证码");
        }else {
            // Only emptiness is checked here; the code itself is first sent in bindPhone.
            checkPhoneRegistered(phoneNumber);
        }
    }

    /**
     * 检验手机号是否已被注册
     */
    private void checkPhoneRegistered(String phoneNumber){
        CheckPassportTask checkPassportTask = new CheckPassportTask(new CheckPassportResponse()){
            @Override
            public void onComplete(CheckPassportResponse response) {
                if(response.isOk()){
                    // The check's is_passport flag is passed unchanged to the bind request.
                    bindPhone(response.is_passport);
                }else{
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        };
        checkPassportTask.requestCheckPassport(phoneNumber);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(){
        String phoneNumber = phoneInput.getText().toString().trim();
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest(new SmsCodeResponse()){
            @Override
            public void onComplete(SmsCodeResponse response) {
                // A refused request ends the countdown at once and restores the button, as
                // onFinish would.
                if(!response.isOk()){
                    ToastUtil.showMessage(response.getErrorMsg());
                    cancelSmsCountDown();
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText("获取验证码");
                }
            }
        };
        smsCodeRequest.requestSmsCode(phoneNumber,"3");

    }

    /**
     * 绑定手机号码
     */
    private void bindPhone(boolean isPassport){
        BindPassportTask bindPassportTask = new BindPassportTask(new HttpResponse()){
            @Override
            public void onComplete(HttpResponse response) {
                if(response.isOk()){
                    // The number is read from the input again when the response arrives; the
                    // inputs are locked only after this.
                    UserSession.getInstance().getUser().setPhoneNo(phoneInput.getText().toString().trim());
                    ToastUtil.showMessage("绑定成功");
                    // Disabled so the same phone cannot be submitted twice; claiming the gift
                    // re-enables it as a close button.
                    bindButton.setEnabled(false);
                    phoneInput.setFocusable(false);
                    smsCodeInput.setFocusable(false);
                    //礼包弹出
                    giftLayout.setVisibility(View.VISIBLE);
                }else{
                    ToastUtil.showMessage(response.getErrorMsg());
                }
            }
        };
        // Phone and code are read when the bind is sent, not when the check started.
        String phoneNumber = phoneInput.getText().toString().trim();
        String code = smsCodeInput.getText().toString().trim();
        bindPassportTask.bindPassport(phoneNumber,isPassport,code);
    }

    /**
     * 复制礼包码
     */
    private void copyGiftCode(){
        // With no gift code, nothing is copied and no message is shown.
        if(giftCode == null) return;
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", giftCode);
        clipboardManager.setPrimaryClip(clipData);
        new MessageDialog(getOwnerActivity()).showMessage("温馨提示","礼包码已复制\n请前往游戏福利大厅使用");
    }

    /**
     * 解析礼包信息
     * @param giftInfo
     */
    private void applyGiftInfo(GiftInfo giftInfo){
        // Failed responses leave the gift views untouched.
        if(!giftInfo.isOk()) return;
        // The first successful response leaves the layout's visibility as the layout sets it, and
        // later ones make it visible; a successful bind also makes it visible.
        if(giftShown){
            giftLayout.setVisibility(View.VISIBLE);
        }
        giftShown = true;
        giftNameView.setText(giftInfo.gift_name);
        giftDescView.setText(giftInfo.gift_info);
        giftCode = giftInfo.gift_code;
        loadGiftIcon(giftInfo.gift_icon);
    }

    /**
     * 加载礼包图标
     */
    private void loadGiftIcon(final String iconUrl){
        // Loads the bitmap on a new thread and hands it to the UI thread, since Android views may
        // only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapLoader.loadBitmap(getContext(),iconUrl);
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        giftIconView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}

/*
 * Collects a name and an ID number and checks them locally, then sends them through
 * IdentityVerifyTask. On success it updates the session user and may show a notice before
 * dismissing. The dialog cannot be cancelled, so the exit button, which ends the whole process, is
 * the only other way out. While the request is pending, the soft keyboard is suppressed; the
 * callback restores the window's input mode from a value saved beforehand.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.AuthResponse;

import app.common.dialog.SdkDialog;
import login.session.TipsScheduler;
import login.session.UserSession;
import app.sdk.request.IdentityVerifyTask;
import sdk.platform.main.util.ResUtil;
import app.widget.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 实名绑定弹框
 */
public class RealNameAuthDialog extends SdkDialog {

    public EditText nameInput;
    public EditText idCardInput;
    public TextView tipsView;

    public Button cancelButton;
    public Button ensureButton;

    public Activity activity;

    public RealNameAuthDialog(Activity activity, boolean isForce) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        this.activity = activity;
        initViews();

    }

    public final void initViews() {
        // The layout is set here rather than in the constructor, so it must stay ahead of every
        // findViewById call below.
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_realname_auth"));
        cancelButton = findViewById(ResUtil.getId(getContext(), "pyw_btn_exit_cancel"));
        ensureButton = findViewById(ResUtil.getId(getContext(), "pyw_btn_exit_ensure"));
        cancelButton.setOnClickListener(clickListener);
        ensureButton.setOnClickListener(clickListener);

        nameInput = findViewById(ResUtil.getId(getContext(), "pyw_et_name"));
        idCardInput = findViewById(ResUtil.getId(getContext(), "pyw_et_sms"));
        tipsView = findViewById(ResUtil.getId(getContext(), "pyw_tv_tips"));

        setCancelable(false);
        // The cancel button's label is replaced in code, whatever text the layout gives it.
        cancelButton.setText("退出游戏");
    }

    public View.OnClickListener clickListener = (v) -> {
        if (v == cancelButton) {
            // System.exit(0) terminates the app process, not just this dialog.
            System.exit(0);
        } else if (v == ensureButton) {
            submitAuth();
        }
    };

    public final void submitAuth() {
        // Trimming makes a name of only spaces count as empty, so it shows the name prompt.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("请输入姓名");
            return;
        }
        String idCard = idCardInput.getText().toString().trim();
        // This is only a lower bound on length: 17 characters are rejected, while 18 or more pass
        // on to the request. The value comes from the pyw_et_sms field.
        if (TextUtils.isEmpty(idCard) || idCard.length() < 18) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("请输入18位身份证号码");
            return;
        }
        // The current mode is captured before disableSoftKeyboard overwrites it with
        // ALWAYS_HIDDEN, so the callback can put the original back; final lets the anonymous
        // callback read it.
        final int softInputMode = activity.getWindow().getAttributes().softInputMode;
        disableSoftKeyboard(idCardInput, activity);
        tipsView.setVisibility(View.GONE);
        // Further taps are blocked while the request is pending so only one verification goes out.
        // onComplete re-enables the button and the keyboard on both success and failure.
        ensureButton.setClickable(false);
        new IdentityVerifyTask(new AuthResponse()) {
            @Override
            public void onComplete(AuthResponse response) {
                ensureButton.setClickable(true);
                // This reverses the setShowSoftInputOnFocus(false) that disableSoftKeyboard
                // applied through reflection.
                idCardInput.setShowSoftInputOnFocus(true);
                activity.getWindow().setSoftInputMode(softInputMode);
                if (response.isOk()) {
                    // The session user object is changed in place, then passed to updateUser as
                    // the last step, after both immaturity and the verified flag are set.
                    SDKUser user = UserSession.getInstance().getUser();
                    user.setImmaturity(response.immaturity);
                    ToastUtil.showMessage("实名完成");
                    // The notice dialog appears only when the user is both marked immature and
                    // flagged for anti-indulgence.
                    if (user.isImmaturity() && user.isAntiIndulgence()) {
                        TipsScheduler.getInstance().showNoticeDialog();
                    }
                    RealNameAuthDialog.this.dismiss();
                    user.setVerifyed(true);
                    UserSession.getInstance().updateUser(user);
                } else {
                    // On failure the dialog stays open with the server message shown, and the
                    // button is clickable again for a retry.
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(response.getErrorMsg());
                }
            }
        }.verifyIdentity(name, idCard);
    }

    /**
     * 禁止EditView弹出系统软键盘，光标依然正常显示。增强兼容。
     *
     * @param editText 输入框。
     * @param activity 目标Activity.
     */
    public static void disableSoftKeyboard(EditText editText, Activity activity) {
        // The caller must restore the window mode itself; submitAuth does this from its saved
        // value.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // API 16 and above use setShowSoftInputOnFocus and API 14–15 use setSoftInputShownOnFocus.
        // Below 14 the name stays null and the TYPE_NULL fallback is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL); // 光标不显示
        } else {
            try {
                // getMethod finds only public methods; if the name is absent, TYPE_NULL is set
                // instead. The other reflection exceptions are only printed, with no fallback.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false); // 光标能够显示
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL); // 光标不显示
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows a non-cancellable tips dialog: showTips fills the title and link text and shows it, and
 * the confirm button calls the optional DismissListener before dismissing.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.common.dialog.SdkDialog;
import sdk.platform.main.util.ResUtil;

/**
 * 提示对话框
 */
public class ExitTipsDialog extends SdkDialog {
    private TextView ensureButton;
    private TextView titleView;
    private TextView webLinkView;
    private DismissListener dismissListener;

    public ExitTipsDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        // Neither back nor an outside touch closes it, so the confirm button is the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_tips"));
        ensureButton = findViewById(ResUtil.getId(getContext(),"pyw_btn_exit_ensure"));
        titleView = findViewById(ResUtil.getId(getContext(),"pywx_tv_tittle"));
        webLinkView = findViewById(ResUtil.getId(getContext(),"pyw_iv_click_web"));

        ensureButton.setOnClickListener(dismissClickListener);
    }

    /**
     * The views are filled before show, so the text is in place when the dialog appears.
     */
    public void showTips(String title,String weblink){
        titleView.setText(title);
        webLinkView.setText(weblink);
        show();
    }


    private View.OnClickListener dismissClickListener = new View.OnClickListener(){
    @Override
    public void onClick(View v) {
        // The listener is optional and runs before dismiss, while the dialog is still showing.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dismiss();
    }
};
    public void setDismissListener(DismissListener listener){
        this.dismissListener = listener;
    }

    public interface DismissListener{
        abstract void onDismiss();
    }
}

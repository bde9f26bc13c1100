/*
 * Non-cancellable progress dialog whose text is set once at construction; the caller must dismiss
 * it when its request finishes, since back cannot close it.
 */
package pyw.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import app.common.dialog.SdkDialog;
import sdk.platform.main.util.ResUtil;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends SdkDialog {

    public LoadingDialog(Context context, String msg) {
        super(context, ResUtil.getStyleId(context, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_loading"));
        setCancelable(false);
        ((TextView) findViewById(ResUtil.getId(getContext(), "pywx_tv_loading"))).setText(msg);
    }
}

/*
 * Builds a non-cancelable themed dialog that shows a loading layout with a message. Static helpers
 * create, fill and show it in one call.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.sdk.util.ResourceIds;

public class LoadingDialog extends Dialog {

    public TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(ResourceIds.LayoutIds.loading_dialog);
        // Back presses and outside touches can't dismiss it, so callers must dismiss the returned
        // dialog.
        setCancelable(false);
        messageView = findViewById(ResourceIds.IdRes.message);
    }

    /**
     * 显示loading
     */
    public static LoadingDialog showLoading(Activity mActivity) {
		// A null message makes the next helper fall back to the default loading string.
		return showLoadingWithMessage(mActivity, null);
	}

    /**
     * 显示loading
     */
    public static LoadingDialog showLoadingWithMessage(final Activity mActivity, String message) {
        LoadingDialog loadingDialog = new LoadingDialog(mActivity, ResourceIds.Res.loading_dialog_theme);
        // A null or empty message is replaced by the default loading string resource.
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? mActivity.getResources().getString(ResourceIds.StringRes.loading ): message);
        return loadingDialog.display();
    }

    /**
     * 显示loading
     */
    public static LoadingDialog showLoadingWithMessageId(final Activity mActivity, int messageId) {
        LoadingDialog loadingDialog = new LoadingDialog(mActivity, ResourceIds.Res.loading_dialog_theme);
        return loadingDialog.setMessageId(messageId).display();
    }

    public LoadingDialog setMessageId(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Shows the dialog and returns the same instance, so calls can be chained and the dialog
     * dismissed later.
     */
    public final LoadingDialog display() {
        show();
        return this;
    }
}

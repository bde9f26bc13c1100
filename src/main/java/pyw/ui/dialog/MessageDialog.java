/*
 * Base dialog with a title, a message and two buttons, of which only the ensure button shows at
 * first, and both of them just close the dialog. Subclasses set the texts and call confirm to
 * reveal cancel and attach an action; showMessage sets both texts and shows the dialog in one
 * call.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.dialog.SdkDialog;
import sdk.platform.main.util.ResUtil;

/**
 * A title, a message and one button that closes it. The confirm dialogs (logout, reminders) are
 * built on it with a second button.
 */
public class MessageDialog extends SdkDialog {
    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button ensureButton;

    public MessageDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_message"));
        titleView = findViewById(ResUtil.getId(getContext(), "pywx_tv_tittle"));
        messageView = findViewById(ResUtil.getId(getContext(), "pywx_tv_message"));
        cancelButton = findViewById(ResUtil.getId(getContext(), "pyw_btn_exit_cancel"));
        ensureButton = findViewById(ResUtil.getId(getContext(), "pyw_btn_exit_ensure"));
        // Hidden by default so a plain message shows a single button; confirm makes it visible.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(v -> dismiss());
        ensureButton.setOnClickListener(v -> dismiss());
    }

    public void showMessage(String title, String msg) {
        titleView.setText(title);
        messageView.setText(msg);
        show();
    }

    /**
     * Adds the cancel button and makes the confirm button run action before closing.
     */
    public MessageDialog confirm(String cancelText, String ensureText, Runnable action) {
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(View.VISIBLE);
        ensureButton.setText(ensureText);
        // Replaces the close-only listener set in the constructor; dismiss runs before the action
        // so the action can open another dialog without this one still showing.
        ensureButton.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        // Returns this so calls can chain, e.g. new MessageDialog(activity).confirm(...).show().
        return this;
    }
}

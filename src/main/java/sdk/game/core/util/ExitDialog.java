/*
 * Exit confirmation, built anew with AlertDialog each time show is called; choosing exit calls the
 * ExitListener, and cancel just closes the dialog.
 */
package sdk.game.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出游戏确认框
 */
public class ExitDialog {

    public final Activity activity;
    /**
     * Must be non-null, because the positive button calls it without a check.
     */
    public final ExitListener listener;

    public ExitDialog(Activity activity, ExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // The activity must still be valid for the AlertDialog to show.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the click; AlertDialog closes itself when a button is pressed.
                        listener.onExit();
                    }
                })
                .show();
    }
}

/*
 * Calls LoginManager's addDialog each time show() runs, before the dialog appears; an Activity
 * context becomes the owner activity, and any other context leaves the owner unset.
 */
package app.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import login.session.LoginManager;

/**
 * Base of the PYW SDK's dialogs. The owning activity is kept (android.app.Dialog does not set it),
 * and every shown dialog is registered with LoginManager, which closes them all once a login
 * succeeds.
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void show() {
        LoginManager.getInstance().addDialog(this);
        super.show();
    }
}

/*
 * Shows a confirm dialog built from a resource layout and passes a right-button tap to a
 * ConfirmListener. show() creates the fragment, stores the listener in a field and, when the
 * listener is a Fragment, also makes it the target fragment. onCreate falls back to that target
 * when the field is empty, and onViewCreated sets the tip text and wires both buttons.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.util.ResourceIds;
import app.widget.MessageDialog;

/**
 * A two-button confirm dialog. The left button only closes it, and the right button closes it and
 * then calls the listener.
 */
public class WechatUnbindDialogFragment extends DialogFragment {

    /**
     * Set by show() before the fragment is added, or taken from the target fragment in onCreate;
     * it is read only when the right button is tapped.
     */
    private ConfirmListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies its style when it builds the dialog, so this has to run in
        // onCreate, before that happens.
        setStyle(STYLE_NORMAL, ResourceIds.ResStyle.confirm_dialog);
        // A dialog the system recreates has no listener field; a page that listens is its target.
        if (listener == null) {
            listener = (ConfirmListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the view returned here becomes the dialog's
        // content.
        return View.inflate(getContext(), ResourceIds.LayoutIds.dialog_confirm, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textTip = view.findViewById(ResourceIds.IdRes.dialog_tip);
        View actionLeft = view.findViewById(ResourceIds.IdRes.action_left);
        View actionRight = view.findViewById(ResourceIds.IdRes.action_right);
        // Each view is set up only if the layout contains its id, so a layout missing one of them
        // still shows.
        if (textTip != null) {
            textTip.setText( ResourceIds.StringRes.confirm_tip);
        }
        if (actionLeft != null) {
            actionLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WechatUnbindDialogFragment.this.dismiss();
                }
            });
        }
        if (actionRight != null) {
            actionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WechatUnbindDialogFragment.this.dismiss();
                    // The listener is set through show(), or found again as the target; the dialog
                    // is dismissed before the callback runs.
                    listener.onConfirm();
                }
            });
        }
    }

    /**
     * The fragment tag is the simple name of MessageDialog, not of this class. Because the dialog
     * is cancelable, back or an outside tap closes it without calling the listener.
     */
    public static void show(FragmentActivity activity, ConfirmListener listener) {
        WechatUnbindDialogFragment dialogFragment = new WechatUnbindDialogFragment();
        dialogFragment.setListener(listener);
        // A listener that is not a Fragment lives only in the field.
        if (listener instanceof Fragment) {
            dialogFragment.setTargetFragment((Fragment) listener, 0);
        }
        dialogFragment.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
        dialogFragment.setCancelable(true);
    }

    private void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {

        void onConfirm();
    }
}

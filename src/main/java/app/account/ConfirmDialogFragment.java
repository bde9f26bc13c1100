/*
 * Shows a message dialog whose look and actions depend on its fields. type and messageResId are
 * read once in onViewCreated, so they must be set before the dialog is shown, as both static
 * helpers do. Each button dismisses first, then calls the listener only if one was set.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.ResStyle;
import app.widget.MessageDialog;

/**
 * Dialog that shows a string-resource message with a left (cancel) and a right (confirm) button,
 * the roles the shared dialog layout gives them. The type "type_only_confirm" hides the left button.
 */
public class ConfirmDialogFragment extends DialogFragment {

  /**
   * Only the exact value type_only_confirm changes anything; the empty default and any other
   * string leave the left button shown and wired.
   */
  public String type = "";
  /**
   * -1 means no message was given, and the layout's own text is kept.
   */
  public int messageResId = -1;
  /**
   * May stay null, as with showMessage; the buttons then only dismiss.
   */
  public DialogActionListener listener;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, ResStyle.DIALOG_THEME);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = View.inflate(getContext(), LayoutIds.DIALOG_LAYOUT, null);
    return root;
  }

  @Override
  public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    TextView text = rootView.findViewById(IdRes.MESSAGE_TEXT);
    View left = rootView.findViewById(IdRes.LEFT_BUTTON);
    View right = rootView.findViewById(IdRes.RIGHT_BUTTON);

    if (text != null) {
      if (messageResId != -1) {
        text.setText(messageResId);
      }
    }

    if (left != null) {
      // The hidden left button gets no click listener at all.
      if (type.equals("type_only_confirm")) {
        left.setVisibility(View.GONE);
      } else {
        left.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dismiss();
            if (listener != null) {
              listener.onCancel();
            }
          }
        });
      }
    }

    if (right != null) {
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismiss();
          if (listener != null) {
            listener.onConfirm();
          }
        }
      });
    }
  }

  /**
   * No listener is set here, so the single confirm button only dismisses.
   */
  public static void showMessage(FragmentActivity activity, int messageResId) {
    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
    dialog.setType("type_only_confirm");
    dialog.setMessageResId(messageResId);
    dialog.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    dialog.setCancelable(true);
  }

  /**
   * Both buttons are shown. The left calls onCancel and the right calls onConfirm, each after
   * dismissing.
   */
  public static void showMessageWithListener(FragmentActivity activity, int messageResId, DialogActionListener listener) {
    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
    dialog.setType("type_confirm_and_cancel");
    dialog.setMessageResId(messageResId);
    dialog.setListener(listener);
    dialog.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    dialog.setCancelable(true);
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final void setMessageResId(int messageResId) {
    this.messageResId = messageResId;
  }

  public final void setListener(DialogActionListener listener) {
    this.listener = listener;
  }

  public interface DialogActionListener {
    void onConfirm();

    void onCancel();
  }
}

package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.ResStyle;
import app.widget.MessageDialog;

/**
 * Dialog on the shared dialog layout that sets no message text of its own. The left button only
 * dismisses; the right dismisses and then calls the listener.
 */
public class AlertDialogFragment extends DialogFragment {

  /**
   * The right button calls this without a null check, so it must be set before that button is
   * pressed. showAlert sets it; a recreated dialog takes it back from its target fragment.
   */
  public AlertActionListener listener;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, ResStyle.DIALOG_THEME);
    // A dialog the system recreates has no listener field; a page that listens is its target.
    if (listener == null) {
      listener = (AlertActionListener) getTargetFragment();
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = View.inflate(getContext(), LayoutIds.DIALOG_LAYOUT, null);
    return root;
  }

  @Override
  public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    View left = rootView.findViewById(IdRes.LEFT_BUTTON);
    View right = rootView.findViewById(IdRes.RIGHT_BUTTON);

    if (left != null) {
      left.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismiss();
        }
      });
    }

    if (right != null) {
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismiss();
          // Called after dismiss, so the listener runs with the dialog already closing.
          listener.onConfirm();
        }
      });
    }
  }

  public static void showAlert(FragmentActivity activity, AlertActionListener listener) {
    AlertDialogFragment dialog = new AlertDialogFragment();
    dialog.setListener(listener);
    if (listener instanceof Fragment) {
      dialog.setTargetFragment((Fragment) listener, 0);
    }
    dialog.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    dialog.setCancelable(true);
  }

  public final void setListener(AlertActionListener listener) {
    this.listener = listener;
  }

  public interface AlertActionListener {
    void onConfirm();
  }
}

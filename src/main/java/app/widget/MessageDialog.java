package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.util.ResourceIds;

/**
 * Message dialog with up to two buttons. The positive button is visible from the start; the
 * negative one appears only once setButton configures it.
 */
public class MessageDialog extends Dialog {

    public TextView messageView;

    public Button negativeButton;

    public Button positiveButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.message_dialog);

        Window window = getWindow();
        // Transparent, leaving only the layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        messageView = findViewById(ResourceIds.IdRes.message);
        negativeButton = findViewById(ResourceIds.IdRes.negative_button);
        negativeButton.setVisibility(View.GONE);
        positiveButton = findViewById(ResourceIds.IdRes.positive_button);
        // Stays visible even if setButton is never called for it, keeping the layout's text and no
        // click handler from this class.
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Only BUTTON_NEGATIVE and BUTTON_POSITIVE do anything; other values are ignored. A click
     * dismisses first and then calls the listener. A null listener just dismisses.
     */
    public void setButton(int whichButton, CharSequence text, final OnClickListener listener) {
        switch(whichButton) {
            case BUTTON_NEGATIVE:
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(MessageDialog.this, BUTTON_NEGATIVE);
                        }
                    }
                });
                break;
            case BUTTON_POSITIVE:
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(MessageDialog.this, BUTTON_POSITIVE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds Builder settings until create(). Cancelable defaults to true.
     */
    public static class Params {

        public Context context;
        public CharSequence message;
        public CharSequence positiveText;
        public OnClickListener positiveListener;
        public CharSequence negativeText;
        public OnClickListener negativeListener;
        public boolean cancelable = true;
        /**
         * No Builder method sets this, so it stays null unless assigned on params directly.
         */
        public DialogInterface.OnCancelListener cancelListener;
    }

    public static class Builder {
        public Params params;

        public Builder(Context context) {
            params = new Params();
            params.context = context;
        }

        /**
         * Set the Dialog message from a resource
         */
        public Builder setMessageId(int messageId) {
            // Text is resolved immediately through the builder's context, so the resource id must
            // be valid at this call.
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * Set the Dialog message from a String
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link android.content.DialogInterface.OnClickListener} to use.
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the negative button
         * @param listener The {@link android.content.DialogInterface.OnClickListener} to use.
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * Set the cancelable value
         */
        public Builder setCancelable(boolean flag) {
            params.cancelable = flag;
            return this;
        }

        /**
         * Create the Dialog
         */
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(params.context);

            dialog.setMessage(params.message);

            // Null or empty text leaves that button as the constructor set it. A builder with no
            // negative text shows only the positive button.
            if (!TextUtils.isEmpty(params.negativeText)) {
                dialog.setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
            }
            if (!TextUtils.isEmpty(params.positiveText)) {
                dialog.setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
            }
            dialog.setCancelable(params.cancelable);
            // Cancelable dialogs also cancel on a touch outside the window.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // A null cancelListener clears any cancel listener on the dialog.
            dialog.setOnCancelListener(params.cancelListener);
            return dialog;
        }

        /**
         * Create the Dialog and display it
         */
        public MessageDialog show() {
            // Returns the dialog already showing, so the caller can dismiss it later.
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

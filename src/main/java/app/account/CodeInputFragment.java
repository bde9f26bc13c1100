/*
 * Six single-digit input fields act as one verification code, plus shared back, close and submit
 * controls. onCreateView picks the layout from layoutType, binds the views, and wires key and text
 * listeners into the fields. Typing a digit moves focus to the next field, and pressing delete
 * steps focus backward. After every edit, isCodeComplete is checked and the submit button is
 * enabled or disabled to match. Subclasses set layoutType before the view is created. They install
 * their own submit action through showMessage, and can block submitting for good by setting
 * chancesExhausted.
 */
package app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.view.MuMuLoadingButton;

import app.sdk.util.CryptoUtils;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import sdk.impl.InputFieldFragment;

public class CodeInputFragment extends InputFieldFragment {
    public TextView messageView;
    public MuMuLoadingButton submitButton;
    /**
     * The six fields are filled in onCreateView. getCode, clearCodes and both listeners index into
     * this array by position.
     */
    public final EditText[] codeInputs = new EditText[6];

    /**
     * Only 0 inflates the code-input layout; any other value inflates the coin pay layout. The
     * value must be set before onCreateView runs.
     */
    public int layoutType = 0; // 1 selects the coin pay layout
    /**
     * Once true, enableSubmit returns early, so the submit button stays disabled for the rest of
     * this fragment's life.
     */
    public boolean chancesExhausted = false;
    /**
     * Set by isCodeComplete the first time any field holds text, and never reset.
     */
    public boolean hasEntered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        if (layoutType == 0) {
            root = LayoutInflater.from(getContext())
                    .inflate(LayoutIds.fragment_code_input, container, false);
        } else {
            root = LayoutInflater.from(getContext())
                    .inflate(LayoutIds.fragment_coin_pay, container, false);
        }
        messageView = root.findViewById(IdRes.message_text);
        final TextView skipButton = root.findViewById(IdRes.skip_text);
        submitButton = root.findViewById(IdRes.submit_button);
        View backButton = root.findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });

        View quitButton = root.findViewById(IdRes.close_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is ignored while the host reports a request in progress.
                if (host.isProcessing()) {
                    return;
                }
                host.finish();
            }
        });

        codeInputs[0] = root.findViewById(IdRes.code_input_1);
        codeInputs[1] = root.findViewById(IdRes.code_input_2);
        codeInputs[2] = root.findViewById(IdRes.code_input_3);
        codeInputs[3] = root.findViewById(IdRes.code_input_4);
        codeInputs[4] = root.findViewById(IdRes.code_input_5);
        codeInputs[5] = root.findViewById(IdRes.code_input_6);

        for (int i = 0; i < codeInputs.length; i++) {
            EditText editText = codeInputs[i];
            // The listener scans every field for the focused one, whichever field it is attached
            // to. So deleting depends on focus, not on which field received the key.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Acting only on ACTION_DOWN stops the matching key-up event from clearing
                        // a second field.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            for (int j = 0; j < codeInputs.length; j++) {
                                if (codeInputs[j].isFocused()) {
                                    // A focused field that has a digit is cleared in place, and
                                    // focus stays there.
                                    if (!codeInputs[j].getText().toString().isEmpty()) {
                                        codeInputs[j].clearComposingText();
                                        codeInputs[j].setText("");
                                        return true;
                                    }

                                    // An empty field steps back and clears the previous one
                                    if (j > 0) {
                                        codeInputs[j - 1].setText("");
                                        codeInputs[j - 1].requestFocus();
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
            });

            final int finalI = i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Logger.d("");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Logger.d("");
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only a non-empty edit on fields 0 to 4 moves focus forward. Clearing a field
                    // leaves focus where it is, and the last field has no next one.
                    if (!editable.toString().isEmpty() && finalI < 5) {
                        codeInputs[finalI + 1].requestFocus();
                    }
                    // This runs after every change to any field, including programmatic clears, so
                    // the button state always follows the current code.
                    if (isCodeComplete()) {
                        enableSubmit();
                    } else {
                        disableSubmit();
                    }
                }
            });
        }
        // This requests the soft keyboard for the first field. The disable call after it makes the
        // button start disabled even before any text event.
        CryptoUtils.showKeyboard(getContext(), codeInputs[0]);
        disableSubmit();
        return root;
    }

    /**
     * This shows the message line and turns the submit button into a confirm button with the
     * caller's click handler. It is the only place a submit action is attached.
     */
    public void showMessage(String message, View.OnClickListener onClickListener) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        submitButton.setText(getString(StringRes.confirm));
        submitButton.setOnClickListener(onClickListener);
    }

    /**
     * Besides answering, this records hasEntered once any digit exists. The code is complete when
     * the joined text of all fields is exactly 6 characters long.
     */
    public boolean isCodeComplete() {
        if (!TextUtils.isEmpty(getCode()) && !hasEntered) {
            hasEntered = true;
        }
        return !TextUtils.isEmpty(getCode()) && getCode().length() == 6;
    }

    public void disableSubmit() {
        submitButton.setEnabled(false);
        submitButton.findViewById(IdRes.submit_button).setAlpha(0.6f);
    }

    /**
     * Each setText fires that field's watcher, which disables submit because the code is no longer
     * complete. Focus then returns to the first field.
     */
    public void clearCodes() {
        for (int i = 0; i < codeInputs.length; i++) {
            codeInputs[i].setText("");
        }
        if (codeInputs[0] != null) {
            codeInputs[0].requestFocus();
        }
    }

    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText codeInput : codeInputs) {
            code.append(codeInput.getText().toString());
        }
        return code.toString();
    }

    /**
     * This does nothing once chancesExhausted is set, which keeps the button disabled after the
     * last attempt.
     */
    public void enableSubmit() {
        if (chancesExhausted) {
            return;
        }
        submitButton.setEnabled(true);
        submitButton.findViewById(IdRes.submit_button).setAlpha(1.0f);
    }
}

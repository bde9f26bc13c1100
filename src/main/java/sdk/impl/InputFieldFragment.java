/*
 * Base fragment for payment screens that links an EditText to a clear button and, optionally, a
 * show-password toggle. setupInputControls installs focus, text and click listeners that keep the
 * clear button's visibility in step with the field's content. setupClearButton does the same
 * wiring without a toggle. onAttach requires a PaymentActivity host and stores it in host.
 */
package sdk.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mumu.services.activity.PaymentActivity;

public class InputFieldFragment extends Fragment {
    public static String formTag = "form_tag";

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    public PaymentActivity host;

    public void setupInputControls(final EditText field, final View deleteBtn, final View showPwdBtn) {
        // If either of these is null, nothing is wired, not even the password toggle.
        if (field == null || deleteBtn == null) {
            return;
        }

        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!(v instanceof EditText)) {
                    return;
                }
                String editText = ((EditText) v).getText().toString();
                // Gaining focus shows the button only when text is present, and losing focus
                // always hides it; for example, leaving a field that holds "abc" hides the button.
                deleteBtn.setVisibility(hasFocus && !TextUtils.isEmpty(editText) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This ignores focus, so text set on an unfocused field also shows the button.
                int visibility = s.length() == 0 ? View.INVISIBLE : View.VISIBLE;
                deleteBtn.setVisibility(visibility);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field triggers afterTextChanged with an empty Editable, which hides
                // the button again.
                field.setText("");
            }
        });

        if (showPwdBtn == null) {
            return;
        }

        // Toggles between a hidden and a visible password input
        showPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state records whether the password is currently shown.
                if (showPwdBtn.isSelected()) {
                    showPwdBtn.setSelected(false);
                    field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPwdBtn.setSelected(true);
                    field.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                String displayText = field.getText().toString();
                // Moves the cursor to the end after the input type changes; an empty field is
                // skipped.
                if (!TextUtils.isEmpty(displayText)) {
                    field.setSelection(displayText.length());
                }
            }
        });
    }

    public void setupClearButton(final EditText field, final View deleteBtn) {
        setupInputControls(field, deleteBtn, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes attach fail with an IllegalAccessError.
        if (context instanceof PaymentActivity) {
            host = (PaymentActivity) context;
        } else {
            throw new IllegalAccessError("only call this at BaseActivity's fragment");
        }
    }
}

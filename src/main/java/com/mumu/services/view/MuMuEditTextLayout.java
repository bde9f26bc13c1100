/*
 * Sets up an input row by searching its own view tree for the first EditText and the first
 * MuMuCaptchaButton, so the row's children may be nested freely. Every switch method funnels into
 * apply, which sets the input type and a length filter, restores the typeface and cursor, and
 * shows the captcha button only in SMS code mode. Either lookup may return null, and apply skips
 * whatever is absent.
 */
package com.mumu.services.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An input row: the EditText and, for SMS codes, the MuMuCaptchaButton that the layout puts inside
 * it. The switch methods set what the row takes (account, mobile, password, code, pay password);
 * the pages call them under several names.
 */
public class MuMuEditTextLayout extends LinearLayout {
    private static final int MAX_TEXT_LENGTH = 64;

    public MuMuEditTextLayout(Context context) {
        this(context, null);
    }

    public MuMuEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Depth-first in child order: a child is checked itself before its descendants, and the first
     * match wins; the result is null when nothing matches.
     */
    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public EditText getEditText() {
        return (EditText) find(this, EditText.class);
    }

    public MuMuCaptchaButton getCaptchaButton() {
        return (MuMuCaptchaButton) find(this, MuMuCaptchaButton.class);
    }

    private void apply(int inputType, int maxLength, boolean captchaVisible) {
        EditText edit = getEditText();
        if (edit != null) {
            edit.setInputType(inputType);
            // Replaces all existing filters, so a maxLength from the layout XML gives way to the
            // mode's limit.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // Runs after setInputType so that the type change cannot leave a password typeface or
            // a moved cursor behind.
            refresh();
        }
        MuMuCaptchaButton captcha = getCaptchaButton();
        if (captcha != null) {
            captcha.setVisibility(captchaVisible ? VISIBLE : GONE);
        }
    }

    /** After a change of input type: the normal typeface (password types switch to monospace) and the cursor at the end. */
    public void refresh() {
        EditText edit = getEditText();
        if (edit != null) {
            edit.setTypeface(Typeface.DEFAULT);
            // Puts the cursor after the last character; for example, text of length 5 puts it at
            // index 5.
            edit.setSelection(edit.getText().length());
        }
    }

    public void switchToAccountInput() {
        apply(InputType.TYPE_CLASS_TEXT, MAX_TEXT_LENGTH, false);
    }

    public void useAccountInput() {
        switchToAccountInput();
    }

    public void switchToMobileInput() {
        // Phone keyboard, at most 11 characters.
        apply(InputType.TYPE_CLASS_PHONE, 11, false);
    }

    public void setupAsMobile() {
        switchToMobileInput();
    }

    public void switchToPasswordInput() {
        apply(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, MAX_TEXT_LENGTH, false);
    }

    public void usePasswordInput() {
        switchToPasswordInput();
    }

    public void setPasswordStyle() {
        switchToPasswordInput();
    }

    public void setPasswordMode() {
        switchToPasswordInput();
    }

    /** An SMS code, with the get-code button beside it. */
    public void switchToCaptchaInput() {
        // Number keyboard, at most 6 digits. This is the only mode that passes true, so only it
        // shows the captcha button.
        apply(InputType.TYPE_CLASS_NUMBER, 6, true);
    }

    public void useCaptchaInput() {
        switchToCaptchaInput();
    }

    public void setupAsCaptcha() {
        switchToCaptchaInput();
    }

    /** A six-digit pay password. */
    public void setPayPasswordStyle() {
        // Number keyboard with masked digits; unlike code mode it hides the captcha button.
        apply(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 6, false);
    }
}

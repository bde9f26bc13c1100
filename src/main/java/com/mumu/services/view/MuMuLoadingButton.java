/*
 * Swaps to a loading label and disables itself while work runs. Its text and enabled state are
 * saved in public fields, so stopLoading can put them back.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The pages' main button. While loading it shows the loading text and takes no clicks; stopping
 * brings back its text and enabled state.
 */
public class MuMuLoadingButton extends TextView {
    public boolean loading;
    public CharSequence savedText;
    public boolean savedEnabled;

    public MuMuLoadingButton(Context context) {
        this(context, null);
    }

    public MuMuLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half transparent while disabled, so the loading state also looks greyed.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void startLoading() {
        // Guard, so a second start does not overwrite the saved text with the loading label.
        if (loading) {
            return;
        }
        loading = true;
        savedText = getText();
        savedEnabled = isEnabled();
        setText(R.string.mumu_sdk_loading);
        setEnabled(false);
    }

    public void stopLoading() {
        // Without an earlier start there is nothing saved to restore.
        if (!loading) {
            return;
        }
        loading = false;
        setText(savedText);
        setEnabled(savedEnabled);
    }

    public void showLoading() {
        startLoading();
    }

    public void hideLoading() {
        stopLoading();
    }
}

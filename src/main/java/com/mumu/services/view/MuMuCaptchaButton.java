package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button of the SMS code inputs: greyed while disabled, marked selected once a
 * countdown has ended.
 */
public class MuMuCaptchaButton extends TextView {
    private static final int ENABLED_COLOR = 0xFF1E9AFF;
    private static final int DISABLED_COLOR = 0xFF999999;

    public MuMuCaptchaButton(Context context) {
        this(context, null);
    }

    public MuMuCaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledAndColor(boolean enabled) {
        setEnabled(enabled);
        setTextColor(enabled ? ENABLED_COLOR : DISABLED_COLOR);
    }

    public void setCountDownEnd(boolean ended) {
        setSelected(ended);
    }
}

/*
 * TextView whose links can be tapped: both constructors end by setting LinkMovementMethod, so
 * links work whether the view is built in code or inflated.
 */
package com.mumu.services.login;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for HTML text whose links can be tapped.
 */
public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * Builds a horizontal row in code: a CheckBox that carries the first part of the consent text,
 * then a TextView in which each agreement title is a ClickableSpan. A tap on a title passes its
 * fixed address to the listener. The span reads the listener field at click time, so the listener
 * may be set after construction. isChecked exposes the box's state.
 */
package com.mumu.services.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * "I have read and agree to the user agreement and the privacy policy": a check box the login
 * actions require, and the two agreement titles, whose taps go to the listener with their page.
 */
public class ProtocolCheckBoxView extends LinearLayout {
    /**
     * These addresses are handed to the listener for each title; the view does not load them
     * itself.
     */
    public static final String USER_AGREEMENT_URL = "https://sdk.service.example/#/agreement/user";
    public static final String PRIVACY_POLICY_URL = "https://sdk.service.example/#/agreement/privacy";

    public interface ProtocolContentClickListener {
        void onProtocolContentClick(String url);
    }

    public final CheckBox checkBox;
    public ProtocolContentClickListener listener;

    public ProtocolCheckBoxView(Context context) {
        this(context, null);
    }

    public ProtocolCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.mumu_sdk_protocol_check);
        checkBox.setText(R.string.mumu_sdk_login_protocol_content1);
        checkBox.setTextSize(12);
        checkBox.setTextColor(0xFF666666);
        addView(checkBox);
        TextView links = new TextView(context);
        links.setTextSize(12);
        links.setTextColor(0xFF666666);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendLink(text, context.getString(R.string.mumu_sdk_login_user_agreement), USER_AGREEMENT_URL);
        text.append(context.getString(R.string.mumu_sdk_login_protocol_and));
        appendLink(text, context.getString(R.string.mumu_sdk_login_privacy_policy), PRIVACY_POLICY_URL);
        links.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        links.setMovementMethod(LinkMovementMethod.getInstance());
        addView(links);
    }

    /**
     * The length is recorded before appending, so the span covers exactly the title. For example,
     * a 4-character title appended after 10 characters gets a span from 10 to 14. Exclusive edges
     * keep text appended later outside the link.
     */
    private void appendLink(SpannableStringBuilder text, String title, final String url) {
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps that come before a listener is set are ignored.
                if (listener != null) {
                    listener.onProtocolContentClick(url);
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setProtocolContentClickListener(ProtocolContentClickListener listener) {
        this.listener = listener;
    }
}

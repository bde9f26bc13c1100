/*
 * Centred container holding one TextView built in code and exposed as linkView; setLink sets its
 * text from a string resource and its click listener together.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The foot of a page: one link text that leads to another page.
 */
public class FooterView extends LinearLayout {
    public final TextView linkView;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        linkView = new TextView(context);
        linkView.setTextColor(0xFF1E9AFF);
        // These paddings are raw pixels, not dp, so the gap looks smaller on denser screens.
        linkView.setPadding(0, 16, 0, 16);
        addView(linkView);
    }

    public void setLink(View.OnClickListener listener, int textRes) {
        linkView.setText(textRes);
        linkView.setOnClickListener(listener);
    }
}

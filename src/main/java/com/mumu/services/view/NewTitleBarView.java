/*
 * Inflates a title and a close button into itself. init copies the view's contentDescription into
 * the title and shows close; the listener setters show close and wire its click.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The pay pages' title row: the title from the layout's android:contentDescription and one close
 * button at the right, which is where these pages go back from.
 */
public class NewTitleBarView extends LinearLayout {
    public final TextView titleView;
    public final View closeView;

    public NewTitleBarView(Context context) {
        this(context, null);
    }

    public NewTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attached to this view, so the lookups below find the inflated children; the layout must
        // contain both ids.
        LayoutInflater.from(context).inflate(R.layout.mumu_sdk_new_title_bar_view, this, true);
        titleView = findViewById(R.id.mumu_sdk_new_title_bar_title);
        closeView = findViewById(R.id.mumu_sdk_new_title_bar_close);
    }

    /** Shows the title the layout gave this view and the close button. */
    public void init() {
        // A view with no contentDescription keeps whatever title the inflated layout has.
        if (getContentDescription() != null) {
            titleView.setText(getContentDescription());
        }
        closeView.setVisibility(VISIBLE);
    }

    public void initView() {
        init();
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Making close visible here means a page need not call init before setting the listener.
        closeView.setVisibility(VISIBLE);
        closeView.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        setOnBackClickListener(listener);
    }
}

/*
 * A pay method row that stores its method's key for callers to read back and shows being chosen
 * through the view's selected state. select and unselect only toggle that state; setLabel fills an
 * optional label child.
 */
package com.mumu.services.usercenter.sdkcoinview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * One pay method row of the pay screen: its icon and name are the layout's children
 * (mumu_pay_method_icon, mumu_pay_method_text), the server's label shows beside them, and the
 * chosen row is drawn selected.
 */
public class PayMethodView extends LinearLayout {
    private String payMethodKey;

    public PayMethodView(Context context) {
        this(context, null);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void select() {
        setSelected(true);
    }

    public void unselect() {
        setSelected(false);
    }

    public void setLabel(String label) {
        // Looked up on every call; in a layout without the label child, this call does nothing.
        TextView labelView = findViewById(R.id.mumu_pay_method_label);
        if (labelView != null) {
            labelView.setText(label);
            // A null or empty label sets the view to GONE, so it takes no space in the row.
            labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }

    public void setPayMethodKey(String key) {
        payMethodKey = key;
    }

    public String getPayMethodKey() {
        return payMethodKey;
    }
}

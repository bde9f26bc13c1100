package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The title row of an SDK page: back, an icon and the title.
 */
public class TitleBarView extends LinearLayout {
    public final View backView;
    public final ImageView iconView;
    public final TextView titleView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mumu_sdk_title_bar_view, this, true);
        backView = findViewById(R.id.mumu_sdk_title_bar_back);
        iconView = (ImageView) findViewById(R.id.mumu_sdk_title_bar_icon);
        titleView = (TextView) findViewById(R.id.mumu_sdk_title_bar_title);
    }

    public void setIconAndTitle(int drawableRes, String title) {
        iconView.setImageResource(drawableRes);
        titleView.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}

/*
 * Horizontal, vertically centred row that inflates its back and close buttons into itself;
 * setAttrs only toggles the close button's visibility.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * A bare title row of a back button and a close button (ids mumu_sdk_back_title_back and
 * mumu_sdk_back_title_close); the page sets their listeners itself.
 */
public class BackTitleView extends LinearLayout {

    public BackTitleView(Context context) {
        this(context, null);
    }

    public BackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // setAttrs finds the close button by id in this inflated layout, so the layout must
        // contain mumu_sdk_back_title_close or that lookup returns null.
        LayoutInflater.from(context).inflate(R.layout.mumu_sdk_back_title_view, this, true);
    }

    /** Whether the close button shows beside back. */
    public void setAttrs(boolean showClose) {
        // GONE rather than INVISIBLE, so a hidden close button leaves no space in the row.
        findViewById(R.id.mumu_sdk_back_title_close).setVisibility(showClose ? VISIBLE : GONE);
    }
}

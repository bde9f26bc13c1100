/*
 * Lays out every adapter row as a child of a vertical LinearLayout, so a short list can sit inside
 * a scrolling page without scrolling itself; setAdapter and refresh both rebuild all rows.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that lays out every row of its adapter (for short lists inside a scrolling page);
 * refresh rebuilds the rows.
 */
public class MuMuLinearListView extends LinearLayout {
    private BaseAdapter adapter;

    public MuMuLinearListView(Context context) {
        this(context, null);
    }

    public MuMuLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every refresh builds each row anew instead of
            // recycling.
            addView(adapter.getView(i, null, this));
        }
    }
}

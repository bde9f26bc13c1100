/*
 * Inflates the title bar layout into itself and keeps its seven parts in public fields that pages
 * can reach directly. The setters pair visibility with a click listener, so a part appears when a
 * page wires it. The many alias methods all end in setOnBackClickListener, setCloseButton or
 * setRightButton. The title, icon, message button and unread mark have plain setters with no
 * listener.
 */
package com.mumu.services.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * The title row of an SDK page: back (with the page's name), an icon, the title, a right text
 * button, the message button with its unread mark, and close. Parts stay hidden until a setter
 * gives them a listener; the pages call the same parts under several names.
 */
public class TitleBarView extends LinearLayout {
    public final TextView backView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView rightView;
    public final TextView messageView;
    public final View unreadView;
    public final View closeView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attached to this view, so findViewById below sees the inflated children. The layout must
        // contain every id, and its close view must be a TextView for the labelled setCloseButton.
        LayoutInflater.from(context).inflate(R.layout.mumu_sdk_title_bar_view, this, true);
        backView = findViewById(R.id.mumu_sdk_title_bar_back);
        iconView = findViewById(R.id.mumu_sdk_title_bar_icon);
        titleView = findViewById(R.id.mumu_sdk_title_bar_title);
        rightView = findViewById(R.id.mumu_sdk_title_bar_right);
        messageView = findViewById(R.id.mumu_sdk_title_bar_message);
        unreadView = findViewById(R.id.mumu_sdk_title_bar_unread);
        closeView = findViewById(R.id.mumu_sdk_title_bar_close);
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public void setIconAndTitle(int drawableRes, String title) {
        iconView.setImageResource(drawableRes);
        titleView.setText(title);
    }

    // 返回：带页面名称的返回按钮

    public void setOnBackClickListener(View.OnClickListener listener) {
        // A null title leaves the back text the layout gave it.
        setOnBackClickListener(listener, null);
    }

    /** Shows back; a non-null title becomes its text ("‹ title"). */
    public void setOnBackClickListener(View.OnClickListener listener, String title) {
        backView.setVisibility(VISIBLE);
        // Without a title, the back view keeps its earlier text.
        if (title != null) {
            // For example, the title "Settings" shows as "‹ Settings".
            backView.setText("‹ " + title);
        }
        backView.setOnClickListener(listener);
    }

    public void setBackButton(View.OnClickListener listener, String title) {
        setOnBackClickListener(listener, title);
    }

    public void setBackAction(View.OnClickListener listener, String title) {
        setOnBackClickListener(listener, title);
    }

    public void setLeftAction(View.OnClickListener listener, String title) {
        setOnBackClickListener(listener, title);
    }

    public void setBackListener(View.OnClickListener listener, String title) {
        setOnBackClickListener(listener, title);
    }

    public void setBackListener(View.OnClickListener listener) {
        setOnBackClickListener(listener, null);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        setOnBackClickListener(listener, null);
    }

    public void setBackTextSize(float px) {
        // The size is in raw pixels, not sp, so callers pass a value already converted, such as
        // one from getDimension.
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    // 关闭

    public void showCloseButton() {
        closeView.setVisibility(VISIBLE);
    }

    public void setCloseButton(View.OnClickListener listener) {
        closeView.setVisibility(VISIBLE);
        closeView.setOnClickListener(listener);
    }

    /** Close, labelled with text (e.g. 关闭) instead of the cross. */
    public void setCloseButton(View.OnClickListener listener, String text) {
        // Shows close and sets its listener first, then replaces the cross with the label.
        setCloseButton(listener);
        ((TextView) closeView).setText(text);
        ((TextView) closeView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width changes to wrap content, so a label wider than the cross is not clipped to the
        // cross's size.
        closeView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
    }

    public void setCloseListener(View.OnClickListener listener) {
        setCloseButton(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        setCloseButton(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        setCloseButton(listener);
    }

    public void setCloseAction(View.OnClickListener listener) {
        setCloseButton(listener);
    }

    // 右侧文字按钮

    public void setRightButton(View.OnClickListener listener, String text) {
        setRightButton(text, true, listener);
    }

    /**
     * The only right-button setter that can hide it: visible false sets GONE but still stores the
     * text and listener.
     */
    public void setRightButton(String text, boolean visible, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setVisibility(visible ? VISIBLE : GONE);
        rightView.setOnClickListener(listener);
    }

    public void setRightTextButton(View.OnClickListener listener, String text) {
        setRightButton(text, true, listener);
    }

    public void setActionListener(View.OnClickListener listener, String text) {
        setRightButton(text, true, listener);
    }

    public void setRightAction(View.OnClickListener listener, String text) {
        setRightButton(text, true, listener);
    }

    // 标题

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleResource(int stringRes) {
        // Takes a string resource id, which TextView.setText resolves.
        titleView.setText(stringRes);
    }

    /** The settings pages' look: a bold title. */
    public void applyStyle() {
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    // 消息

    public void showMessageButton() {
        // Only makes the message button visible; its click is wired elsewhere, for example through
        // messageView.
        messageView.setVisibility(VISIBLE);
    }

    public void setUnreadVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden mark takes no space.
        unreadView.setVisibility(visible ? VISIBLE : GONE);
    }
}

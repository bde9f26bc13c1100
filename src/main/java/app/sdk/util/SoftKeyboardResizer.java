/*
 * Keeps an activity's root content view sized to the part of the window the soft keyboard leaves
 * visible. A global-layout listener on that view recomputes the visible height on each layout
 * pass. When the height changes, it sets the view's layout height to either the visible height or
 * the full root height. attach creates an instance that stays reachable only through that
 * listener.
 */
package app.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private View contentView;
    //上次计算得到的可见高度
    private int lastVisibleHeight;

    public static void attach(final Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    public SoftKeyboardResizer(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The activity must already have set its content view; otherwise this child is null.
        contentView = content.getChildAt(0);

        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //软键盘弹出时将contentView的高度设为可见区域高度,隐藏时恢复为根视图高度
                adjustForKeyboard(activity);
            }
        });

        // Assigned after the listener is registered. The listener runs only on a later layout
        // pass, by which time this is set.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    /**
     * 获取窗口可见区域高度
     */
    private int getVisibleHeight(final Activity activity) {
        Rect r = new Rect();
        // 获取contentView所在窗口的可见区域
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private FrameLayout.LayoutParams contentParams;


    private void adjustForKeyboard(final Activity activity) {
        int visibleHeight = getVisibleHeight(activity);
        // Skips layouts where the visible area did not change, which also stops this method's own
        // requestLayout from re-triggering it. lastVisibleHeight starts at 0, so the first pass
        // always applies.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int fullHeight = contentView.getRootView().getHeight();
        /***********软键盘高度计算************/
        //根视图高度与可见高度之差即为软键盘高度
        final int keyboardHeight = fullHeight - visibleHeight;
        // Example: a root of 2000 with 1200 visible gives a keyboard of 800, above 500, so the
        // view becomes 1200 tall. With 1900 visible the keyboard is 100, so the view goes back to
        // 2000.
        if (keyboardHeight > fullHeight / 4) { //超过四分之一视为键盘被激活
            contentParams.height = fullHeight - keyboardHeight; //使contentView高度等于可见区域高度
        } else { //未激活
            contentParams.height = fullHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
